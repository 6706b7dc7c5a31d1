/*
 * Entry screen that picks a collage mode, secures storage permission and opens the gallery picker.
 * Each mode button writes a code to the static ResourceLists.currentIndex and then calls
 * checkStoragePermission. That shared field is read again after the permission result, so it must
 * be set first. Codes 18 and 19 open the single pick action and every other code the multiple pick
 * action, both in CustomGalleryActivity. onCreate also loads the banner ad, creates the
 * interstitial manager used after each picker launch, and configures the global image loader.
 */
package com.melneria.collagemakerpicgrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.melneria.collagemakerpicgrid.multipleimage.CustomGalleryActivity;
import com.melneria.collagemakerpicgrid.utils.InterstitialAdManager;
import com.melneria.collagemakerpicgrid.utils.ResourceLists;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends Activity implements View.OnClickListener {

    private AdView adView;
    private InterstitialAdManager helper;
    /**
     * Stays null if initImageLoader throws, because that exception is swallowed.
     */
    ImageLoader imageLoader;


    private void  initImageLoader() {
        try {
            // Hidden folder under the external storage root; mkdirs just returns false if it
            // already exists.
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/.temp_tmp";
            new File(CACHE_DIR).mkdirs();
            StorageUtils.getOwnCacheDirectory(getBaseContext(), CACHE_DIR);

            // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving memory
            // per cached image.
            DisplayImageOptions options=new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();


            // The weak memory cache lets cached bitmaps be collected under memory pressure, and
            // the options above become the defaults for every display call.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())

                    .defaultDisplayImageOptions(options)
                    .memoryCache(new WeakMemoryCache())
                    .build();


            // ImageLoader is a process-wide singleton, so this init configures it for later
            // screens as well.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

        } catch (Exception e) {
        }
    }
    /**
     * Both pickers start the same activity, and only the intent action string differs between
     * them.
     */
    private void openMultiPicker(){
        Intent i = new Intent(this, CustomGalleryActivity.class);
        i.setAction("luminous.ACTION_MULTIPLE_PICK");
        startActivity(i);
        // The interstitial is shown right after the picker is started, so it appears over the new
        // screen.
        helper.showAd();
    }

    private void openPicker() {
        Intent i = new Intent(this, CustomGalleryActivity.class);
        i.setAction("luminous.ACTION_PICK");
        startActivity(i);
        helper.showAd();
    }
    /**
     * Opens this app's system details page, where the user can grant the storage permissions by
     * hand after a denial.
     */
    private void openAppSettings(){
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", this.getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Index 0 and index 1 are checked separately below, so the order of this array matters.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public void checkStoragePermission() {
        // Before API 23 permissions are granted at install time, so the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // Access counts as granted only when both permissions are held; one missing is enough
            // to start the request flow.
            if (ContextCompat.checkSelfPermission(this,
                    permissions[0]) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                    permissions[1]) != PackageManager.PERMISSION_GRANTED) {


                    // When neither rationale flag is set, as on a first request or after "don't
                    // ask again", the system request runs. If either flag is set, the custom
                    // dialog points the user to settings instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {

                        // This request code is matched in onRequestPermissionsResult, so both
                        // places must use the same value.
                        ActivityCompat.requestPermissions(this, permissions, 112);
                    }
                    else {
                        showPermissionDialog();

                    }
            }
            else if(ResourceLists.currentIndex==18||ResourceLists.currentIndex==19){
                openPicker();
            }else {
                openMultiPicker();

            }
        } else if (ResourceLists.currentIndex == 18 || ResourceLists.currentIndex == 19) {
            openPicker();
        } else {
            openMultiPicker();
        }
    }
    public void showPermissionDialog() {
        // Not cancelable, so the dialog closes only through its two buttons.
        final Dialog dialog= new Dialog(this,R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_permission_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.btn_permission_dialog_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Every case stores its mode code before checking permission, because the picker choice is
        // made from that code, possibly later in the permission callback.
        switch (view.getId()){
            case R.id.btn_gridcollage:
                ResourceLists.currentIndex=17;
                checkStoragePermission();
                break;
            case R.id.btn_freestyle:
                ResourceLists.currentIndex=16;
                checkStoragePermission();
                break;
            case R.id.btn_pip:
                ResourceLists.currentIndex=18;
                checkStoragePermission();
                break;
            case R.id.btn_instasquare:
                ResourceLists.currentIndex=19;
                checkStoragePermission();
                break;
            case R.id.btn_filmstrip:
                ResourceLists.currentIndex=25;
                checkStoragePermission();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        helper = new InterstitialAdManager(this);
        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        findViewById(R.id.btn_gridcollage).setOnClickListener(this);
        findViewById(R.id.btn_freestyle).setOnClickListener(this);
        findViewById(R.id.btn_pip).setOnClickListener(this);
        findViewById(R.id.btn_instasquare).setOnClickListener(this);
        findViewById(R.id.btn_filmstrip).setOnClickListener(this);
        initImageLoader();
    }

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

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Both entries start as denied and are overwritten by the returned results. Only both
        // reported as granted open the picker; an interrupted request leads to the dialog.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);

        // permissions and grantResults are parallel arrays, so index i pairs a name with its
        // result.
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        switch (requestCode) {
            case 112:
                // Both keys were pre-filled above, so get never returns null here and unboxing the
                // result cannot throw.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    if (ResourceLists.currentIndex == 18 || ResourceLists.currentIndex == 19) {
                        openPicker();
                    } else {
                        openMultiPicker();
                    }
                } else {
                    // Permission Denied

                   showPermissionDialog();
                }
                break;
            default:
                // Other request codes pass through to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An interstitial is requested on each resume so one can be shown after the next picker
        // launch. The banner is paused and resumed along with the activity.
        if(helper!=null){
            helper.requestAd();
        }
        if (adView != null) {
            adView.resume();
        }
    }

}
