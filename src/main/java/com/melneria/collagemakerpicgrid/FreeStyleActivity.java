/*
 * Runs a free-form collage screen. Images named by the launching intent, and any picked later from
 * the gallery, are downscaled, framed in white and added as movable items to a PhotoSortrView.
 * Bottom panels change the layout background (plain colour, gradient or pattern), apply a GPU
 * filter to the loaded images, or add stickers. panelMode and stickerType decide what a tap in the
 * shared recycler or the sticker grid does, and bitmaps keeps the unframed images that filters
 * start from. Saving renders the layout to a temporary PNG, copies it to a timestamped file, asks
 * for a media scan, opens the share screen, shows an interstitial and closes the activity.
 */
package com.melneria.collagemakerpicgrid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneria.collagemakerpicgrid.filters.Filter1977;
import com.melneria.collagemakerpicgrid.filters.FilterAmaro;
import com.melneria.collagemakerpicgrid.filters.FilterBrannan;
import com.melneria.collagemakerpicgrid.filters.FilterEarlybird;
import com.melneria.collagemakerpicgrid.filters.FilterHefe;
import com.melneria.collagemakerpicgrid.filters.FilterHudson;
import com.melneria.collagemakerpicgrid.filters.FilterInkwell;
import com.melneria.collagemakerpicgrid.filters.FilterLomo;
import com.melneria.collagemakerpicgrid.filters.FilterLordKelvin;
import com.melneria.collagemakerpicgrid.filters.FilterNashville;
import com.melneria.collagemakerpicgrid.filters.FilterRise;
import com.melneria.collagemakerpicgrid.filters.FilterSierra;
import com.melneria.collagemakerpicgrid.filters.FilterSutro;
import com.melneria.collagemakerpicgrid.filters.FilterToaster;
import com.melneria.collagemakerpicgrid.filters.FilterValencia;
import com.melneria.collagemakerpicgrid.filters.FilterWalden;
import com.melneria.collagemakerpicgrid.filters.FilterXProII;
import com.melneria.collagemakerpicgrid.multipleimage.CustomGalleryActivity;
import com.melneria.collagemakerpicgrid.multitouch.items.BitmapPhotoItem;
import com.melneria.collagemakerpicgrid.multitouch.items.PhotoItem;
import com.melneria.collagemakerpicgrid.multitouch.photosortr.PhotoSortrView;
import com.melneria.collagemakerpicgrid.utils.BitmapScaler;
import com.melneria.collagemakerpicgrid.utils.InterstitialAdManager;
import com.melneria.collagemakerpicgrid.utils.RecyclerItemClickListener;
import com.melneria.collagemakerpicgrid.utils.ResourceLists;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;

/**
 * Implements OnClickListener so that one onClick handles every button and sticker tab registered
 * in onCreate, dispatching on the view id.
 */
public class FreeStyleActivity extends Activity implements View.OnClickListener {

    /**
     * Staging file for saveImage: the rendered layout is written here first and then copied to its
     * final name. Every save reuses the same name, so each one overwrites the last.
     */
    private File tempFile;
    private RelativeLayout mainLayout;
    private GridView stickerGrid;
    private BackgroundAdapter backgroundAdapter;
    private ThumbnailAdapter thumbnailAdapter;

    /**
     * Chooses what a tap in commonRecycler does: 2 sets a pattern, 3 applies a filter, 5 sets a
     * colour, 6 sets a gradient. It starts at 0, which matches no case, so taps do nothing until a
     * panel button sets a mode.
     */
    private int panelMode;

    private AdView adView;

    /**
     * Picks which ResourceLists sticker array a grid tap reads from (7 to 15, see the grid
     * listener in onCreate). It has to equal the type given to the StickerGridAdapter on screen,
     * so that position n is sticker n of the same set.
     */
    private int stickerType;

    /**
     * One GPUImage is reused for every filter tap; setFilter replaces the previous filter before
     * each batch of images is processed.
     */
    private jp.co.cyberagent.android.gpuimage.GPUImage gpuImage;
    /**
     * Ordered list of the filter types on offer; the tapped thumbnail's position is used directly
     * as an index into it.
     */
    private FilterList filterList;

    /**
     * A single horizontal recycler serves the pattern, filter, colour and gradient panels. Each
     * panel button swaps in its adapter and sets panelMode to match.
     */
    private RecyclerView commonRecycler;
    private TextView panelTitle;

    /**
     * Set to true by the save button before saveImage runs, so a save from that button always goes
     * on to the share screen.
     */
    private boolean saveAndShare = false;

    /**
     * Requests an interstitial on every resume; saveImage shows it just before the activity
     * finishes.
     */
    private InterstitialAdManager adManager;

    /**
     * Every item on the canvas, both photos and stickers. addBitmap appends to it and hands the
     * whole list to photoSorter each time.
     */
    public ArrayList<PhotoItem> photoItems;

    private int index = 0;

    /**
     * Paths from the launching intent's "all_path" extra, loaded once in onCreate.
     */
    private String[] allPaths;

    /**
     * Decodes the file twice: first only its size, then its pixels at a power-of-two sample size,
     * so no decoded side stays above 900 before the final scale to fit a square based on the
     * screen width.
     */
    private Bitmap loadScaledBitmap(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;

        // Halves until both sides are at most 900. For a 4000x3000 photo: 2000x1500 (2), 1000x750
        // (4), 500x375 (8). The loop stops at sampleSize 8 because 1000 is still over 900.
        while (width > 900 || height > 900) {
            width = width / 2;
            height = height / 2;
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;

        // The pixel decode uses a fresh Options object that carries only the sample size worked
        // out above.
        BitmapFactory.Options _options = new BitmapFactory.Options();
        _options.inSampleSize = sampleSize;

        Bitmap loadedBitmap = BitmapFactory.decodeFile(path, _options);

        // The box side is the screen width minus 90dp converted to pixels. For example, a width of
        // 1080 at density 3 gives 1080 - 270 = 810. screenWidth must already be set by
        // updateScreenSize, which is why onCreate calls that before loading any image.
        int targetSize = (int) (screenWidth - TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()));

        // Passes a square box of targetSize on each side with ScaleType.FIT, so the image is
        // scaled against the same bound in both directions.
        return BitmapScaler.scale(loadedBitmap,
                targetSize,
                targetSize, BitmapScaler.ScaleType.FIT);
    }

    /**
     * Exposed through getInstance. onDestroy clears it only when it still points at the activity
     * being destroyed, so the destroy of an older activity does not wipe a newer one.
     */
    static FreeStyleActivity instance;

    /**
     * Set in onCreate and cleared in onDestroy, so it holds the most recently created
     * FreeStyleActivity until that one is destroyed.
     */
    static public FreeStyleActivity getInstance() {
        return instance;
    }

    /**
     * Pixel size of the default display, filled by updateScreenSize. The width sets the target
     * size in loadScaledBitmap.
     */
    int screenWidth, screenHeight;

    private void updateScreenSize() {
        // getMetrics fills the DisplayMetrics with the default display's size in pixels, which is
        // then copied into the two fields.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        try {
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTempFile() {
        // Builds an app-named folder with a temp subfolder under external storage. The folder is
        // created before the storage state is checked.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name) + "/temp");
        myDir.mkdirs();

        String state = Environment.getExternalStorageState();
        // With external storage mounted, the staging file goes in that temp folder; otherwise it
        // falls back to the app's private files directory under the same file name.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            tempFile = new File(root + "/" + getString(R.string.app_name) + "/temp/", "img_temp.jpg");
        } else {
            tempFile = new File(getFilesDir(), "img_temp.jpg");
        }
    }

    /**
     * Puts all nine sticker category tabs back to their normal thumbnails. Each category click
     * calls this first, then gives only the chosen tab its hover image, so exactly one tab looks
     * selected.
     */
    private void resetStickerBackgrounds() {
        findViewById(R.id.textSticker).setBackgroundResource(R.mipmap.thumb_sticker10);
        findViewById(R.id.peopleSticker).setBackgroundResource(R.mipmap.thumb_sticker9);
        findViewById(R.id.foodSticker).setBackgroundResource(R.mipmap.thumb_sticker5);
        findViewById(R.id.natureSticker).setBackgroundResource(R.mipmap.thumb_sticker8);
        findViewById(R.id.loveSticker).setBackgroundResource(R.mipmap.thumb_sticker6);
        findViewById(R.id.christmasSticker).setBackgroundResource(R.mipmap.thumb_sticker4);
        findViewById(R.id.celebrationSticker).setBackgroundResource(R.mipmap.thumb_sticker3);
        findViewById(R.id.babyEmojiSticker).setBackgroundResource(R.mipmap.thumb_sticker2);
        findViewById(R.id.activitySticker).setBackgroundResource(R.mipmap.thumb_sticker1);
    }

    //添加边框
    public Bitmap addBorder(Bitmap bitmap, int color) {
        // The frame is 5dp in pixels. At density 3 that is 15px, so a 500x375 image becomes
        // 530x405.
        int borderSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics());
        // The new bitmap keeps the source's pixel config and is larger by one border width on
        // every side.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bitmap.getWidth() + borderSize * 2, bitmap.getHeight() + borderSize * 2, bitmap.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        Paint paint = new Paint();
        paint.setColor(color);
        // Fills the whole bitmap with the frame colour; the photo drawn next at offset borderSize
        // covers all but a band borderSize wide around the edge.
        canvas.drawRect(0, 0, bmpWithBorder.getWidth(), bmpWithBorder.getHeight(), paint);
        // FILTER_BITMAP_FLAG turns on bitmap filtering for the draw of the photo onto the frame.
        Paint border = new Paint(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(bitmap, borderSize, borderSize, border);

        bmpWithBorder = Bitmap.createBitmap(bmpWithBorder, 0, 0, bmpWithBorder.getWidth(), bmpWithBorder.getHeight(), null, true);
        return bmpWithBorder;
    }

    //加在底图上
    public void addBitmap(Bitmap bitmap) {

        Log.i("hello", "" + bitmap);
        // Wraps the bitmap as a canvas item using the app resources. Photos, filtered copies and
        // stickers all enter the canvas through this call.
        photoItems.add(new BitmapPhotoItem(bitmap, getResources()));
        // Each call hands over the full list, so photoSorter always sees every item added so far,
        // not just the newest.
        photoSorter.setPhotos(this, photoItems);
        // Forces a redraw so the new item appears at once.
        photoSorter.invalidate();

    }

    public void copyFile(File src, File dst) throws IOException {

        // Both streams are closed, whether the copy succeeds or fails.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];

            int len;

            // read returns -1 at end of stream, which ends the loop. FileOutputStream replaces any
            // existing content of dst.
            while ((len = in.read(buf)) > 0) {

                out.write(buf, 0, len);

            }
        }

    }

    /**
     * Scaled, unframed originals from the launch intent and the gallery picker. A filter tap
     * processes these, and its results are not stored back here, so each filter starts from the
     * unfiltered images.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * Captures mainLayout as shown, writes it to tempFile as PNG, copies that to a timestamped
     * file and announces it to the media scanner. It then optionally opens ShareActivity, shows an
     * interstitial and finishes. Each failure path turns the drawing cache back off, shows "Save
     * failed" and returns before anything later runs.
     */
    protected void saveImage() {

        // The drawing cache must be enabled before getDrawingCache can return a rendered bitmap of
        // the layout and its children.
        mainLayout.setDrawingCacheEnabled(true);

        Bitmap bitmap = mainLayout.getDrawingCache(true);

        try {

            // The rendered image is written to the staging file first; the copy below produces the
            // file that is kept.
            FileOutputStream out = new FileOutputStream(tempFile);

            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

        } catch (IOException e) {

            e.printStackTrace();
            mainLayout.setDrawingCacheEnabled(false);
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
            return;

        }

        // Output goes to a FreeStyle subfolder beside the temp folder. mkdirs runs before the
        // storage state is checked.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name) + "/FreeStyle");
        myDir.mkdirs();

        File file;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Names are unique per millisecond, for example freestyle_1700000000000.png, so saves
            // do not overwrite each other.
            file = new File(root + "/" + getString(R.string.app_name) + "/FreeStyle/freestyle_" + System.currentTimeMillis() + ".png");
        } else {
            // Without mounted external storage the file goes to private storage under one fixed
            // name, so each such save replaces the previous one.
            file = new File(getFilesDir(), "freestyle_");
        }

        try {
            // Copy the temp image into the output file. On failure the save stops and says so.
            copyFile(tempFile, file);
        } catch (IOException e) {
            e.printStackTrace();
            mainLayout.setDrawingCacheEnabled(false);
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
            return;
        }

        // The cache is turned off only after the temp file has been written and copied, because
        // the bitmap comes from that cache.
        mainLayout.setDrawingCacheEnabled(false);
        Toast.makeText(this, "Save to : " + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();

        try {
            // Before KitKat a media-mounted broadcast for the DCIM folder asks for a rescan. From
            // KitKat on, only the saved file is scanned, and the completion callback does nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                        + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))));
            } else {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The share screen gets the file's absolute path under the "ImageUri" key and is started
        // before this activity finishes.
        if (saveAndShare) {
            Intent intent = new Intent(FreeStyleActivity.this, ShareActivity.class);
            intent.putExtra("ImageUri", file.getAbsolutePath());
            startActivity(intent);
        }

        // The interstitial request was made in onResume; finish closes the editor once the save is
        // done.
        adManager.showAd();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here, so the code below can read the "all_path" extra
        // from data.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request code 1 is the one the add-image button uses when it opens the gallery.
        switch (requestCode) {
            case 1:

                String[] all_path = data.getStringArrayExtra("all_path");
                for (String string : all_path) {
                    // Same pipeline as the launch images: scale, keep the unframed copy for
                    // filters, then add a white-framed copy to the canvas.
                    Bitmap bitmap = loadScaledBitmap(string);
                    bitmaps.add(bitmap);
                    addBitmap(addBorder(bitmap, Color.WHITE));

                }


                break;

        }
    }

    /**
     * Multi-touch canvas holding every photo and sticker item; also receives the D-pad centre key.
     */
    private PhotoSortrView photoSorter;

    @Override
    public void onClick(View view) {

        // Panel buttons animate a panel in or out. Sticker tabs swap the grid's adapter and set
        // stickerType to the same type, so grid taps read the matching array.
        switch (view.getId()) {
            case R.id.btn_add_image:

                // Opens the multi-pick gallery with the "isFreestyle" flag. Its result comes back
                // to onActivityResult under request code 1.
                Intent intent = new Intent(this, CustomGalleryActivity.class);
                intent.setAction("luminous.ACTION_MULTIPLE_PICK");
                intent.putExtra("isFreestyle", true);
                startActivityForResult(intent, 1);

                break;

            case R.id.btn_save:
                saveAndShare = true;
                saveImage();
                break;

            case R.id.btn_white:
                // Replaces any colour, gradient or pattern background with plain white.
                mainLayout.setBackgroundColor(Color.WHITE);
                break;

            case R.id.btn_text:
                // TextActivity is started without asking for a result; getInstance is how another
                // screen can reach this activity.
                Intent intent1 = new Intent(this, TextActivity.class);
                intent1.putExtra("isFromMaster", false);
                startActivity(intent1);
                break;

            case R.id.btn_background:
                // The animation is started and the layout made visible in the same step, so the
                // panel slides up as it appears.
                Animation bottomUp = AnimationUtils.loadAnimation(this,
                        R.anim.slide_up);

                findViewById(R.id.backgroundLayout).startAnimation(bottomUp);
                findViewById(R.id.backgroundLayout).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_bg_color:
                // Mode 5 makes a recycler tap parse the hex string at that position in colorHexes
                // as the background colour.
                panelTitle.setText("COLOR");
                panelMode = 5;
                ColorAdapter colorAdapter = new ColorAdapter(this, ResourceLists.colorHexes);
                commonRecycler.setAdapter(colorAdapter);

                Animation bottomUp1 = AnimationUtils.loadAnimation(this,
                        R.anim.slide_up);

                findViewById(R.id.panelFilter).startAnimation(bottomUp1);
                findViewById(R.id.panelFilter).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_gradient:
                panelTitle.setText("GRADIENT");
                panelMode = 6;
                // A new thumbnail adapter over the gradient thumbnails; a tap in mode 6 sets the
                // gradient at the same index as the background.
                thumbnailAdapter = new ThumbnailAdapter(this, ResourceLists.thumbGradients);
                commonRecycler.setAdapter(thumbnailAdapter);

                Animation bottomUp2 = AnimationUtils.loadAnimation(this,
                        R.anim.slide_up);

                findViewById(R.id.panelFilter).startAnimation(bottomUp2);
                findViewById(R.id.panelFilter).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_pattern:
                panelTitle.setText("PATTERN");
                panelMode = 2;
                // Reuses the pattern adapter built once in onCreate; in mode 2 a tap sets the
                // pattern at that index as the background.
                commonRecycler.setAdapter(backgroundAdapter);

                Animation bottomUp3 = AnimationUtils.loadAnimation(this,
                        R.anim.slide_up);

                findViewById(R.id.panelFilter).startAnimation(bottomUp3);
                findViewById(R.id.panelFilter).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_bg_close:
                Animation bottomDown = AnimationUtils.loadAnimation(this,
                        R.anim.slide_down);

                findViewById(R.id.backgroundLayout).startAnimation(bottomDown);
                findViewById(R.id.backgroundLayout).setVisibility(View.GONE);
                break;

            case R.id.btn_filter_close:
                // Hides the shared panel used for colour, gradient, pattern and filter; panelMode
                // keeps its last value.
                Animation slideDown = AnimationUtils.loadAnimation(this,
                        R.anim.slide_down);
                findViewById(R.id.panelFilter).startAnimation(slideDown);
                findViewById(R.id.panelFilter).setVisibility(View.GONE);
                break;

            case R.id.btn_filter:
                // Mode 3 makes a tap apply the filter at that position in filterList to every
                // image in bitmaps.
                panelMode = 3;
                panelTitle.setText("FILTER");
                thumbnailAdapter = new ThumbnailAdapter(this, ResourceLists.filterThumbs);
                commonRecycler.setAdapter(thumbnailAdapter);

                Animation bottomUp15 = AnimationUtils.loadAnimation(this,
                        R.anim.slide_up);

                findViewById(R.id.panelFilter).startAnimation(bottomUp15);
                findViewById(R.id.panelFilter).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_sticker:
                // Back to type 7 and its grid, as set in onCreate, so a tap adds what is shown.
                stickerType = 7;
                stickerGrid.setAdapter(new StickerGridAdapter(this, stickerType));
                findViewById(R.id.stickerPanel).setVisibility(View.VISIBLE);
                break;

            case R.id.btn_panel_close:
                // Only hides the sticker panel; stickerType and the grid's adapter keep their last
                // values.
                findViewById(R.id.stickerPanel).setVisibility(View.GONE);
                break;

            case R.id.activitySticker:
                // Each category tab follows the same steps: reset all tabs, set stickerType, give
                // the grid an adapter of that type, then highlight this tab.
                resetStickerBackgrounds();
                stickerType = 7;
                stickerGrid.setAdapter(new StickerGridAdapter(this, stickerType));
                findViewById(R.id.activitySticker).setBackgroundResource(R.mipmap.thumb_sticker_hover1);
                break;

            case R.id.babyEmojiSticker:
                resetStickerBackgrounds();
                stickerType = 8;
                stickerGrid.setAdapter(new StickerGridAdapter(this, stickerType));
                findViewById(R.id.babyEmojiSticker).setBackgroundResource(R.mipmap.thumb_sticker_hover2);
                break;

            case R.id.celebrationSticker:
                resetStickerBackgrounds();
                stickerType = 9;
                stickerGrid.setAdapter(new StickerGridAdapter(this, stickerType));
                findViewById(R.id.celebrationSticker).setBackgroundResource(R.mipmap.thumb_sticker_hover3);
                break;

            case R.id.christmasSticker:
                resetStickerBackgrounds();
                stickerType = 10;
                stickerGrid.setAdapter(new StickerGridAdapter(this, stickerType));
                findViewById(R.id.christmasSticker).setBackgroundResource(R.mipmap.thumb_sticker_hover4);
                break;

            case R.id.foodSticker:
                resetStickerBackgrounds();
                stickerType = 14;
                stickerGrid.setAdapter(new StickerGridAdapter(this, stickerType));
                findViewById(R.id.foodSticker).setBackgroundResource(R.mipmap.thumb_sticker_hover5);
                break;

            case R.id.loveSticker:
                resetStickerBackgrounds();
                stickerType = 15;
                findViewById(R.id.loveSticker).setBackgroundResource(R.mipmap.thumb_sticker_hover6);
                // Passes 15 directly, which equals the stickerType just set, so grid positions
                // still map into loveStickers.
                stickerGrid.setAdapter(new StickerGridAdapter(this, 15));
                break;

            case R.id.natureSticker:
                resetStickerBackgrounds();
                stickerType = 12;
                stickerGrid.setAdapter(new StickerGridAdapter(this, stickerType));
                findViewById(R.id.natureSticker).setBackgroundResource(R.mipmap.thumb_sticker_hover8);
                break;

            case R.id.peopleSticker:
                resetStickerBackgrounds();
                stickerType = 13;
                stickerGrid.setAdapter(new StickerGridAdapter(this, stickerType));
                findViewById(R.id.peopleSticker).setBackgroundResource(R.mipmap.thumb_sticker_hover9);
                break;

            case R.id.textSticker:
                resetStickerBackgrounds();
                stickerType = 11;
                stickerGrid.setAdapter(new StickerGridAdapter(this, stickerType));
                findViewById(R.id.textSticker).setBackgroundResource(R.mipmap.thumb_sticker_hover10);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freestyle);

        // Sets up the ads SDK before the banner below loads its first request.
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));

        adManager = new InterstitialAdManager(this);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Both must run before the image loop below: the staging file for later saves, and
        // screenWidth for the size computed in loadScaledBitmap.
        initTempFile();
        updateScreenSize();

        // Published before the images load, so getInstance returns this activity for the rest of
        // its life.
        instance = this;

        photoSorter = findViewById(R.id.photoSorter);

        photoSorter.setVisibility(View.VISIBLE);
        // The list must exist before the first addBitmap call in the loop below, which appends to
        // it.
        photoItems = new ArrayList<PhotoItem>();

        // Every path in the launch intent's "all_path" extra goes through the same scale, keep and
        // frame steps as a gallery pick.
        allPaths = getIntent().getStringArrayExtra("all_path");
        Log.i("all path ", "" + allPaths);
        for (String string : allPaths) {
            Bitmap bitmap = loadScaledBitmap(string);
            bitmaps.add(bitmap);
            addBitmap(addBorder(bitmap, Color.WHITE));

        }

        // The layout whose background the panels change and which saveImage renders; addBitmap
        // does not use it, so looking it up after the loop is enough.
        mainLayout = findViewById(R.id.mlayout);


        findViewById(R.id.btn_background).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_add_image).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_white).setOnClickListener(this);
        findViewById(R.id.btn_bg_color).setOnClickListener(this);
        findViewById(R.id.btn_gradient).setOnClickListener(this);
        findViewById(R.id.btn_pattern).setOnClickListener(this);
        findViewById(R.id.btn_bg_close).setOnClickListener(this);
        findViewById(R.id.btn_filter_close).setOnClickListener(this);

        // Created before the recycler listener is attached, since a filter tap uses both gpuImage
        // and filterList.
        gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(this);
        filterList = new FilterList();

        panelTitle = findViewById(R.id.panelTitleView);
        backgroundAdapter = new BackgroundAdapter(this, ResourceLists.patternBackgrounds);
        commonRecycler = findViewById(R.id.commonRecyclerView);
        thumbnailAdapter = new ThumbnailAdapter(this, ResourceLists.filterThumbs);
        // Starts with the filter thumbnails shown, but panelMode is still 0, so taps do nothing
        // until a panel button sets a mode.
        commonRecycler.setAdapter(thumbnailAdapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A horizontal LinearLayoutManager lays every panel out as a single scrolling row.
        commonRecycler.setLayoutManager(layoutManager);
        commonRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.ClickCallback() {

            @Override
            public void onItemClick(View view, final int position) {
                // Every mode uses the tap position as an index into an array or list, so each
                // adapter's items must be in the same order as the array that mode reads.
                switch (panelMode) {
                    case 2:
                        mainLayout.setBackgroundResource(ResourceLists.patternBackgrounds[position]);
                        break;
                    case 3:

                        // Builds a new filter object for the tapped type and installs it,
                        // replacing whatever gpuImage held before.
                        gpuImage.setFilter(filterList.createFilter(filterList.filters.get(position)));
                        // Filtered results are added as new framed items, and the originals stay
                        // on the canvas. With three loaded images, each filter tap adds three more
                        // items.
                        for (Bitmap bitmap : bitmaps) {
                            Bitmap transformedBitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
                            addBitmap(addBorder(transformedBitmap, Color.WHITE));
                        }

                        break;
                    case 5:
                        mainLayout.setBackgroundColor(Color.parseColor(ResourceLists.colorHexes[position]));
                        break;
                    case 6:
                        mainLayout.setBackgroundResource(ResourceLists.gradients[position]);
                        break;
                }
            }
        }));

        stickerGrid = findViewById(R.id.stickerGridView);
        // The grid starts on the activity stickers (type 7). The btn_sticker handler sets
        // stickerType to 7 when it opens the panel, so taps match this grid.
        stickerGrid.setAdapter(new StickerGridAdapter(this, 7));
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type-to-array map: 7 activity, 8 baby emoji, 9 celebration, 10 christmas, 11
                // text, 12 nature, 13 people, 14 food, 15 love. A type outside these adds nothing.
                switch (stickerType) {
                    case 7:
                        // Stickers are decoded at their resource size and added with no frame,
                        // unlike photos.
                        addBitmap(BitmapFactory.decodeResource(getResources(), ResourceLists.activityStickers[position]));
                        break;
                    case 8:
                        addBitmap(BitmapFactory.decodeResource(getResources(), ResourceLists.babyEmojiStickers[position]));
                        break;
                    case 9:
                        addBitmap(BitmapFactory.decodeResource(getResources(), ResourceLists.celebrationStickers[position]));
                        break;
                    case 10:
                        addBitmap(BitmapFactory.decodeResource(getResources(), ResourceLists.christmasStickers[position]));
                        break;
                    case 11:
                        addBitmap(BitmapFactory.decodeResource(getResources(), ResourceLists.textStickers[position]));
                        break;
                    case 12:
                        addBitmap(BitmapFactory.decodeResource(getResources(), ResourceLists.natureStickers[position]));
                        break;
                    case 13:
                        addBitmap(BitmapFactory.decodeResource(getResources(), ResourceLists.peopleStickers[position]));
                        break;
                    case 14:
                        addBitmap(BitmapFactory.decodeResource(getResources(), ResourceLists.foodStickers[position]));
                        break;
                    case 15:
                        addBitmap(BitmapFactory.decodeResource(getResources(), ResourceLists.loveStickers[position]));
                        break;

                }
            }
        });

        findViewById(R.id.activitySticker).setOnClickListener(this);
        findViewById(R.id.babyEmojiSticker).setOnClickListener(this);
        findViewById(R.id.loveSticker).setOnClickListener(this);
        findViewById(R.id.christmasSticker).setOnClickListener(this);
        findViewById(R.id.celebrationSticker).setOnClickListener(this);
        findViewById(R.id.natureSticker).setOnClickListener(this);
        findViewById(R.id.foodSticker).setOnClickListener(this);
        findViewById(R.id.peopleSticker).setOnClickListener(this);
        findViewById(R.id.textSticker).setOnClickListener(this);
        findViewById(R.id.btn_panel_close).setOnClickListener(this);
    }

    /**
     * Lists more effects than FilterList offers; createFilter has a case for each constant, so its
     * default branch is reached only by a constant that has no case.
     */
    private enum FilterType {
        CONTRAST, GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA, BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE,
        VIGNETTE, TONE_CURVE, BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE, BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT,
        BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN,
        BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN,
        BLEND_SOFT_LIGHT, BLEND_SUBTRACT, BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA,
        I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER,
        I_VALENCIA, I_WALDEN, I_XPROII
    }

    /**
     * Holds the ordered types behind the filter thumbnails and builds GPUImage filters for them,
     * loading any resources they need from the activity.
     */
    private class FilterList {
        public List<FilterType> filters = new LinkedList<FilterType>();

        /**
         * Insertion order gives the tap positions: 0 is I_1977, 15 is I_XPROII, and 16 to 20 are
         * contrast, sepia, vignette, tone curve and the lookup filter, 21 entries in all.
         */
        private FilterList() {
            filters.add(FilterType.I_1977);
            filters.add(FilterType.I_AMARO);
            filters.add(FilterType.I_BRANNAN);
            filters.add(FilterType.I_EARLYBIRD);
            filters.add(FilterType.I_HEFE);
            filters.add(FilterType.I_HUDSON);
            filters.add(FilterType.I_INKWELL);
            filters.add(FilterType.I_LOMO);
            filters.add(FilterType.I_LORDKELVIN);
            filters.add(FilterType.I_NASHVILLE);
            filters.add(FilterType.I_SIERRA);
            filters.add(FilterType.I_SUTRO);
            filters.add(FilterType.I_TOASTER);
            filters.add(FilterType.I_VALENCIA);
            filters.add(FilterType.I_WALDEN);
            filters.add(FilterType.I_XPROII);
            filters.add(FilterType.CONTRAST);
            filters.add(FilterType.SEPIA);
            filters.add(FilterType.VIGNETTE);
            filters.add(FilterType.TONE_CURVE);
            filters.add(FilterType.LOOKUP_AMATORKA);

        }

        /**
         * Returns a new filter object on every call; gpuImage.setFilter receives it straight from
         * the tap handler.
         */
        private GPUImageFilter createFilter(FilterType type) {
            switch (type) {
                case CONTRAST:
                    return new GPUImageContrastFilter(2.0f);
                case GAMMA:
                    return new GPUImageGammaFilter(2.0f);
                case INVERT:
                    return new GPUImageColorInvertFilter();
                case PIXELATION:
                    return new GPUImagePixelationFilter();
                case HUE:
                    return new GPUImageHueFilter(90.0f);
                case BRIGHTNESS:
                    return new jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter(1.5f);
                case GRAYSCALE:
                    return new GPUImageGrayscaleFilter();
                case SEPIA:
                    return new GPUImageSepiaFilter();
                case SHARPEN:
                    // The sharpness level is set after construction, here to 2.0.
                    GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                    sharpness.setSharpness(2.0f);
                    return sharpness;
                case SOBEL_EDGE_DETECTION:
                    return new GPUImageSobelEdgeDetection();
                case THREE_X_THREE_CONVOLUTION:
                    jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter convolution =
                            new jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter();
                    // Row-major 3x3 kernel with negative weights in the left column and positive
                    // weights in the right, so the output follows left-to-right change in the
                    // image.
                    convolution.setConvolutionKernel(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f});
                    return convolution;
                case EMBOSS:
                    return new GPUImageEmbossFilter();
                case POSTERIZE:
                    return new GPUImagePosterizeFilter();
                case FILTER_GROUP:
                    // The group runs the three filters in the order they are added: contrast, then
                    // directional edge detection, then grayscale.
                    List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                    filters.add(new GPUImageContrastFilter());
                    filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                    filters.add(new GPUImageGrayscaleFilter());
                    return new GPUImageFilterGroup(filters);
                case SATURATION:
                    return new GPUImageSaturationFilter(1.0f);
                case EXPOSURE:
                    return new GPUImageExposureFilter(0.0f);
                case HIGHLIGHT_SHADOW:
                    return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                case MONOCHROME:
                    return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                case OPACITY:
                    return new GPUImageOpacityFilter(1.0f);
                case RGB:
                    return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
                case WHITE_BALANCE:
                    return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                case VIGNETTE:
                    // Centre at (0.5, 0.5), the middle of the image in normalised coordinates. The
                    // vignette colour is black, from start 0.3 to end 0.75.
                    PointF centerPoint = new PointF();
                    centerPoint.x = 0.5f;
                    centerPoint.y = 0.5f;
                    return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);

                case TONE_CURVE:
                    GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                    // The curve is read from a raw resource stream each time this filter is built.
                    toneCurveFilter.setFromCurveFileInputStream(getResources().openRawResource(R.raw.tone_cuver_sample));
                    return toneCurveFilter;
                case BLEND_DIFFERENCE:
                    return createBlendFilter(GPUImageDifferenceBlendFilter.class);
                case BLEND_SOURCE_OVER:
                    return createBlendFilter(GPUImageSourceOverBlendFilter.class);
                case BLEND_COLOR_BURN:
                    return createBlendFilter(GPUImageColorBurnBlendFilter.class);
                case BLEND_COLOR_DODGE:
                    return createBlendFilter(GPUImageColorDodgeBlendFilter.class);
                case BLEND_DARKEN:
                    return createBlendFilter(GPUImageDarkenBlendFilter.class);
                case BLEND_DISSOLVE:
                    return createBlendFilter(GPUImageDissolveBlendFilter.class);
                case BLEND_EXCLUSION:
                    return createBlendFilter(GPUImageExclusionBlendFilter.class);
                case BLEND_HARD_LIGHT:
                    return createBlendFilter(GPUImageHardLightBlendFilter.class);
                case BLEND_LIGHTEN:
                    return createBlendFilter(GPUImageLightenBlendFilter.class);
                case BLEND_ADD:
                    return createBlendFilter(jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter.class);
                case BLEND_DIVIDE:
                    return createBlendFilter(GPUImageDivideBlendFilter.class);
                case BLEND_MULTIPLY:
                    return createBlendFilter(GPUImageMultiplyBlendFilter.class);
                case BLEND_OVERLAY:
                    return createBlendFilter(GPUImageOverlayBlendFilter.class);
                case BLEND_SCREEN:
                    return createBlendFilter(GPUImageScreenBlendFilter.class);
                case BLEND_ALPHA:
                    return createBlendFilter(jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter.class);
                case BLEND_COLOR:
                    return createBlendFilter(jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter.class);
                case BLEND_HUE:
                    return createBlendFilter(GPUImageHueBlendFilter.class);
                case BLEND_SATURATION:
                    return createBlendFilter(GPUImageSaturationBlendFilter.class);
                case BLEND_LUMINOSITY:
                    return createBlendFilter(GPUImageLuminosityBlendFilter.class);
                case BLEND_LINEAR_BURN:
                    return createBlendFilter(GPUImageLinearBurnBlendFilter.class);
                case BLEND_SOFT_LIGHT:
                    return createBlendFilter(GPUImageSoftLightBlendFilter.class);
                case BLEND_SUBTRACT:
                    return createBlendFilter(GPUImageSubtractBlendFilter.class);
                case BLEND_CHROMA_KEY:
                    return createBlendFilter(jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter.class);
                case BLEND_NORMAL:
                    return createBlendFilter(GPUImageNormalBlendFilter.class);
                case LOOKUP_AMATORKA:
                    GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                    // The lookup table image is decoded from a drawable and set as the filter's
                    // bitmap.
                    lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                    return lookupFilter;
                case I_1977:
                    // These filters receive the base context; the I_ cases all build their filter
                    // the same way.
                    return new Filter1977(getBaseContext());
                case I_AMARO:
                    return new FilterAmaro(getBaseContext());
                case I_BRANNAN:
                    return new FilterBrannan(getBaseContext());
                case I_EARLYBIRD:
                    return new FilterEarlybird(getBaseContext());
                case I_HEFE:
                    return new FilterHefe(getBaseContext());
                case I_HUDSON:
                    return new FilterHudson(getBaseContext());
                case I_INKWELL:
                    return new FilterInkwell(getBaseContext());
                case I_LOMO:
                    return new FilterLomo(getBaseContext());
                case I_LORDKELVIN:
                    return new FilterLordKelvin(getBaseContext());
                case I_NASHVILLE:
                    return new FilterNashville(getBaseContext());
                case I_RISE:
                    return new FilterRise(getBaseContext());
                case I_SIERRA:
                    return new FilterSierra(getBaseContext());
                case I_SUTRO:
                    return new FilterSutro(getBaseContext());
                case I_TOASTER:
                    return new FilterToaster(getBaseContext());
                case I_VALENCIA:
                    return new FilterValencia(getBaseContext());
                case I_WALDEN:
                    return new FilterWalden(getBaseContext());
                case I_XPROII:
                    return new FilterXProII(getBaseContext());
                default:
                    throw new IllegalStateException("No filter of that type!");
            }

        }

        /**
         * Builds a two-input blend by reflection and uses the launcher icon as its second image.
         * If instantiation or setup throws, it prints the stack trace and returns null.
         */
        private GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
            try {
                // newInstance needs an accessible no-argument constructor on the given filter
                // class.
                GPUImageTwoInputFilter filter = filterClass.newInstance();
                filter.setBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.ic_launcher));
                return filter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity's own teardown in super.onDestroy.
        if (adView != null)
            adView.destroy();
        // A destroyed screen is no longer handed out to TextActivity.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad centre key goes to the canvas and is consumed; every other key gets default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            photoSorter.centerKeyPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Pauses the banner before the activity pauses.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The banner resumes after the activity does, and a fresh interstitial is requested on
        // every resume, so saveImage's showAd uses the latest request.
        super.onResume();
        if (adView != null)
            adView.resume();

        if (adManager != null)
            adManager.requestAd();
    }

}
