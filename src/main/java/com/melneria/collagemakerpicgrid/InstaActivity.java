/*
 * Builds a framed picture screen: a square stack of layers that holds a blurred background masked
 * by a frame shape, a main image the user can drag, zoom and rotate, and a frame overlay on top,
 * and then saves that stack as a PNG. onCreate reads the screen size and the temp-file locations
 * first, because the bitmap loaders and the image-picker results depend on them. BlurTask decodes
 * and blurs off the UI thread and writes frameBitmap and blurredBitmap, which its onPostExecute
 * then layers; position picks the frame and bgImagePath remembers where the background came from.
 * The bottom gallery runs in one of two modes chosen by filterMode: GPUImage filters applied to
 * mainBitmap, or frame choices that run BlurTask again. Saving snapshots mainLayout's drawing
 * cache, copies it into a numbered file, asks the media scanner to index it, opens ShareActivity,
 * shows an interstitial ad and closes the activity.
 */
package com.melneria.collagemakerpicgrid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.melneria.collagemakerpicgrid.utils.InterstitialAdManager;
import com.melneria.collagemakerpicgrid.utils.MaskBlender;
import com.melneria.collagemakerpicgrid.utils.BitmapScaler;
import com.melneria.collagemakerpicgrid.utils.StackBlur;
import com.melneria.collagemakerpicgrid.utils.borders;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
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
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;

public class InstaActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Name of the background temp file, read by prepareTempFiles; saveCollage reassigns it to the
     * saved-file prefix, and because it is static that value lasts for the rest of the process,
     * across instances of this activity.
     */
    private static String tempFileName = "magazine_temp1.jpg";
    /**
     * position is the frame index into the borders arrays, first taken from the intent extra and
     * later from gallery picks; filterMode is 3 for the filter gallery and 19 for the frame
     * gallery and decides what onItemClick does; screenWidth sizes the square collage area.
     */
    private int position, gridSelection, filterMode, screenWidth, screenHeight;
    private Gallery filterGallery;
    private RelativeLayout mainLayout;
    private FrameLayout frameLayout, bgImageLayout;
    private ImageView mainImage;
    /**
     * mainBitmap is the unfiltered main picture that every filter pick starts from; frameBitmap
     * and blurredBitmap are written by BlurTask on its worker thread and read in onPostExecute;
     * onDestroy recycles all three.
     */
    private Bitmap mainBitmap, frameBitmap, blurredBitmap;
    private FilterFactory filterFactory;
    private GPUImage gpuImage;
    /**
     * mainTempFile holds the copy of a picked main image and later the PNG snapshot written by
     * saveCollage; bgTempFile holds the copy of a picked background image.
     */
    File mainTempFile, bgTempFile;
    /**
     * Path of the image the current background was built from; every BlurTask constructor sets it,
     * so a frame change can rebuild with the same picture.
     */
    private String bgImagePath;
    private Dialog dialog;
    private InterstitialAdManager adManager;
    private AdView adView;
    /**
     * Set only by the save button; when it is true, saveCollage opens ShareActivity with the path
     * of the saved file.
     */
    private boolean shareAfterSave=false;
    /**
     * Decodes a file in two passes, first bounds only and then a subsampled decode, and fits the
     * result into a square screenWidth on each side with BitmapScaler. For a 4000x3000 photo the
     * loop halves to 2000x1500, 1000x750 and 500x375, ending with inSampleSize 8. It needs
     * screenWidth, so readScreenSize must run first.
     */
    private Bitmap loadScaledBitmap(String path){
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode returns no pixels and just fills outWidth and outHeight, which the
        // loop below uses to pick the sample size.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int width =o.outWidth;
        int height =o.outHeight;

        //Loading a scaled one to save memory
        int inSampleSize = 1;
        int maxSize = 900;
        // Halves both sides until neither is above 900 and doubles the sample size each time; the
        // decoder uses power-of-two sample sizes, so doubling keeps the value exact.
        while ((width > maxSize || height > maxSize)) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path,o2);
        return BitmapScaler.scale(bitmap, screenWidth, screenWidth, BitmapScaler.ScaleType.FIT);
    }
    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
     * owns both, as the try-with-resources blocks in onActivityResult do.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size=1024;
        byte[] buffer = new byte[buffer_size];
        for(;;)  {
            int count=is.read(buffer);
            if(count==-1)
                break;
            os.write(buffer, 0, count);
        }
    }

    /**
     * Uses the same subsampling as loadScaledBitmap with an 800-pixel limit, then crops to a
     * square 120dp narrower than the screen. On a 1080-pixel-wide screen at density 3, 120dp is
     * 360 pixels, so the target is 720x720. Only BlurTask calls it, on its worker thread, to build
     * the background.
     */
    private Bitmap loadCroppedBitmap(String path){
        final int requiredWidth=800;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int width =o.outWidth;
        int height =o.outHeight;

        //Loading a scaled one to save memory

        int inSampleSize = 1;
        // A 1600x1200 image becomes 800x600 after one halving and stops there with inSampleSize 2,
        // because 800 is not greater than the limit.
        while ((width > requiredWidth || height > requiredWidth)) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path,o2);

        // applyDimension turns 120dp into pixels for this device's display density.
        float borderSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120,this.getResources().getDisplayMetrics());
        int targetSize=(int)(screenWidth-borderSize);

        return BitmapScaler.scale(bitmap,targetSize,targetSize, BitmapScaler.ScaleType.CROP);
    }

    /**
     * Must run before any bitmap is loaded, because both loaders and the collage layout size
     * depend on screenWidth.
     */
    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        try {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses external storage when it is mounted and the app's internal files directory otherwise;
     * the external temp directory is created before the state check in either case.
     */
    private void prepareTempFiles() {
        String root = Environment.getExternalStorageDirectory().toString();
        File part = new File(root + "/" + getString(R.string.app_name) + "/temp");
        part.mkdirs();
        String sdStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            // bgTempFile takes its name from the static tempFileName, so it follows whatever value
            // that field holds when this runs.
            bgTempFile = new File(root + "/" + getString(R.string.app_name) + "/temp/", tempFileName);
            mainTempFile = new File(root + "/" + getString(R.string.app_name) + "/temp/", "magazine_temp.jpg");
        } else {
            bgTempFile = new File(getFilesDir(), tempFileName);
            mainTempFile = new File(getFilesDir(), "magazine_temp.jpg");
        }
    }

    /**
     * Puts both mode buttons back to their normal images; the caller then highlights the active
     * one.
     */
    private void resetFilterButtons() {
        findViewById(R.id.btn_frame).setBackgroundResource(R.mipmap.btn_frame);
        findViewById(R.id.btn_filter).setBackgroundResource(R.mipmap.btn_filter);
    }

    /**
     * The dialog's two buttons call back into onClick, which starts the picker with request code 1
     * or 2 and cancels this dialog, which is why the dialog is kept in a field.
     */
    private void showImageSourceDialog() {
        //custom dialog
        dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selectimage);
        dialog.findViewById(R.id.selectBgImage).setOnClickListener(this);
        dialog.findViewById(R.id.selectMainImage).setOnClickListener(this);
        dialog.show();
    }

    /**
     * Snapshots mainLayout into mainTempFile and then copies it to a numbered file; if either
     * write fails, a toast is shown and the method returns with the activity still open.
     */
    protected void saveCollage() {
        // Reassigned to the prefix used in the saved file's name.
        tempFileName = "img_art_";
        // The drawing cache must be on before getDrawingCache and is switched off after the copy,
        // or when a write fails, which drops the cached bitmap.
        mainLayout.setDrawingCacheEnabled(true);
        // The snapshot is the layout as drawn, so it includes the current touch matrix and
        // whatever filtered bitmap mainImage is showing.
        Bitmap croppedBmp = mainLayout.getDrawingCache(true);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(mainTempFile);
            croppedBmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (IOException e2) {
            e2.printStackTrace();
            mainLayout.setDrawingCacheEnabled(false);
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter goes up before the copy, so the number advances on every save that gets this
        // far: with a stored 4 the new value is 5 and the file is img_art_5.png.
        int count = sp.getInt("count", 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("count", count + 1);
        spe.apply();

        String root = Environment.getExternalStorageDirectory().toString();
        // Like prepareTempFiles, the external DCIM folder under the app name is created before the
        // mount check.
        File part = new File(root + "/" + getString(R.string.app_name) + "/DCIM");
        part.mkdirs();
        String sdStatus = Environment.getExternalStorageState();
        File combFile;
        if (Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            combFile = new File(root + "/" + getString(R.string.app_name) + "/DCIM/" + tempFileName + (count + 1) + ".png");
        } else {
            // Without mounted storage, the file goes in the internal files directory under the
            // bare prefix, with no counter and no extension.
            combFile = new File(getFilesDir(), tempFileName);
        }

        try {
            copyFile(mainTempFile, combFile);
        } catch (IOException e1) {
            e1.printStackTrace();
            mainLayout.setDrawingCacheEnabled(false);
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
            return;
        }

        // Turns the drawing cache off once both files are written.
        mainLayout.setDrawingCacheEnabled(false);
        Toast.makeText(this,
                "Save to : " + this.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT)
                .show();
        try {
            // Before KitKat, a rescan is requested by broadcasting a media-mounted intent for the
            // public DCIM directory; from KitKat on, only the new file is scanned, and its
            // completion callback does nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM))));
            } else {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{combFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always true when reached from the save button, which is the only caller in this file.
        if (shareAfterSave){
            Intent shareIntent =new Intent(this,ShareActivity.class);
            shareIntent.putExtra("ImageUri", combFile.getAbsolutePath());
            startActivity(shareIntent);
        }
        // The interstitial was requested in onResume; finish then closes this screen after the
        // share activity has been started.
        adManager.showAd();
        finish();
    }

    /**
     * Copies in 1 KB chunks until read returns a count that is not positive; a dst that already
     * exists is overwritten.
     */
    public void copyFile(File src, File dst) throws IOException {
        // Both streams are closed, whether the copy succeeds or fails.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    try {
                        try (InputStream in = getContentResolver().openInputStream(imageReturnedIntent.getData());
                             FileOutputStream os = new FileOutputStream(mainTempFile)) {
                            copyStream(in, os);
                        }
                        // The new picture replaces mainBitmap, so later filter picks start from
                        // it.
                        mainBitmap = loadScaledBitmap(mainTempFile.getPath());
                        mainImage.setImageBitmap(mainBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        try (InputStream in = getContentResolver().openInputStream(imageReturnedIntent.getData());
                             FileOutputStream os = new FileOutputStream(bgTempFile)) {
                            copyStream(in, os);
                        }

                        // BlurTask stores this path in bgImagePath, so later frame picks keep this
                        // background.
                        new BlurTask(bgTempFile.getPath()).execute(new String[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent pickImage = new Intent();
        pickImage.setType("image/*");
        pickImage.setAction(Intent.ACTION_GET_CONTENT);
        switch (v.getId()) {
            case R.id.selectBgImage:
                startActivityForResult(pickImage, 1);
                dialog.cancel();
                break;
            case R.id.selectMainImage:
                startActivityForResult(pickImage, 2);
                dialog.cancel();
                break;
            case R.id.btn_selectImage:
                resetFilterButtons();
                showImageSourceDialog();
                break;

            case R.id.btn_save:
                // Marks this save for sharing before saveCollage reads the flag.
                shareAfterSave=true;
                saveCollage();
                break;
            case R.id.btn_filter:
                // Mode 3 makes onItemClick treat gallery positions as indexes into
                // filterFactory.filters.
                filterMode = 3;
                resetFilterButtons();
                findViewById(R.id.btn_filter).setBackgroundResource(R.mipmap.btn_filter_hover);
                filterGallery.setAdapter(new StickerAdapter(this, filterMode));
                break;
            case R.id.btn_frame:
                // Mode 19 makes onItemClick treat gallery positions as frame indexes for the
                // borders arrays.
                filterMode = 19;
                resetFilterButtons();
                findViewById(R.id.btn_frame).setBackgroundResource(R.mipmap.btn_frame_hover);
                filterGallery.setAdapter(new StickerAdapter(this, filterMode));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pipmode);
        readScreenSize();
        prepareTempFiles();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adManager =new InterstitialAdManager(this);

        // position starts as the frame index passed in, or 0 when there is none.
        position = getIntent().getIntExtra("position", 0);
        gridSelection = getIntent().getIntExtra("gridSelection", 0);
        filterGallery = findViewById(R.id.commonGallery);
        filterGallery.setOnItemClickListener(this);
        mainLayout = findViewById(R.id.mlayout);
        frameLayout = findViewById(R.id.frameLyt);
        bgImageLayout = findViewById(R.id.bgImage);
        mainImage = findViewById(R.id.mainImage);
        // Drags, pinch-zooms and rotates the main image by updating its image matrix.
        mainImage.setOnTouchListener(new MatrixTouchListener());

        findViewById(R.id.btn_selectImage).setOnClickListener(this);
        findViewById(R.id.btn_frame).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        gpuImage = new GPUImage(this);
        filterFactory = new FilterFactory();

        // The ImageUri extra goes straight to BitmapFactory.decodeFile, so it must be a file path.
        mainBitmap = loadScaledBitmap(getIntent().getStringExtra("ImageUri"));

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.setLayoutParams(relativeParams);

        // The first background is a blurred copy of the same picture, masked and framed by the
        // frame at position.
        new BlurTask(getIntent().getStringExtra("ImageUri")).execute(new String[0]);
    }

    @Override
    protected void onDestroy() {
        // Frees the pixel memory of the three bitmaps held in fields before the activity goes
        // away.
        if (mainBitmap != null)
            mainBitmap.recycle();
        if (frameBitmap != null)
            frameBitmap.recycle();
        if (blurredBitmap != null)
            blurredBitmap.recycle();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // Any mode other than 3 and 19 does nothing, including the starting value 0 before either
        // mode button is pressed.
        switch (filterMode) {
            case 3:
                // i indexes the 21-entry filters list, so the gallery must not report a position
                // past its end; a new filter object is built for every pick.
                gpuImage.setFilter(filterFactory.createFilter(filterFactory.filters.get(i)));
                // Always filters mainBitmap and never the last result, so picks replace each other
                // rather than stacking; the result exists only in mainImage, and a finishing
                // BlurTask shows mainBitmap in its place.
                Bitmap result = gpuImage.getBitmapWithFilterApplied(mainBitmap);
                mainImage.setImageBitmap(result);
                // Releases the image GPUImage holds once the filtered copy has been produced.
                gpuImage.deleteImage();
                break;
            case 19:
                position = i;
                // Rebuilds the background from the image it was last built from, so a background
                // picked through the dialog (request 1) stays.
                new BlurTask(bgImagePath).execute(new String[0]);
                break;
        }
    }

    @Override
    public void onPause() {
        // The banner follows the activity lifecycle: paused here, resumed in onResume and
        // destroyed in onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        if (adManager != null) {
            // A new interstitial is requested on every resume, so one is ready for showAd in
            // saveCollage.
            adManager.requestAd();
        }
    }

    /**
     * Lists every kind of filter createFilter can build; only those added to FilterFactory.filters
     * can be reached from the gallery.
     */
    enum FilterType {
        CONTRAST, GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA, BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE, BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE, BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT, BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA, I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII
    }

    public class FilterFactory {
        /**
         * The gallery position is used directly as an index, so this order decides which filter
         * each item applies; I_RISE and the other types not added here have no gallery item.
         */
        public List<FilterType> filters = new LinkedList<FilterType>();

        public FilterFactory() {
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
         * Builds a new filter for the given type with fixed settings: single-input filters are
         * configured here, two-input blends get their second image through createBlendFilter, and
         * the remaining types are separate filter classes built with this activity as their
         * context.
         */
        private GPUImageFilter createFilter(FilterType filterType) {

            switch (filterType) {
                case CONTRAST:
                    GPUImageContrastFilter contrast = new GPUImageContrastFilter(2.0f);
                    return contrast;
                case GAMMA:
                    GPUImageGammaFilter gamma = new GPUImageGammaFilter(2.0f);
                    return gamma;
                case INVERT:
                    GPUImageColorInvertFilter invert = new GPUImageColorInvertFilter();
                    return invert;
                case PIXELATION:
                    GPUImagePixelationFilter pixel = new GPUImagePixelationFilter();
                    return pixel;
                case HUE:
                    GPUImageHueFilter hue = new GPUImageHueFilter(90.0f);
                    return hue;
                case BRIGHTNESS:
                    GPUImageBrightnessFilter brightness = new GPUImageBrightnessFilter(1.5f);
                    return brightness;
                case GRAYSCALE:
                    GPUImageGrayscaleFilter grayscale = new GPUImageGrayscaleFilter();
                    return grayscale;
                case SEPIA:
                    GPUImageSepiaFilter sepia = new GPUImageSepiaFilter();
                    return sepia;
                case SHARPEN:

                    GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                    sharpness.setSharpness(2.0f);
                    return sharpness;
                case SOBEL_EDGE_DETECTION:
                    GPUImageSobelEdgeDetection sobel = new GPUImageSobelEdgeDetection();
                    return sobel;
                case THREE_X_THREE_CONVOLUTION:
                    GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
                    // Columns of -1, 0 and 1, weighted 1, 2 and 1 by row, so the kernel responds
                    // to brightness changing from left to right.
                    convolution.setConvolutionKernel(new float[]{
                            -1.0f, 0.0f, 1.0f,
                            -2.0f, 0.0f, 2.0f,
                            -1.0f, 0.0f, 1.0f
                    });
                    return convolution;
                case EMBOSS:

                    GPUImageEmbossFilter emboss = new GPUImageEmbossFilter();
                    return emboss;
                case POSTERIZE:
                    GPUImagePosterizeFilter posterize = new GPUImagePosterizeFilter();
                    return posterize;
                case FILTER_GROUP:
                    // The group runs its filters in list order: contrast first, then directional
                    // edge detection, then grayscale.
                    List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                    filters.add(new GPUImageContrastFilter());
                    filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                    filters.add(new GPUImageGrayscaleFilter());
                    GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
                    return group;
                case SATURATION:
                    GPUImageSaturationFilter saturation = new GPUImageSaturationFilter(1.0f);
                    return saturation;
                case EXPOSURE:
                    GPUImageExposureFilter exposure = new GPUImageExposureFilter(0.0f);
                    return exposure;
                case HIGHLIGHT_SHADOW:
                    GPUImageHighlightShadowFilter highlight = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                    return highlight;
                case MONOCHROME:
                    float[] filter = new float[4];
                    filter[0] = 0.6f;
                    filter[1] = 0.45f;
                    filter[2] = 0.3f;
                    filter[3] = 1.0f;
                    GPUImageMonochromeFilter monochrome = new GPUImageMonochromeFilter(1.0f,
                            filter);
                    return monochrome;
                case OPACITY:
                    GPUImageOpacityFilter opacityFilter = new GPUImageOpacityFilter(1.0f);
                    return opacityFilter;
                case RGB:
                    GPUImageRGBFilter rgbFilter = new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
                    return rgbFilter;

                case WHITE_BALANCE:
                    GPUImageWhiteBalanceFilter whiteBalance = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                    return whiteBalance;
                case VIGNETTE:
                    // The centre is in normalized image coordinates, so 0.5, 0.5 is the middle;
                    // the vignette is black, with start 0.3 and end 0.75.
                    PointF centerPoint = new PointF();
                    centerPoint.x = 0.5f;
                    centerPoint.y = 0.5f;
                    GPUImageVignetteFilter vignette = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                    return vignette;
                case TONE_CURVE:
                    GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                    // Opens the raw curve resource and reads it on every call for this type.
                    InputStream inputStream = getResources().openRawResource(R.raw.tone_cuver_sample);
                    toneCurve.setFromCurveFileInputStream(inputStream);
                    return toneCurve;
                case BLEND_COLOR_BURN:
                    return createBlendFilter(GPUImageColorBurnBlendFilter.class);
                case BLEND_COLOR_DODGE:
                    return createBlendFilter(GPUImageColorDodgeBlendFilter.class);
                case BLEND_DARKEN:
                    return createBlendFilter(GPUImageDarkenBlendFilter.class);
                case BLEND_DIFFERENCE:
                    return createBlendFilter(GPUImageDifferenceBlendFilter.class);
                case BLEND_DISSOLVE:
                    return createBlendFilter(GPUImageDissolveBlendFilter.class);
                case BLEND_EXCLUSION:
                    return createBlendFilter(GPUImageExclusionBlendFilter.class);
                case BLEND_SOURCE_OVER:
                    return createBlendFilter(GPUImageSourceOverBlendFilter.class);
                case BLEND_HARD_LIGHT:
                    return createBlendFilter(GPUImageHardLightBlendFilter.class);
                case BLEND_LIGHTEN:
                    return createBlendFilter(GPUImageLightenBlendFilter.class);
                case BLEND_ADD:
                    return createBlendFilter(GPUImageAddBlendFilter.class);
                case BLEND_DIVIDE:
                    return createBlendFilter(GPUImageDivideBlendFilter.class);
                case BLEND_MULTIPLY:
                    return createBlendFilter(GPUImageMultiplyBlendFilter.class);
                case BLEND_OVERLAY:
                    return createBlendFilter(GPUImageOverlayBlendFilter.class);
                case BLEND_SCREEN:
                    return createBlendFilter(GPUImageScreenBlendFilter.class);
                case BLEND_ALPHA:
                    return createBlendFilter(GPUImageAlphaBlendFilter.class);
                case BLEND_COLOR:
                    return createBlendFilter(GPUImageColorBlendFilter.class);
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
                    return createBlendFilter(GPUImageChromaKeyBlendFilter.class);
                case BLEND_NORMAL:
                    return createBlendFilter(GPUImageNormalBlendFilter.class);
                case LOOKUP_AMATORKA:
                    GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                    // The lookup-table image is decoded from resources on each call.
                    lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.lookup_amatorka));
                    return lookupFilter;
                case I_1977:
                    return new Filter1977(InstaActivity.this);
                case I_AMARO:
                    return new FilterAmaro(InstaActivity.this);
                case I_BRANNAN:
                    return new FilterBrannan(InstaActivity.this);
                case I_EARLYBIRD:
                    return new FilterEarlybird(InstaActivity.this);
                case I_HEFE:
                    return new FilterHefe(InstaActivity.this);
                case I_HUDSON:
                    return new FilterHudson(InstaActivity.this);
                case I_INKWELL:
                    return new FilterInkwell(InstaActivity.this);
                case I_LOMO:
                    return new FilterLomo(InstaActivity.this);
                case I_LORDKELVIN:
                    return new FilterLordKelvin(InstaActivity.this);
                case I_NASHVILLE:
                    return new FilterNashville(InstaActivity.this);
                case I_RISE:
                    return new FilterRise(InstaActivity.this);
                case I_SIERRA:
                    return new FilterSierra(InstaActivity.this);
                case I_SUTRO:
                    return new FilterSutro(InstaActivity.this);
                case I_TOASTER:
                    return new FilterToaster(InstaActivity.this);
                case I_VALENCIA:
                    return new FilterValencia(InstaActivity.this);
                case I_WALDEN:
                    return new FilterWalden(InstaActivity.this);
                case I_XPROII:
                    return new FilterXProII(InstaActivity.this);
                default:
                    // Reached only by a type that has no case above.
                    throw new IllegalStateException("No filter of that type!");
            }
        }

        /**
         * Creates the class by reflection, so each blend class needs an accessible no-argument
         * constructor, and sets the launcher icon as the second input. Any failure is printed and
         * null is returned to the caller.
         */
        private GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
            GPUImageTwoInputFilter filter;
            try {
                filter = filterClass.newInstance();
                filter.setBitmap(BitmapFactory.decodeResource(InstaActivity.this
                        .getResources(), R.drawable.ic_launcher));
                return filter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Works on changes from a snapshot: savedMatrix is copied from currentMatrix when a gesture
     * starts, and each move rebuilds currentMatrix from it, so movement does not build up across
     * events.
     */
    private class MatrixTouchListener implements View.OnTouchListener {
        float downX;
        float downY;
        int touchMode = 0;/*0 -> none 1-> drag 2-> zoom-rotate */
        Matrix savedMatrix = new Matrix();
        Matrix currentMatrix = new Matrix();
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();// We can make downX,lastX,StartPoint as one
        float lastX;
        float lastY;
        /**
         * Finger spacing at the two-finger touch; the zoom scale is the current spacing divided by
         * this value.
         */
        float startDistance = 1f;
        private float startAngle;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // ACTION_MASK strips the pointer-index bits, so pointer-down and pointer-up events
            // reach their cases whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:// One finger Down
                    savedMatrix.set(currentMatrix);
                    startPoint.set(event.getX(), event.getY());
                    downX = event.getX();
                    downY = event.getY();
                    // For a one-finger drag that starts at (100, 200) and moves to (130, 180), the
                    // saved matrix is translated by exactly (30, -20).
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_UP:// Last finger up
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture; after one of two fingers is lifted,
                    // moves are ignored until a finger goes down again.
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Records the angle, spacing and midpoint of the first two pointers, so the
                    // move step can measure change from this moment.
                    startAngle = rotationOf(event);
                    startDistance = (float) spacing(event);
                    savedMatrix.set(currentMatrix);
                    midPointOf(midPoint, event);
                    touchMode = 2;
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastX = event.getX();
                    lastY = event.getY();
                    if (touchMode == 1) {
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postTranslate(event.getX() - startPoint.x,
                                event.getY() - startPoint.y);
                    } else if (touchMode == 2) { // Zoom or rotate
                        float dist = (float) spacing(event);
                        currentMatrix.set(savedMatrix);
                        // The scale step is skipped when the fingers are 10 pixels apart or less,
                        // so fingers very close together do not shrink the image sharply. With a
                        // starting spacing of 200 and a current spacing of 300, the scale is 1.5
                        // about the midpoint captured at pointer-down.
                        if (dist > 10f) {
                            float scale = (dist / startDistance);
                            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        // rotation
                        float angle = rotationOf(event) - startAngle;
                        currentMatrix.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                    }
                    break;
            }
            ((ImageView) view).setImageMatrix(currentMatrix);

            return true;
        }

        /**
         * Reads pointers 0 and 1, so it is only called while at least two pointers are down.
         */
        private double spacing(MotionEvent event) {
            double x = event.getX(0) - event.getX(1);
            double y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        }

        private void midPointOf(PointF midPoint, MotionEvent event) {
            midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        }

        private float rotationOf(MotionEvent event) {
            double delta_x = event.getX(0) - event.getX(1);
            double delta_y = event.getY(0) - event.getY(1);
            // atan2 gives the direction of the line from finger 1 to finger 0, which becomes -180
            // to 180 degrees after conversion.
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }

    }

    /**
     * Decodes the frame shape and blurs the background off the UI thread, then sets the layers on
     * the UI thread. Results travel through the frameBitmap and blurredBitmap fields as well as
     * the return value, and onPostExecute reads the fields.
     */
    private class BlurTask extends AsyncTask<String, Void, Bitmap> {
        String imagePath;

        /**
         * The constructor runs on the UI thread and sets bgImagePath before the task starts.
         */
        BlurTask(String imagePath) {
            this.imagePath = imagePath;
            bgImagePath = imagePath;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // position indexes borders.shapes here and borders.borders in onPostExecute; both need an
            // entry for every position the gallery can report.
            frameBitmap = BitmapFactory.decodeResource(getResources(), borders.shapes[position]);

            // For a picked background this is bgTempFile's path; for the first one it is the
            // ImageUri extra.
            Bitmap background = loadCroppedBitmap(imagePath);
            // Every background uses the same fixed blur radius of 25.
            int radius = 25;
            boolean canReuseInBitmap = true;
            blurredBitmap = StackBlur.blur(background, radius, canReuseInBitmap);
            return blurredBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap output) {
            // MaskBlender combines the blurred background with the frame shape before it becomes
            // the background layer; the frame image from borders.borders goes on the layer above.
            bgImageLayout.setBackgroundDrawable(new BitmapDrawable(MaskBlender.maskBitmap(blurredBitmap, frameBitmap)));
            frameLayout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                    borders.borders[position])));
            // Shows mainBitmap again, which takes the place of any filtered result on screen.
            mainImage.setImageBitmap(mainBitmap);

            super.onPostExecute(output);
        }
    }
}
