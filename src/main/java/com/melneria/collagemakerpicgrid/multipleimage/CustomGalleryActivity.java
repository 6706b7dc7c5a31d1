/*
 * Shows the device's images in a grid and passes the chosen file paths on to the next screen.
 * onCreate sets up the banner and interstitial ads, reads the intent action and calls initViews.
 * initViews picks single or multi selection, attaches the adapter and loads media-store paths on a
 * background thread, then posts them back to fill the grid. In multi-pick mode, taps toggle
 * selection in GalleryAdapter, and the OK listener checks the count against
 * ResourceLists.currentIndex before starting an editing activity or returning the paths as a
 * result. In single-pick mode one tap forwards that path and closes the activity.
 */
package com.melneria.collagemakerpicgrid.multipleimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melneria.collagemakerpicgrid.FilmActivity;
import com.melneria.collagemakerpicgrid.FreeStyleActivity;
import com.melneria.collagemakerpicgrid.InstaActivity;
import com.melneria.collagemakerpicgrid.MasterActivity;
import com.melneria.collagemakerpicgrid.R;
import com.melneria.collagemakerpicgrid.utils.InterstitialAdManager;
import com.melneria.collagemakerpicgrid.utils.ResourceLists;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;

public class CustomGalleryActivity extends Activity {


    /**
     * Read from the launching intent in onCreate; when true, the case 16 branch returns the paths
     * as a result instead of starting FreeStyleActivity.
     */
    private boolean isFreestyle = false;
    /**
     * Read from the launching intent in onCreate; when true, the case 17 branch returns the
     * checked paths as a result instead of starting MasterActivity.
     */
    private boolean isGridstyle = false;
    /**
     * Upper limit for the case 17 check, starting at 5; the case 25 branch sets it to 8, and the
     * field keeps that value for later clicks on this screen.
     */
    private int maxImages = 5;
    private int maxSelection;
    ImageView noMediaView;
    private GalleryAdapter adapter;
    private ImageLoader imageLoader;
    TextView okButton;
    Handler handler;
    String action;

    private Intent nextIntent;
    /**
     * Set only by the single-pick listener from the tapped item's path, and sent as the ImageUri
     * extra.
     */
    private String imageUri;

    AdView adView;
    /**
     * Validates the multi-pick selection for the shared ResourceLists.currentIndex and routes the
     * paths to the matching screen or back to the caller.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final ArrayList<GalleryItem> all_image_items = adapter.getSelectedItems();
            // Paths follow the adapter's item order, highest media-store id first, not the order
            // in which they were tapped.
            final String[] all_path = new String[all_image_items.size()];

            for (int i = 0; i < all_path.length; i++) {
                all_path[i] = all_image_items.get(i).path;

            }


            // With nothing selected only a toast appears, and the activity stays open.
            if (all_path.length == 0) {
                Toast.makeText(getBaseContext(), "please select some image first",
                        Toast.LENGTH_SHORT)
                        .show();
            } else if (all_path.length > 0) {

                // Branches that break go on to the interstitial and finish below; branches that
                // return skip both.
                switch (ResourceLists.currentIndex) {
                    case 25:

                        maxImages = 8;

                        // Case 25 accepts 2 to 8 paths: 1 selected, or 9 selected ("please select
                        // 8 images only!"), shows a toast and returns with the picker still open.
                        if (all_path.length < 2) {

                            Toast.makeText(getBaseContext(), "please select atleast 2 images!",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        if (all_path.length > maxImages) {

                            Toast.makeText(getBaseContext(), "please select " + maxImages + " images only!",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        nextIntent = new Intent(CustomGalleryActivity.this, FilmActivity.class);
                        nextIntent.putExtra("all_path", all_path);
                        nextIntent.putExtra("count", all_path.length);
                        startActivity(nextIntent);
                        break;

                    case 16:
                        // Case 16 has no count check, so any non-empty selection is accepted.
                        if (isFreestyle) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("all_path", all_path);
                            // Stores the paths for whoever launched this activity; the finish()
                            // after the interstitial then closes it.
                            setResult(Activity.RESULT_OK, resultIntent);
                            break;
                        }

                        nextIntent = new Intent(CustomGalleryActivity.this, FreeStyleActivity.class);
                        nextIntent.putExtra("all_path", all_path);
                        startActivity(nextIntent);
                        break;


                    case 17:

                        // Case 17 accepts 2 to maxImages; for example, 6 selected with maxImages
                        // at 5 shows "please select 5 images only!" and keeps the picker open.
                        if (all_path.length < 2) {

                            Toast.makeText(getBaseContext(), "please select atleast 2 images!",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        if (all_path.length > maxImages) {

                            Toast.makeText(getBaseContext(), "please select " + maxImages + " images only!",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        if (isGridstyle) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("all_path", all_path);
                            setResult(Activity.RESULT_OK, resultIntent);
                            break;
                        }

                        nextIntent = new Intent(CustomGalleryActivity.this, MasterActivity.class);
                        nextIntent.putExtra("all_path", all_path);
                        nextIntent.putExtra("count", all_path.length);
                        startActivity(nextIntent);
                        break;

                    // single-image modes close without showing the interstitial
                    case 18:
                        nextIntent = new Intent(CustomGalleryActivity.this, InstaActivity.class);
                        nextIntent.putExtra("ImageUri", imageUri);
                        startActivity(nextIntent);
                        finish();
                        return;

                    case 19:
                        nextIntent = new Intent(CustomGalleryActivity.this, InstaActivity.class);
                        nextIntent.putExtra("ImageUri", imageUri);
                        startActivity(nextIntent);
                        finish();
                        return;

                    // Any other index does nothing: no ad is shown, and the activity stays open.
                    default:
                        return;
                }
                // Reached only after a break; shows the interstitial requested in onResume, then
                // closes this screen.
                adManager.showAd();
                finish();
            }
        }
    };
    /**
     * Passes the tapped cell view so the adapter can flip the item's flag and update that cell's
     * badge at once.
     */
    AdapterView.OnItemClickListener multiSelectListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

            adapter.toggleSelection(v, position);


        }
    };
    /**
     * Single-pick mode: the tapped item's path is taken directly, with no OK button.
     */
    AdapterView.OnItemClickListener singleSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            GalleryItem galleryItem = adapter.getItemAt(position);
            imageUri = galleryItem.path;


            // Indexes 18 and 19 open InstaActivity with the path; any other index just closes the
            // picker.
            if (ResourceLists.currentIndex == 18) {
                nextIntent = new Intent(CustomGalleryActivity.this, InstaActivity.class);
                nextIntent.putExtra("ImageUri", imageUri);
                startActivity(nextIntent);
            } else if (ResourceLists.currentIndex == 19) {
                nextIntent = new Intent(CustomGalleryActivity.this, InstaActivity.class);
                nextIntent.putExtra("ImageUri", imageUri);
                startActivity(nextIntent);


            }
            finish();
        }
    };
    /**
     * Created in onCreate, asked for an ad on every onResume, and shown from the OK listener.
     */
    private InterstitialAdManager adManager;

    /**
     * Must run after action and imageLoader are set, because it reads both.
     */
    private void initViews() {

        // Created on the main thread during onCreate, so the loader thread can post its results
        // back to it.
        handler = new Handler();

        GridView imagegrid = findViewById(R.id.gridGallery);
        imagegrid.setFastScrollEnabled(true);
        adapter = new GalleryAdapter(getApplicationContext(), imageLoader);

        // An action matching neither string leaves the grid without a click listener and the
        // adapter in its default single-select state.
        if (action.equalsIgnoreCase("luminous.ACTION_MULTIPLE_PICK")) {

            findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
            imagegrid.setOnItemClickListener(multiSelectListener);
            adapter.setMultiSelect(true);
        } else if (action.equalsIgnoreCase("luminous.ACTION_PICK")) {

            findViewById(R.id.llBottomContainer).setVisibility(View.GONE);
            imagegrid.setOnItemClickListener(singleSelectListener);
            adapter.setMultiSelect(false);

        }

        // The adapter is attached only after setMultiSelect, because getView fixes each badge's
        // visibility when it inflates a cell.
        imagegrid.setAdapter(adapter);
        noMediaView = findViewById(R.id.imgNoMedia);
        okButton = findViewById(R.id.btnGalleryOk);
        okButton.setOnClickListener(okClickListener);
        new Thread() {

            @Override
            public void run() {
                // The media query runs on this thread; the adapter is filled on the main thread.
                final ArrayList<GalleryItem> items = loadImages();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        adapter.setItems(items);
                        updateEmptyView();

                    }
                });
            }


        }.start();


    }


    /**
     * Shows the no-media image only when the adapter holds zero items; it is called after each
     * load.
     */
    private void updateEmptyView() {


        if (adapter.isEmpty()) {
            noMediaView.setVisibility(View.VISIBLE);

        } else {
            noMediaView.setVisibility(View.GONE);
        }

    }

    /**
     * Reads every image path from external media storage and returns them as unselected items,
     * newest id first.
     */
    private ArrayList<GalleryItem> loadImages() {
        ArrayList<GalleryItem> galleryItem = new ArrayList<GalleryItem>();

        try {
            final String[] columns = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};


            // Sorted by _ID ascending here and reversed at the end, so ids 1, 2 and 3 come back as
            // 3, 2, 1.
            final String orderBy = MediaStore.Images.Media._ID;

            Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, orderBy);


            // A null or empty cursor leaves the list empty, so the grid shows the no-media view.
            if (imagecursor != null && imagecursor.getCount() > 0) {


                while (imagecursor.moveToNext()) {
                    GalleryItem item = new GalleryItem();

                    // Only the DATA column, the file path, is stored; _ID serves just for
                    // ordering.
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    item.path = imagecursor.getString(dataColumnIndex);

                    galleryItem.add(item);

                }
            }
            if (imagecursor != null)
                imagecursor.close();
        } catch (Exception e) {

            // A failure is printed, and any items read before it are still returned.
            e.printStackTrace();
        }

        Collections.reverse(galleryItem);
        return galleryItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery);

        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Created before the action check, so it exists even when the activity finishes
        // immediately.
        adManager = new InterstitialAdManager(this);

        action = getIntent().getAction();

        // Without an action there is no mode to pick, so the activity closes before any view
        // setup.
        if (action == null) {
            finish();
            return;
        }

        imageLoader = ImageLoader.getInstance();

        initViews();


        // Read after initViews, which is enough because only the OK listener uses these flags.
        isFreestyle = getIntent().getBooleanExtra("isFreestyle", false);
        isGridstyle = getIntent().getBooleanExtra("isGridstyle", false);

    }

    /**
     * The banner is paused, resumed and destroyed together with the activity lifecycle.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh interstitial is requested on every resume, so one can be ready when OK is
        // pressed.
        if (adManager != null) {
            adManager.requestAd();
        }

        if (adView != null) {
                adView.resume();
        }
    }
}
