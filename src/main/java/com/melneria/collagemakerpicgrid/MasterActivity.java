/*
 * Runs the collage editor screen: it decodes the picked image paths into two to five grid slots,
 * then lets the user change the grid layout, background, frame ratio, padding and per-slot colour
 * filters before rendering the whole frame to a JPEG. The image paths and slot count arrive as
 * intent extras, and onCreate picks the matching grid layout before initViews wires the views and
 * calls loadImages. Menu clicks set currentMode and fill the shared Gallery with an adapter, and
 * onItemClick then reads currentMode to decide what a tapped gallery item means. Touching a photo
 * records selectedSlot, which chooses whether the next filter goes to one slot or to every slot.
 * The static instance field gives other screens a handle to this activity so they can add overlay
 * items through addPhoto.
 */
package com.melneria.collagemakerpicgrid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.melneria.collagemakerpicgrid.multitouch.items.BitmapPhotoItem;
import com.melneria.collagemakerpicgrid.multitouch.items.PhotoItem;
import com.melneria.collagemakerpicgrid.multitouch.photosortr.PhotoSortrView;
import com.melneria.collagemakerpicgrid.utils.BitmapScaler;
import com.melneria.collagemakerpicgrid.utils.CustomLayout;
import com.melneria.collagemakerpicgrid.utils.InterstitialAdManager;
import com.melneria.collagemakerpicgrid.utils.ResourceLists;
import com.melneria.collagemakerpicgrid.utils.StackBlur;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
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

public class MasterActivity extends androidx.fragment.app.FragmentActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Assigned in initViews and cleared in onDestroy only while it still points at this object, so
	 * a newer screen's reference is never wiped by an older one.
	 */
	public static MasterActivity instance = null;
	/**
	 * Raw array from the "all_path" extra; onCreate copies it into paths, which is what loadImages
	 * iterates each time the views are rebuilt.
	 */
	String[] allPaths;
	ArrayList<String> paths = new ArrayList<>();
	/**
	 * Layout Configurations
	 **/
	int count;
	/**
	 * The framed collage area; it holds the background, takes the ratio layout params, and its
	 * drawing cache is what saveCollage writes out.
	 */
	private RelativeLayout collageLayout;
	private RelativeLayout outerLayout;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;

	/**
	 * Slot occupancy flags filled strictly in order 1 to 5 by loadImages; onItemClick sets them
	 * all back to true before initViews reloads, otherwise the reloaded images would have no free
	 * slot.
	 */
	private boolean slot1Free = true;
	private boolean slot2Free = true;
	private boolean slot3Free = true;
	private boolean slot4Free = true;
	private boolean slot5Free = true;

	/**
	 * Slot containers whose corner radius and padding are adjusted; slots 3 to 5 stay null unless
	 * the chosen grid has that many slots, which is why the padding handler null-checks each one.
	 */
	private CustomLayout layout1;
	private CustomLayout layout2;
	private CustomLayout layout3;
	private CustomLayout layout4;
	private CustomLayout layout5;

	/**
	 * Pixel sizes read once in onCreate; width sets the square collage and the decode target, and
	 * both feed the ratio presets.
	 */
	private int screenWidth;
	private int screenHeight;

	private GPUImage gpuImage;
	private FilterFactory filterFactory;
	private Gallery gallery;
	private PhotoSortrView photoSorter;
	public ArrayList<PhotoItem> photoItems;
	/**
	 * Menu state read by onItemClick: 2 means pattern background, 5 background colour, 3 filter,
	 * 20 grid layout change.
	 */
	private int currentMode;
	/**
	 * Set only by the save button; when true, saveCollage opens ShareActivity with the saved file
	 * path.
	 */
	private boolean shareAfterSave = false;
	/**
	 * 0 applies a filter to all slots; 1 to 5 target one slot, set by onTouch from the ids given
	 * in initViews.
	 */
	private int selectedSlot = 0;
	/**
	 * Records which layout gallery (21 to 24, for 2 to 5 slots) is showing, so onItemClick maps
	 * the tapped index to a grid of the same slot count.
	 */
	private int pendingGallery;
	private AdView adView;
	private InterstitialAdManager interstitialAdManager;
	/**
	 * Scratch file shared by two flows: the picked background image is copied here before
	 * blurring, and saveCollage writes the rendered collage here before copying it to its final
	 * name.
	 */
	private File tempFile;

	/**
	 * Unfiltered decoded bitmaps per slot; filters are always applied to these originals, so a new
	 * filter replaces the previous one rather than stacking on it.
	 */
	private Bitmap photo1;
	private Bitmap photo2;
	private Bitmap photo3;
	private Bitmap photo4;
	private Bitmap photo5;

	/**
	 * Parallel lists: loadImages appends a bitmap and its view together, so the same index in each
	 * refers to one slot, which the all-slots filter loop depends on.
	 */
	private ArrayList<Bitmap> photos;
	private ArrayList<ImageView> imageViews;

	/**
	 * Decode image from path and resize it, helps in reducing memory usage
	 **/
	private Bitmap decodeSampledBitmap(String path) {
		// First pass only reads the image's dimensions into options without allocating pixel data.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int width = options.outWidth;
		int height = options.outHeight;

		// Halves both sides until neither exceeds 1000, doubling the sample size each time; for a
		// 4000x3000 image: 2000x1500 (2), then 1000x750 (4), and the loop stops because 1000 is
		// not greater than 1000, giving inSampleSize 4.
		int inSampleSize = 1;
		while (width > 1000 || height > 1000) {
			width = width / 2;
			height = height / 2;
			inSampleSize = inSampleSize * 2;
		}

		options.inJustDecodeBounds = false;

		// The actual decode uses a fresh Options object that carries only the computed sample
		// size.
		BitmapFactory.Options options1 = new BitmapFactory.Options();
		options1.inSampleSize = inSampleSize;

		// The subsampled bitmap is passed to BitmapScaler with screenWidth for both width and
		// height in CROP mode, matching the square slot area.
		return BitmapScaler.scale(BitmapFactory.decodeFile(path, options1), screenWidth, screenWidth, BitmapScaler.ScaleType.CROP);
	}


	/**
	 * Copies in 1024-byte chunks until read reports end of stream (-1); it closes neither stream,
	 * so the caller owns them, as in onActivityResult's try-with-resources.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Returns null before the first initViews and after this screen is destroyed, so callers must
	 * check the result.
	 */
	public static MasterActivity getInstance() {
		return instance;
	}

	/**
	 * Load images for the number of slots on the screen
	 **/
	private void loadImages() {

		// Each path is decoded and handed to the first free slot in order 1 to 5; once all five
		// flags are false, any further decoded bitmap is assigned to nothing.
		for (String path : paths) {

			Bitmap bitmap = decodeSampledBitmap(path);

			// Each branch stores the bitmap in its photoN field, shows it in its view and appends
			// both to photos and imageViews; the order of those statements inside a branch does
			// not change the list indexes.
			if (slot1Free) {

				photo1 = bitmap;
				photos.add(photo1);
				imageView1.setImageBitmap(photo1);
				imageViews.add(imageView1);
				slot1Free = false;
			} else if (slot2Free) {

				photo2 = bitmap;
				imageView2.setImageBitmap(photo2);
				imageViews.add(imageView2);
				photos.add(photo2);
				slot2Free = false;

			} else if (slot3Free) {

				photo3 = bitmap;
				imageView3.setImageBitmap(photo3);
				imageViews.add(imageView3);
				photos.add(photo3);
				slot3Free = false;

			} else if (slot4Free) {

				photo4 = bitmap;
				imageView4.setImageBitmap(photo4);
				photos.add(photo4);
				imageViews.add(imageView4);
				slot4Free = false;

			} else if (slot5Free) {

				photo5 = bitmap;
				imageView5.setImageBitmap(photo5);
				slot5Free = false;
				photos.add(photo5);
				imageViews.add(imageView5);
			}
		}

	}

	/**
	 * Initialize all the layout elements, views set their listeners
	 **/
	private void initViews() {

		// Runs on every layout change as well as on create, so instance, the GPU helper, filter
		// factory, lists and ad request are all recreated each time.
		instance = this;

		// One GPUImage instance is reused for every filter application in onItemClick.
		gpuImage = new GPUImage(this);
		filterFactory = new FilterFactory();

		// New lists are needed here because loadImages appends to them; reusing the old ones after
		// a layout switch would mix views from the discarded layout.
		imageViews = new ArrayList<>();
		photos = new ArrayList<>();

		// Banner AdView
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Interstitial Ad
		interstitialAdManager = new InterstitialAdManager(this);
		// Both containers come from the freshly inflated layout; outerLayout receives the outer
		// padding from the seek bar.
		collageLayout = findViewById(R.id.mlayout);
		outerLayout = findViewById(R.id.newlyt);

		// The sticker/text overlay view starts inactive; only the text button turns it on.
		photoSorter = findViewById(R.id.photoSorter);
		photoSorter.setVisibility(View.VISIBLE);
		photoSorter.setPhotoSorterActive(false);
		// Overlay items added via addPhoto; a fresh list means a layout change drops previously
		// added overlays.
		photoItems = new ArrayList<PhotoItem>();

		// imageView3
		if (count == 3) {
			// Views for slots 3 to 5 are looked up only when count says the layout has them, and
			// each gets a plain numeric id 3 to 5 so onTouch can switch on it.
			imageView3 = findViewById(R.id.image3);
			imageView3.setId(3);
			imageView3.setOnTouchListener(this);
			layout3 = findViewById(R.id.image3lyt);
			layout3.setCornerRadius(0);

		} else if (count == 4) {

			imageView3 = findViewById(R.id.image3);
			imageView3.setId(3);

			imageView4 = findViewById(R.id.image4);
			imageView4.setId(4);

			imageView3.setOnTouchListener(this);
			imageView4.setOnTouchListener(this);

			layout3 = findViewById(R.id.image3lyt);
			layout4 = findViewById(R.id.image4lyt);

			layout3.setCornerRadius(0);
			layout4.setCornerRadius(0);

		} else if (count == 5) {

			imageView3 = findViewById(R.id.image3);
			imageView3.setId(3);

			imageView4 = findViewById(R.id.image4);
			imageView4.setId(4);

			imageView5 = findViewById(R.id.image5);
			imageView5.setId(5);

			imageView3.setOnTouchListener(this);
			imageView4.setOnTouchListener(this);
			imageView5.setOnTouchListener(this);

			layout3 = findViewById(R.id.image3lyt);
			layout4 = findViewById(R.id.image4lyt);
			layout5 = findViewById(R.id.image5lyt);

			layout3.setCornerRadius(0);
			layout4.setCornerRadius(0);
			layout5.setCornerRadius(0);
		}

		// Setting Panel
		findViewById(R.id.settingPanel).setVisibility(View.GONE);
		// The activity itself handles both seek bars, telling them apart by id in
		// onProgressChanged.
		SeekBar paddingSeekBar = findViewById(R.id.paddingSeekbar);
		paddingSeekBar.setOnSeekBarChangeListener(this);

		SeekBar outerPaddingSeekbar = findViewById(R.id.outerPaddingSeekbar);
		outerPaddingSeekbar.setOnSeekBarChangeListener(this);

		// One shared gallery serves patterns, colours, filters and layouts; it starts hidden and
		// each menu button swaps its adapter.
		gallery = findViewById(R.id.commonGallery1);
		gallery.setOnItemClickListener(this);
		gallery.setVisibility(View.GONE);

		findViewById(R.id.layoutBtn).setOnClickListener(this);
		findViewById(R.id.backgroundBtn).setOnClickListener(this);
		findViewById(R.id.settingBtn).setOnClickListener(this);
		findViewById(R.id.saveBtn).setOnClickListener(this);
		findViewById(R.id.filterBtn).setOnClickListener(this);
		findViewById(R.id.ratioBtn).setOnClickListener(this);
		findViewById(R.id.textBtn).setOnClickListener(this);

		findViewById(R.id.btn_pattern).setOnClickListener(this);
		findViewById(R.id.btn_add_image).setOnClickListener(this);
		findViewById(R.id.btn_bg_color).setOnClickListener(this);
		findViewById(R.id.btn_white).setOnClickListener(this);

		findViewById(R.id.btn_ratio_1).setOnClickListener(this);
		findViewById(R.id.btn_ratio_2).setOnClickListener(this);
		findViewById(R.id.btn_ratio_3).setOnClickListener(this);

		// Initialize layout & imageview
		layout1 = findViewById(R.id.image1lyt);
		layout2 = findViewById(R.id.image2lyt);
		layout1.setCornerRadius(0);
		layout2.setCornerRadius(0);

		// Slots 1 and 2 exist in every grid, so they are wired unconditionally with ids 1 and 2.
		imageView1 = findViewById(R.id.image1);
		imageView1.setId(1);

		imageView2 = findViewById(R.id.image2);
		imageView2.setId(2);

		imageView1.setOnTouchListener(this);
		imageView2.setOnTouchListener(this);

		// Default 1:1 Ratio
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		// The default collage is a screenWidth square.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		collageLayout.setLayoutParams(params);

		// Load images into slots
		loadImages();
		// loadImages must follow the view lookups above, since it sets bitmaps into those views;
		// the temp file is then prepared for later pick or save.
		prepareTempFile();

		// A rebuilt layout starts with the filter target reset to all slots.
		selectedSlot = 0;

	}

	/**
	 * Read screen information
	 **/
	private void readScreenSize() {

		// Reads the default display's metrics in pixels.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		try {
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * To prepare tempFile and directories to share files
	 **/
	private void prepareTempFile() {

		// Creates the temp directory under external storage named after the app; the file itself
		// lands there only when external storage is mounted, otherwise it falls back to internal
		// files storage.
		String path = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(path + "/" + getString(R.string.app_name) + "/temp");
		myDir.mkdirs();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			tempFile = new File(path + "/" + getString(R.string.app_name) + "/temp/", "image_hello.png");
		else
			tempFile = new File(getFilesDir(), "image_hello.png");

	}

	/**
	 * Reset menu buttons while changing mode
	 **/
	private void resetMenuButtons() {

		// Puts every menu button back to its normal icon so that the caller can then mark just one
		// as active with its hover icon.
		findViewById(R.id.filterBtn).setBackgroundResource(R.mipmap.btn_filter);
		findViewById(R.id.settingBtn).setBackgroundResource(R.mipmap.btn_settings);
		findViewById(R.id.backgroundBtn).setBackgroundResource(R.mipmap.btn_bg);
		findViewById(R.id.textBtn).setBackgroundResource(R.mipmap.btn_text);
		findViewById(R.id.layoutBtn).setBackgroundResource(R.mipmap.btn_layout);
		findViewById(R.id.ratioBtn).setBackgroundResource(R.mipmap.btn_ratio);
	}

	/**
	 * Wraps the bitmap as a new overlay item, hands the whole list to the sorter view and forces a
	 * redraw so it appears at once.
	 */
	public void addPhoto(Bitmap bitmap) {
		photoItems.add(new BitmapPhotoItem(bitmap, MasterActivity.this.getResources()));
		photoSorter.setPhotos(this, photoItems);
		photoSorter.invalidate();
	}

	/**
	 * Overwrites dst. Both streams are closed, whether the copy succeeds or fails.
	 */
	public void copyFile(File src, File dst) throws IOException {
		// Uses the same 1024-byte copy loop as copyStream but stops when read returns 0 or less.
		try (InputStream in = new FileInputStream(src);
			 OutputStream out = new FileOutputStream(dst)) {

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}

	/**
	 * Re-prepares the temp file, then opens the system picker for images; request code 1 is what
	 * onActivityResult checks for.
	 */
	public void pickImage() {
		prepareTempFile();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * Save the collage and open the share screen if requested
	 **/
	protected void saveCollage() {

		// The drawing cache is the rendered collage including padding, background and filters; it
		// is disabled again after the copy has been written, or when a write fails.
		collageLayout.setDrawingCacheEnabled(true);
		// Requests a cache with high quality enabled; the bitmap covers everything collageLayout
		// currently draws.
		Bitmap alteredBitmap = collageLayout.getDrawingCache(true);

		// JPEG at quality 90 into the temp file; on failure the cache is released and the method
		// returns before any copy, scan, share or finish.
		try {
			FileOutputStream fout = new FileOutputStream(tempFile);
			alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
			collageLayout.setDrawingCacheEnabled(false);
			Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
			return;
		}

		// Final name uses the current time in milliseconds, placed in the app-named folder on
		// external storage; without mounted storage it becomes a file named "image" in internal
		// storage, overwritten on each save.
		String path = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(path + "/" + getString(R.string.app_name) + "/Grid");
		myDir.mkdirs();

		File savedFile;
		// Mount state is checked here, after the directories were already requested, to choose
		// between external and internal destinations.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			savedFile = new File(path + "/" + getString(R.string.app_name) + "/image" + System.currentTimeMillis() + ".jpg");
		else
			savedFile = new File(getFilesDir(), "image");
		try {
			copyFile(tempFile, savedFile);
		} catch (IOException e1) {
			e1.printStackTrace();
			collageLayout.setDrawingCacheEnabled(false);
			Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
			return;
		}

		collageLayout.setDrawingCacheEnabled(false);
		Toast.makeText(this, "Save to : " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();

		// Makes the saved picture visible to gallery apps: before KitKat by a media-mounted
		// broadcast on the DCIM folder, from KitKat on by scanning just the saved file; a failure
		// here is logged and the save still counts as done.
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))));
			else
				MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedFile.getPath()}, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
							}
						});

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// ShareActivity gets the absolute file path under the "ImageUri" extra.
		if (shareAfterSave) {
			Intent launchShareActivity = new Intent(this, ShareActivity.class);
			launchShareActivity.putExtra("ImageUri", savedFile.getAbsolutePath());
			startActivity(launchShareActivity);
		}

		// The interstitial is shown and the editor closes after every successful save, whether or
		// not sharing was requested.
		interstitialAdManager.showAd();
		finish();

	}

	/**
	 * Handles the background image picked through pickImage.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed picks return early and skip the super call.
		if (resultCode != RESULT_OK)
			return;

		// Copies the picked content into the temp file first so it can be decoded by path with the
		// same subsampling used for slot photos.
		if (requestCode == 1) {
			try {
				try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
					 FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
					copyStream(inputStream, fileOutputStream);
				}

				// The decoded, cropped image goes through StackBlur with radius 25 before use; the
				// third argument is passed as true.
				Bitmap bitmap = StackBlur.blur(decodeSampledBitmap(tempFile.getPath()), 25, true);

				// The blurred bitmap replaces the collage background; because every step sits in
				// the try with an empty catch, any failure leaves the existing background in place
				// without a message.
				collageLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} catch (Exception e) {

			}
		}

		// Passes the result on to the base class after local handling.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Click listener to handle clicks on views and buttons
	 **/
	@Override
	public void onClick(final View view) {
		// Each menu button hides the other panels and gallery where needed so only one option
		// panel is visible at a time.
		switch (view.getId()) {
			// Opens the background sub-menu; currentMode is set to 2 here, and the pattern and
			// colour buttons below set the final mode before the gallery is shown.
			case R.id.backgroundBtn:
				resetMenuButtons();
				findViewById(R.id.bgOptionLayout).setVisibility(View.VISIBLE);
				photoSorter.setPhotoSorterActive(false);
				currentMode = 2;
				findViewById(R.id.settingPanel).setVisibility(View.GONE);
				findViewById(R.id.ratioLayout).setVisibility(View.GONE);
				gallery.setVisibility(View.GONE);
				findViewById(R.id.backgroundBtn).setBackgroundResource(R.mipmap.btn_bg_hover);
				break;
			// Starts the image picker whose result becomes the blurred background.
			case R.id.btn_add_image:
				pickImage();
				break;
			// Colour palette gallery; mode 5 makes a tap parse a hex colour from
			// ResourceLists.colorHexes.
			case R.id.btn_bg_color:
				gallery.setVisibility(View.VISIBLE);
				gallery.setAdapter(new ColorPaletteAdapter(this));
				findViewById(R.id.bgOptionLayout).setVisibility(View.GONE);
				currentMode = 5;
				break;
			// Pattern gallery (sticker adapter type 2); mode 2 makes a tap set a pattern resource
			// as background.
			case R.id.btn_pattern:
				gallery.setVisibility(View.VISIBLE);
				gallery.setAdapter(new StickerAdapter(this, 2));
				findViewById(R.id.bgOptionLayout).setVisibility(View.GONE);
				currentMode = 2;
				break;

			case R.id.btn_white:
				collageLayout.setBackgroundColor(Color.WHITE);
				break;

			// Ratio presets are centred in the parent: 1 is a screenWidth square, 2 is full width
			// by 40% of screen height, 3 is 85% width by 70% height; on a 1080x1920 screen, preset
			// 2 gives 1080x768 and preset 3 gives 918x1344.
			case R.id.btn_ratio_1:
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				collageLayout.setLayoutParams(params);
				break;
			case R.id.btn_ratio_2:
				params = new RelativeLayout.LayoutParams(screenWidth, (int) (0.4 * screenHeight));
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				collageLayout.setLayoutParams(params);
				break;
			case R.id.btn_ratio_3:
				params = new RelativeLayout.LayoutParams((int) (0.85 * screenWidth), (int) (0.7 * screenHeight));
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				collageLayout.setLayoutParams(params);
				break;

			// Filter gallery (adapter type 3); its item order must match filterFactory.filters,
			// since onItemClick indexes that list with the tapped position.
			case R.id.filterBtn:
				resetMenuButtons();
				gallery.setVisibility(View.VISIBLE);
				currentMode = 3;
				photoSorter.setPhotoSorterActive(false);
				findViewById(R.id.ratioLayout).setVisibility(View.GONE);
				findViewById(R.id.bgOptionLayout).setVisibility(View.GONE);
				gallery.setVisibility(View.VISIBLE);
				findViewById(R.id.settingPanel).setVisibility(View.GONE);
				findViewById(R.id.filterBtn).setBackgroundResource(R.mipmap.btn_filter_hover);
				gallery.setAdapter(new StickerAdapter(this, 3));
				break;
			// Shows the layout gallery for the current slot count (21 to 24 for 2 to 5 slots) and
			// records it in pendingGallery; layoutBtn does not call resetMenuButtons before
			// marking itself.
			case R.id.layoutBtn:
				gallery.setVisibility(View.VISIBLE);
				currentMode = 20;
				findViewById(R.id.bgOptionLayout).setVisibility(View.GONE);
				findViewById(R.id.ratioLayout).setVisibility(View.GONE);
				findViewById(R.id.settingPanel).setVisibility(View.GONE);
				findViewById(R.id.layoutBtn).setBackgroundResource(R.mipmap.btn_layout_hover);
				if (count == 2) {
					pendingGallery = 21;
					gallery.setAdapter(new StickerAdapter(this, 21));
				} else if (count == 3) {
					pendingGallery = 22;
					gallery.setAdapter(new StickerAdapter(this, 22));
				} else if (count == 4) {
					pendingGallery = 23;
					gallery.setAdapter(new StickerAdapter(this, 23));
				} else if (count == 5) {
					pendingGallery = 24;
					gallery.setAdapter(new StickerAdapter(this, 24));
				}
				break;
			// Only toggles panel visibility; the actual resize happens in the ratio buttons above.
			case R.id.ratioBtn:
				gallery.setVisibility(View.GONE);
				findViewById(R.id.bgOptionLayout).setVisibility(View.GONE);
				findViewById(R.id.ratioLayout).setVisibility(View.VISIBLE);
				break;
			// The save button always sets shareAfterSave, so every save from here also opens the
			// share screen.
			case R.id.saveBtn:
				shareAfterSave = true;
				saveCollage();

				break;

			case R.id.settingBtn:
				resetMenuButtons();
				findViewById(R.id.bgOptionLayout).setVisibility(View.GONE);
				findViewById(R.id.ratioLayout).setVisibility(View.GONE);
				findViewById(R.id.settingBtn).setBackgroundResource(R.mipmap.btn_settings_hover);
				photoSorter.setPhotoSorterActive(false);
				gallery.setVisibility(View.GONE);
				findViewById(R.id.settingPanel).setVisibility(View.VISIBLE);
				break;
			// Activates the overlay view and opens TextActivity, flagged as launched from this
			// screen.
			case R.id.textBtn:
				resetMenuButtons();
				photoSorter.setPhotoSorterActive(true);
				gallery.setVisibility(View.GONE);
				findViewById(R.id.bgOptionLayout).setVisibility(View.GONE);
				findViewById(R.id.textBtn).setBackgroundResource(R.mipmap.btn_text_hover);
				findViewById(R.id.settingPanel).setVisibility(View.GONE);
				findViewById(R.id.ratioLayout).setVisibility(View.GONE);
				Intent intent = new Intent(this, TextActivity.class);
				intent.putExtra("isFromMaster", true);
				startActivity(intent);
				break;

		}

	}

	/**
	 * Layout choice depends on count, and readScreenSize must run before initViews because
	 * initViews sizes the collage from screenWidth.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// count defaults to 0 when the extra is absent, and then none of the layouts below is set.
		allPaths = getIntent().getStringArrayExtra("all_path");
		count = getIntent().getIntExtra("count", 0);
		paths.addAll(Arrays.asList(allPaths));

		if (count == 2)
			setContentView(R.layout.grid2_1);
		else if (count == 3)
			setContentView(R.layout.activity_grid3_1);
		else if (count == 4)
			setContentView(R.layout.activity_grid4_1);
		else if (count == 5)
			setContentView(R.layout.activity_grid5_1);

		// Screen metrics are read before views are wired so decode and ratio sizes are known.
		readScreenSize();
		initViews();

	}

	/**
	 * Inner class to handle different types of filters on the photo
	 **/
	private class FilterFactory {

		/**
		 * Ordered list of the filters offered in the filter gallery; position n here is what a tap
		 * on gallery item n applies.
		 */
		public List<FilterType> filters = new LinkedList<FilterType>();

		/**
		 * Adds 21 entries: 16 named I_ filters (I_RISE is not among them) followed by contrast,
		 * sepia, vignette, tone curve and the lookup filter; enum values not added here are never
		 * reached from the gallery.
		 */
		FilterFactory() {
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

		// Builds the filter for the given type
		private GPUImageFilter createFilter(final FilterType type) {
			// Every FilterType value currently has a case, so the default is reached only for a
			// value added to the enum without a matching case; each call builds a new filter
			// object.
			switch (type) {
				case CONTRAST: {
					// Fixed parameter values per case; there is no user control over strength.
					return new GPUImageContrastFilter(2.0f);
				}
				case GAMMA: {
					return new GPUImageGammaFilter(2.0f);
				}
				case INVERT: {
					return new GPUImageColorInvertFilter();
				}
				case PIXELATION: {
					return new GPUImagePixelationFilter();
				}
				case HUE: {
					return new GPUImageHueFilter(90.0f);
				}
				case BRIGHTNESS: {
					return new jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter(1.5f);
				}
				case GRAYSCALE: {
					return new GPUImageGrayscaleFilter();
				}
				case SEPIA: {
					return new GPUImageSepiaFilter();
				}
				case SHARPEN: {
					GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter();
					sharpen.setSharpness(2.0f);
					return sharpen;
				}
				case SOBEL_EDGE_DETECTION: {
					return new GPUImageSobelEdgeDetection();
				}
				case THREE_X_THREE_CONVOLUTION: {
					jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter convolution = new jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter();
					convolution.setConvolutionKernel(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f});
					return convolution;
				}
				case EMBOSS: {
					return new GPUImageEmbossFilter();
				}
				case POSTERIZE: {
					return new GPUImagePosterizeFilter();
				}
				case FILTER_GROUP: {
					List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
					filters.add(new GPUImageContrastFilter());
					filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
					filters.add(new GPUImageGrayscaleFilter());
					return new GPUImageFilterGroup(filters);
				}
				case SATURATION: {
					return new GPUImageSaturationFilter(1.0f);
				}
				case EXPOSURE: {
					return new GPUImageExposureFilter(0.0f);
				}
				case HIGHLIGHT_SHADOW: {
					return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
				}
				case MONOCHROME: {
					return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
				}
				case OPACITY: {
					return new GPUImageOpacityFilter(1.0f);
				}
				case RGB: {
					return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
				}
				case WHITE_BALANCE: {
					return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
				}
				case VIGNETTE: {
					PointF centerPoint = new PointF();
					centerPoint.x = 0.5f;
					centerPoint.y = 0.5f;
					return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
				}
				case BLEND_COLOR_BURN: {
					return createBlendFilter(GPUImageColorBurnBlendFilter.class);
				}
				case BLEND_COLOR_DODGE: {
					return createBlendFilter(GPUImageColorDodgeBlendFilter.class);
				}
				case BLEND_DARKEN: {
					return createBlendFilter(GPUImageDarkenBlendFilter.class);
				}
				case BLEND_DISSOLVE: {
					return createBlendFilter(GPUImageDissolveBlendFilter.class);
				}
				case BLEND_EXCLUSION: {
					return createBlendFilter(GPUImageExclusionBlendFilter.class);
				}
				case BLEND_DIFFERENCE: {
					return createBlendFilter(GPUImageDifferenceBlendFilter.class);
				}
				case BLEND_SOURCE_OVER: {
					return createBlendFilter(GPUImageSourceOverBlendFilter.class);
				}
				case BLEND_HARD_LIGHT: {
					return createBlendFilter(GPUImageHardLightBlendFilter.class);
				}
				case BLEND_LIGHTEN: {
					return createBlendFilter(GPUImageLightenBlendFilter.class);
				}
				case BLEND_ADD: {
					return createBlendFilter(jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter.class);
				}
				case BLEND_DIVIDE: {
					return createBlendFilter(GPUImageDivideBlendFilter.class);
				}
				case BLEND_MULTIPLY: {
					return createBlendFilter(GPUImageMultiplyBlendFilter.class);
				}
				case BLEND_OVERLAY: {
					return createBlendFilter(GPUImageOverlayBlendFilter.class);
				}
				case BLEND_SCREEN: {
					return createBlendFilter(GPUImageScreenBlendFilter.class);
				}
				case BLEND_ALPHA: {
					return createBlendFilter(jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter.class);
				}
				case BLEND_COLOR: {
					return createBlendFilter(jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter.class);
				}
				case BLEND_HUE: {
					return createBlendFilter(GPUImageHueBlendFilter.class);
				}
				case BLEND_SATURATION: {
					return createBlendFilter(GPUImageSaturationBlendFilter.class);
				}
				case BLEND_LUMINOSITY: {
					return createBlendFilter(GPUImageLuminosityBlendFilter.class);
				}
				case BLEND_LINEAR_BURN: {
					return createBlendFilter(GPUImageLinearBurnBlendFilter.class);
				}
				case BLEND_SOFT_LIGHT: {
					return createBlendFilter(GPUImageSoftLightBlendFilter.class);
				}
				case BLEND_SUBTRACT: {
					return createBlendFilter(GPUImageSubtractBlendFilter.class);
				}
				case BLEND_CHROMA_KEY: {
					return createBlendFilter(jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter.class);
				}
				case BLEND_NORMAL: {
					return createBlendFilter(GPUImageNormalBlendFilter.class);
				}

				case LOOKUP_AMATORKA: {
					GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
					// The lookup filter takes its table from the lookup_amatorka drawable.
					amatorka.setBitmap(BitmapFactory.decodeResource(MasterActivity.this.getResources(), R.drawable.lookup_amatorka));
					return amatorka;
				}

				case TONE_CURVE: {
					GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
					// Tone curve reads its curve data from the raw resource stream.
					toneCurve.setFromCurveFileInputStream(MasterActivity.this.getResources().openRawResource(R.raw.tone_cuver_sample));

					return toneCurve;
				}

				case I_1977:
					// The I_ filters are built from the base context rather than the activity.
					return new Filter1977(MasterActivity.this.getBaseContext());
				case I_AMARO:
					return new FilterAmaro(MasterActivity.this.getBaseContext());
				case I_BRANNAN:
					return new FilterBrannan(MasterActivity.this.getBaseContext());
				case I_EARLYBIRD:
					return new FilterEarlybird(MasterActivity.this.getBaseContext());
				case I_HEFE:
					return new FilterHefe(MasterActivity.this.getBaseContext());
				case I_HUDSON:
					return new FilterHudson(MasterActivity.this.getBaseContext());
				case I_INKWELL:
					return new FilterInkwell(MasterActivity.this.getBaseContext());
				case I_LOMO:
					return new FilterLomo(MasterActivity.this.getBaseContext());
				case I_LORDKELVIN:
					return new FilterLordKelvin(MasterActivity.this.getBaseContext());
				case I_NASHVILLE:
					return new FilterNashville(MasterActivity.this.getBaseContext());
				case I_RISE:
					return new FilterRise(MasterActivity.this.getBaseContext());
				case I_SIERRA:
					return new FilterSierra(MasterActivity.this.getBaseContext());
				case I_SUTRO:
					return new FilterSutro(MasterActivity.this.getBaseContext());
				case I_TOASTER:
					return new FilterToaster(MasterActivity.this.getBaseContext());
				case I_VALENCIA:
					return new FilterValencia(MasterActivity.this.getBaseContext());
				case I_WALDEN:
					return new FilterWalden(MasterActivity.this.getBaseContext());
				case I_XPROII:
					return new FilterXProII(MasterActivity.this.getBaseContext());

				default:
					throw new IllegalStateException("No filter of that type!");
			}

		}

		/**
		 * Instantiates the blend class through its no-argument constructor and sets the launcher
		 * icon as the second input bitmap.
		 */
		private GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
			try {
				GPUImageTwoInputFilter filter = filterClass.newInstance();
				filter.setBitmap(BitmapFactory.decodeResource(MasterActivity.this.getResources(), R.drawable.ic_launcher));
				return filter;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Destroys the banner ad with the screen.
	 */
	@Override
	public void onDestroy() {
		// Release ads
		if (adView != null)
			adView.destroy();
		// A destroyed screen is no longer handed out to TextActivity.
		if (instance == this)
			instance = null;

		super.onDestroy();
	}

	/**
	 * Click Listener for Common Adapter
	 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int currentItem, long itemId) {

		// Interprets the tapped index by currentMode; the index comes from whichever adapter the
		// last menu button installed, so mode and adapter must stay in step.
		if (currentMode == 2) // Background
			collageLayout.setBackgroundResource(ResourceLists.patternBackgrounds[currentItem]);

		else if (currentMode == 5) // Background color
			collageLayout.setBackgroundColor(Color.parseColor(ResourceLists.colorHexes[currentItem]));

		else if (currentMode == 20) { // Collage Mode/Layout

			// Set layout according to pendingGallery and currentItem
			if (pendingGallery == 21) {
				// Each pendingGallery value maps item positions to layouts with the same slot
				// count, so count is unchanged in effect; a position with no case keeps the
				// current layout but still reloads below.
				switch (currentItem) {
					case 0:
						setContentView(R.layout.grid2_1);
						count = 2;
						break;
					case 1:
						setContentView(R.layout.grid2_2);
						count = 2;
						break;
				}

			} else if (pendingGallery == 22) {
				switch (currentItem) {
					case 0:
						setContentView(R.layout.activity_grid3_1);
						count = 3;
						break;
					case 1:
						setContentView(R.layout.activity_grid3_2);
						count = 3;
						break;
					case 2:
						setContentView(R.layout.activity_grid3_3);
						count = 3;
						break;
					case 3:
						setContentView(R.layout.activity_grid3_4);
						count = 3;
						break;
					case 4:
						setContentView(R.layout.activity_grid3_5);
						count = 3;
						break;
					case 5:
						setContentView(R.layout.activity_grid3_6);
						count = 3;
						break;

				}

			} else if (pendingGallery == 23) {
				switch (currentItem) {
					case 0:
						setContentView(R.layout.activity_grid4_1);
						count = 4;
						break;
					case 1:
						setContentView(R.layout.activity_grid4_2);
						count = 4;
						break;
					case 2:
						setContentView(R.layout.activity_grid4_3);
						count = 4;
						break;
					case 3:
						setContentView(R.layout.activity_grid4_4);
						count = 4;
						break;
					case 4:
						setContentView(R.layout.activity_grid4_5);
						count = 4;
						break;
					case 5:
						setContentView(R.layout.activity_grid4_6);
						count = 4;
						break;

				}

			} else if (pendingGallery == 24) {
				switch (currentItem) {
					case 0:
						setContentView(R.layout.activity_grid5_1);
						count = 5;
						break;
					case 1:
						setContentView(R.layout.activity_grid5_2);
						count = 5;
						break;
					case 2:
						setContentView(R.layout.activity_grid5_3);
						count = 5;
						break;
					case 3:
						setContentView(R.layout.activity_grid5_4);
						count = 5;
						break;
					case 4:
						setContentView(R.layout.activity_grid5_5);
						count = 5;
						break;
					case 5:
						setContentView(R.layout.activity_grid5_6);
						count = 5;
						break;

				}

			}

			// All slots must be marked free before initViews, otherwise loadImages would find no
			// free slot and the new layout would stay empty.
			slot1Free = true;
			slot2Free = true;
			slot3Free = true;
			slot4Free = true;
			slot5Free = true;

			// Re-runs the full setup on the new content view, reloading every image from paths and
			// losing filters, padding, background and overlays applied earlier.
			initViews();

		} else if (currentMode == 3) { // Filter mode

			// Builds the filter for the tapped position and installs it on the shared GPUImage
			// before any bitmap is processed.
			gpuImage.setFilter(filterFactory.createFilter(filterFactory.filters.get(currentItem)));

			// With no slot selected, every view gets the filter applied to the original bitmap at
			// its matching index in photos.
			if (selectedSlot == 0) {
				for (ImageView img : imageViews) {
					if (img != null) {
						img.setImageBitmap(gpuImage.getBitmapWithFilterApplied(photos.get(imageViews.indexOf(img))));
						// Clears the GPU image after each slot so the next bitmap is processed on
						// its own.
						gpuImage.deleteImage();
					}
				}
			} else {
				// A selected slot 1 to 5 filters only that slot's original photo; any other value
				// matches no branch and leaves all views as they were.
				if (selectedSlot == 1) {
					Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(photo1);
					imageView1.setImageBitmap(bitmap);
				} else if (selectedSlot == 2) {
					Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(photo2);
					imageView2.setImageBitmap(bitmap);
				} else if (selectedSlot == 3) {
					Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(photo3);
					imageView3.setImageBitmap(bitmap);
				} else if (selectedSlot == 4) {
					Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(photo4);
					imageView4.setImageBitmap(bitmap);
				} else if (selectedSlot == 5) {
					Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(photo5);
					imageView5.setImageBitmap(bitmap);
				}


			}

			// Clears the image held by GPUImage once the filter pass is done.
			gpuImage.deleteImage();

		}

	}

	/**
	 * The D-pad centre key is forwarded to the overlay view and consumed; other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			photoSorter.centerKeyPressed();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pauses the banner ad before the base pause.
	 */
	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();

		super.onPause();
	}

	/**
	 * Both seek bars report here; their ids decide which padding changes.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int id = seekBar.getId();

		// Outer padding uses the raw progress as pixels on all four sides of the outer container.
		if (id == R.id.outerPaddingSeekbar) {
			outerLayout.setPadding(progress, progress, progress, progress);
		} else if (id == R.id.paddingSeekbar) {
			// Integer compound division truncates: progress 120 becomes 2 (120 / 50 = 2.4), and
			// any value below 50 becomes 0; the result goes to every slot container that exists.
			progress /= 50f;
			if (layout1 != null)
				layout1.setPaddingValue(progress);

			if (layout2 != null)
				layout2.setPaddingValue(progress);

			if (layout3 != null)
				layout3.setPaddingValue(progress);

			if (layout4 != null)
				layout4.setPaddingValue(progress);

			if (layout5 != null)
				layout5.setPaddingValue(progress);

		}

	}

	/**
	 * Requests a fresh interstitial on each resume so one is ready when a save finishes; both ad
	 * objects are null-checked.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (interstitialAdManager != null)
			interstitialAdManager.requestAd();

		if (adView != null)
			adView.resume();

	}

	/**
	 * Seek bar tracking start and stop need no handling; only progress changes matter.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Check and change the selected slot for filter application
	 **/
	@Override
	public boolean onTouch(View view, MotionEvent e) {

		// Reads the numeric id assigned in initViews (1 to 5) to set which slot the next filter
		// targets; id 6 also sets selectedSlot, though no filter branch handles 6.
		int id = view.getId();

		switch (id) {
			case 1:
				selectedSlot = 1;
				break;
			case 2:
				selectedSlot = 2;
				break;
			case 3:
				selectedSlot = 3;
				break;
			case 4:
				selectedSlot = 4;
				break;
			case 5:
				selectedSlot = 5;
				break;
			case 6:
				selectedSlot = 6;
				break;


		}

		// Returning false leaves the touch unconsumed, so the view's normal touch handling still
		// runs.
		return false;
	}

	/**
	 * All filter kinds createFilter can build; only those added to FilterFactory.filters are
	 * offered in the gallery.
	 */
	enum FilterType {

		CONTRAST, GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA, BRIGHTNESS, INVERT, HUE, PIXELATION,
		SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE, BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE,
		BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA, BLEND_COLOR,
		BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT, BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA, I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD,
		I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII
	}

}
