/*
 * Takes the photo paths passed in "all_path", lists them top to bottom in a RecyclerView through
 * FilmStripAdapter, and on the save button renders that RecyclerView into a JPEG whose path goes
 * on to ShareActivity. The interstitial ad manager is made in onCreate, asked for an ad on each
 * onResume and shown after a successful save, just before the activity finishes.
 */
package com.melneria.collagemakerpicgrid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneria.collagemakerpicgrid.utils.InterstitialAdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the picked photos ("all_path") as a film strip of square cells, each the screen width less
 * 110 dp and centred, and saves the whole strip.
 */
public class FilmActivity extends Activity implements View.OnClickListener {

    private RecyclerView filmRecycler;
    private InterstitialAdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film);
        adManager = new InterstitialAdManager(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The extra is read as a String array and copied into a mutable list for the adapter.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(getIntent().getStringArrayExtra("all_path")));
        filmRecycler = findViewById(R.id.filmRecycler);
        filmRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the full screen width in pixels and sizes its cells from it.
        filmRecycler.setAdapter(new FilmStripAdapter(this, paths, displayMetrics.widthPixels));

        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save)
            saveImage();
    }

    /**
     * Writes the whole strip, every cell as laid out in the scroll view, under the app's folder,
     * scans it, opens the share screen with its path and closes, like the other editors; a failed
     * write says so and keeps the screen open.
     */
    protected void saveImage() {
        // The bitmap is the RecyclerView's current on-screen size, so saving needs the view laid
        // out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(filmRecycler.getWidth(), filmRecycler.getHeight(), Bitmap.Config.ARGB_8888);
        filmRecycler.draw(new Canvas(bitmap));

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name));
        myDir.mkdirs();
        File file;
        // If external storage is not mounted, the file goes to the app's internal files folder
        // instead, and the share screen still gets its path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            file = new File(myDir, "film_" + System.currentTimeMillis() + ".jpg");
        else
            file = new File(getFilesDir(), "film_" + System.currentTimeMillis() + ".jpg");

        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG keeps no alpha, and quality 90 of 100 trades a little detail for a smaller
            // file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Save to : " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();

        // The scan lets the gallery list the new file; nothing waits on the scan, so its callback
        // is empty.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        Intent intent = new Intent(this, ShareActivity.class);
        // ShareActivity reads this extra as a plain file path and decodes it directly, so an
        // absolute path is needed.
        intent.putExtra("ImageUri", file.getAbsolutePath());
        startActivity(intent);

        // The ad is shown after the share screen starts, and finish() then takes this screen off
        // the back stack.
        adManager.showAd();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh ad is requested every time the screen comes back, so showAd has one ready after
        // a save.
        if (adManager != null)
            adManager.requestAd();
    }
}
