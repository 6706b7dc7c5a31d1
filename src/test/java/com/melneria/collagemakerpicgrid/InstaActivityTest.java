/*
 * Robolectric tests that drive InstaActivity through its buttons, its shared gallery and raw touch
 * events, then check the bitmaps on mainImage, bgImage and frameLyt, the saved file and the share
 * intent. Every test begins with start, which launches the screen on a photo path and waits until
 * bgImage has a background. tap opens a gallery with a button and then picks a position in
 * commonGallery. ev builds multi-finger MotionEvents for the drag and pinch test. The filter
 * checks read the private gpuImage field and its mFilter through ReflectionHelpers, so they depend
 * on those field names.
 */
package com.melneria.collagemakerpicgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melneria.collagemakerpicgrid.filters.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.*;

@RunWith(RobolectricTestRunner.class)
public class InstaActivityTest {

    /**
     * Set again by each start call; every helper reads the screen through this field, so a second
     * start moves all later checks to the new instance.
     */
    private InstaActivity activity;

    private void start(String path) throws Exception {
        // setup() runs the activity through create, start and resume, so the views exist once it
        // returns.
        activity = Robolectric.buildActivity(InstaActivity.class,
                new Intent().putExtra("ImageUri", path)).setup().get();
        // The background is not set when setup returns, so this waits for the first one before any
        // test reads it.
        bgAfter(null);
    }

    /**
     * Polls until bgImage has a background that is neither null nor the same object as old, for at
     * most 1000 rounds of about 10 ms each (roughly ten seconds). After that it returns whatever
     * background is there, so callers that need a change check it themselves, as assertNotSame
     * does in the frame test.
     */
    private Bitmap bgAfter(Drawable old) throws Exception {
        View bg = activity.findViewById(R.id.bgImage);
        for (int i = 0; i < 1000 && (bg.getBackground() == null || bg.getBackground() == old); i++) {
            // Idling runs main-thread work that is already posted, and the sleep gives work off
            // the main thread time to post its result before the next round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ((BitmapDrawable) bg.getBackground()).getBitmap();
    }

    private Bitmap shown(int id) {
        View v = activity.findViewById(id);
        // ImageViews are read through their drawable and other views through their background, so
        // one helper covers mainImage, bgImage and frameLyt.
        return ((BitmapDrawable) (v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground())).getBitmap();
    }

    private void tap(int button, int position) {
        activity.findViewById(button).performClick();
        Gallery gallery = activity.findViewById(R.id.commonGallery);
        // The item view is null and the row id equals the position, so the click listener sees
        // position as both arguments.
        gallery.performItemClick(null, position, position);
    }

    /**
     * xy is a flat list of x,y pairs, one pointer for each pair, with ids 0, 1 and so on; with an
     * odd count the last value is dropped. For example ev(ACTION_MOVE, 100, 100, 100, 300) gives
     * two pointers.
     */
    private static MotionEvent ev(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // Both times are 0, precision is 1 and the state, device, edge, source and flag arguments
        // are all 0; only the action and the pointers matter to the tests.
        return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Photo over its blurred, shape-masked copy and the frame; save numbers the file after the stored count and shares it. */
    @Test
    public void showsPhotoOverMaskedBlurAndSavesNumbered() throws Exception {
        // With a stored count of 4, the first save must be numbered 5 and the one after a restart
        // 6.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("count", 4).commit();
        String photo = Photos.write("insta.jpg", 400, 300, Color.RED);
        start(photo);
        Bitmap main = shown(R.id.mainImage);
        // A 400x300 photo must be shown at 320x240, the same 4:3 ratio scaled by 0.8.
        assertEquals(320, main.getWidth());
        assertEquals(240, main.getHeight());
        Bitmap bg = shown(R.id.bgImage);
        // The corner is outside the shape mask and so transparent, while the centre is the opaque
        // red blur of the red photo.
        assertEquals(0, Color.alpha(bg.getPixel(0, 0)));
        int centre = bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2);
        assertEquals(255, Color.alpha(centre));
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
        Bitmap frame = shown(R.id.frameLyt);
        // The frame is opaque at its edge and clear in the middle, so the photo behind it shows
        // through.
        assertEquals(255, Color.alpha(frame.getPixel(0, 0)));
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));

        File dcim = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/DCIM");
        // The second round starts a new activity on the same photo, so file 6 proves the count is
        // stored and raised across instances, not kept in memory.
        for (int n = 5; n <= 6; n++) {
            if (n == 6)
                start(photo);
            activity.findViewById(R.id.btn_save).performClick();
            File saved = new File(dcim, "img_art_" + n + ".png");
            // The PNG has the main image's 320 width, and (160, 120) is its centre, which must
            // still be red.
            Bitmap png = BitmapFactory.decodeFile(saved.getPath());
            assertEquals(320, png.getWidth());
            assertTrue(Color.red(png.getPixel(160, 120)) > 200);
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals(saved.getAbsolutePath(), share.getStringExtra("ImageUri"));
            // The screen finishes after handing the saved path to ShareActivity.
            assertTrue(activity.isFinishing());
        }
    }

    /** Error path: when the DCIM folder can't be made, save fails and says so. */
    @Test
    public void saveThatCannotWriteFails() throws Exception {
        Photos.block("DCIM");
        start(Photos.write("fail.jpg", 300, 300, Color.RED));
        activity.findViewById(R.id.btn_save).performClick();
        Photos.assertSaveFailed(activity);
    }

    /** Frame gallery: 21 frames; a tap rebuilds the background with that position's shape and frame. */
    @Test
    public void frameGalleryChangesShapeAndFrame() throws Exception {
        start(Photos.write("frame.jpg", 300, 300, Color.RED));
        // With the starting shape, (100, 10) is inside the mask and opaque; after position 1 it
        // must be transparent, which shows that the shape changed.
        assertEquals(0xff, Color.alpha(shown(R.id.bgImage).getPixel(100, 10)));
        Drawable old = activity.findViewById(R.id.bgImage).getBackground();
        tap(R.id.btn_frame, 1);
        assertEquals(21, ((Gallery) activity.findViewById(R.id.commonGallery)).getAdapter().getCount());
        assertEquals(0, Color.alpha(bgAfter(old).getPixel(100, 10)));
        // The frame edge at (0, 0) must no longer be red, so the frame image changed as well.
        assertTrue(Color.red(shown(R.id.frameLyt).getPixel(0, 0)) < 60);
        old = activity.findViewById(R.id.bgImage).getBackground();
        Bitmap before = shown(R.id.bgImage);
        // Position 20 is the last of the 21; the background must be a new bitmap object, not the
        // earlier one.
        tap(R.id.btn_frame, 20);
        assertNotSame(before, bgAfter(old));
    }

    /** Issue 6: every position of the filter gallery builds its listed filter (curve and lookup read from their resources). */
    @Test
    public void everyFilterPositionBuildsItsFilter() throws Exception {
        start(Photos.write("filter.jpg", 300, 300, Color.GREEN));
        // The array order is the gallery order, so types[i] is the class that position i must
        // build.
        Class<?>[] types = {Filter1977.class, FilterAmaro.class, FilterBrannan.class,
                FilterEarlybird.class, FilterHefe.class, FilterHudson.class, FilterInkwell.class,
                FilterLomo.class, FilterLordKelvin.class, FilterNashville.class, FilterSierra.class,
                FilterSutro.class, FilterToaster.class, FilterValencia.class, FilterWalden.class,
                FilterXProII.class, GPUImageContrastFilter.class, GPUImageSepiaFilter.class,
                GPUImageVignetteFilter.class, GPUImageToneCurveFilter.class, GPUImageLookupFilter.class};
        Object gpu = ReflectionHelpers.getField(activity, "gpuImage");
        for (int i = 0; i < types.length; i++) {
            tap(R.id.btn_filter, i);
            Object filter = ReflectionHelpers.getField(gpu, "mFilter");
            assertNotNull("position " + i, filter);
            assertEquals("position " + i, types[i], filter.getClass());
        }
        // Position 19 is the tone curve; each of its four channels must hold at least two points
        // inside the unit square, and the composite array must be a separate array from the red
        // one.
        tap(R.id.btn_filter, 19);
        Object curve = ReflectionHelpers.getField(gpu, "mFilter");
        PointF[] rgb = ReflectionHelpers.getField(curve, "mRgbCompositeControlPoints");
        assertNotSame(rgb, ReflectionHelpers.getField(curve, "mRedControlPoints"));
        for (String ch : new String[]{"mRgbComposite", "mRed", "mGreen", "mBlue"}) {
            PointF[] pts = ReflectionHelpers.getField(curve, ch + "ControlPoints");
            assertTrue(ch, pts.length >= 2);
            for (PointF pt : pts)
                assertTrue(ch, pt.x >= 0 && pt.x <= 1 && pt.y >= 0 && pt.y <= 1);
        }
        // Position 20 is the lookup filter, whose table bitmap must be 512x512.
        tap(R.id.btn_filter, 20);
        Bitmap lookup = ((GPUImageLookupFilter) ReflectionHelpers.getField(gpu, "mFilter")).getBitmap();
        assertEquals(512, lookup.getWidth());
        assertEquals(512, lookup.getHeight());
    }

    /** Select image: the dialog picks a new main image (request 2) or background (request 1), which a frame change keeps; a cancelled pick changes nothing. */
    @Test
    public void selectImageReplacesMainOrBackground() throws Exception {
        start(Photos.write("first.jpg", 300, 300, Color.RED));
        // Request 2 replaces the main image first, then request 1 replaces the background.
        for (int request = 2; request >= 1; request--) {
            activity.findViewById(R.id.btn_selectImage).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(request == 2 ? R.id.selectMainImage : R.id.selectBgImage).performClick();
            assertFalse(dialog.isShowing());
            IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            assertEquals(request, pick.requestCode);
            Bitmap main = shown(R.id.mainImage);
            // Both objects are kept so that the cancelled pick can be checked by identity.
            Drawable bg = activity.findViewById(R.id.bgImage).getBackground();
            Intent picked = new Intent().setData(Uri.fromFile(
                    new File(Photos.write("other" + request + ".jpg", 200, 400, Color.BLUE))));
            // The cancelled result still carries data, so the screen must ignore it because of the
            // result code; the idle, sleep and idle give any background work time to finish before
            // the identity checks.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, picked);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(main, shown(R.id.mainImage));
            assertSame(bg, activity.findViewById(R.id.bgImage).getBackground());
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
            if (request == 2) {
                // A 200x400 pick is shown 160 wide, the same 0.8 scale as 400 to 320 in the first
                // test; (80, 160) lies inside it.
                assertEquals(160, shown(R.id.mainImage).getWidth());
                assertTrue(Color.blue(shown(R.id.mainImage).getPixel(80, 160)) > 200);
            } else {
                // The background is rebuilt off the main thread, so this waits for it to replace
                // the old one.
                Bitmap b = bgAfter(bg);
                assertTrue(Color.blue(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)) > 200);
                bg = activity.findViewById(R.id.bgImage).getBackground();
                // A frame change rebuilds the background, and it must still come from the picked
                // blue photo, not the first one.
                tap(R.id.btn_frame, 1);
                b = bgAfter(bg);
                assertTrue("a new frame keeps the picked background", Color.blue(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)) > 200);
            }
        }
    }

    /** One finger drags mainImage by its offset; two fingers scale it by their spread and turn it by their angle. */
    @Test
    public void dragAndPinchMoveThePhoto() throws Exception {
        start(Photos.write("drag.jpg", 300, 300, Color.RED));
        ImageView image = activity.findViewById(R.id.mainImage);
        float[] v = new float[9];
        // Each step moves one finger from (10, 10) to (40, 30), an offset of (30, 20), and the
        // translation adds up to (30, 20) and then (60, 40).
        for (int step = 1; step <= 2; step++) {
            image.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
            image.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 40, 30));
            image.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 40, 30));
            image.getImageMatrix().getValues(v);
            assertEquals(30f * step, v[Matrix.MTRANS_X], 0.01f);
            assertEquals(20f * step, v[Matrix.MTRANS_Y], 0.01f);
        }
        image.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100));
        // The action packs pointer index 1 into its high bits, so the second finger goes down at
        // (200, 100), 100 px to the right of the first.
        image.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The second finger moves to (100, 300), so the spread grows from 100 to 200 (scale 2) and
        // turns from horizontal to vertical (90 degrees).
        image.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        image.getImageMatrix().getValues(v);
        // Scale 2 with a 90-degree turn gives MSCALE_X = 2*cos 90 = 0 and MSKEW_Y = 2*sin 90 = 2.
        assertEquals(0f, v[Matrix.MSCALE_X], 0.01f);
        assertEquals(2f, v[Matrix.MSKEW_Y], 0.01f);
    }
}
