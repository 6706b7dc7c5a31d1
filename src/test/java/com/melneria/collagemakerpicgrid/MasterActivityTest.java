/*
 * Robolectric tests for MasterActivity, the collage screen: each test calls start, which writes
 * one solid-colour JPEG per slot, launches the screen with the paths and the count, and records
 * the screen width as side. Slot k is the view with id k inside mlayout, and assertPhoto expects
 * its bitmap to be a side x side square whose centre has COLORS[k-1]. The tests then work the
 * layout, background, ratio, padding and filter controls and check the resulting view tree,
 * drawables, layout params and saved file. The filter tests read the private filterFactory and
 * gpuImage fields through ReflectionHelpers.
 */
package com.melneria.collagemakerpicgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melneria.collagemakerpicgrid.utils.ResourceLists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    /**
     * Photo i is written in COLORS[i], so slot k must show COLORS[k-1].
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
    /**
     * Slot view ids in the reference layout files; the live collage uses ids 1 to count for the
     * same slots, as the layout test compares.
     */
    private static final int[] IMAGES = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5};
    /**
     * Set by start to the screen width in px; it is the expected side of every slot bitmap and of
     * the blurred background.
     */
    private int side;

    /** Each slot shows its photo; save writes a JPEG of the collage under app_name/, opens ShareActivity with it and closes. */
    @Test
    public void slotsShowPhotosAndSaveShares() throws Exception {
        MasterActivity a = start(2);
        assertPhotos(a, 2);
        a.findViewById(R.id.saveBtn).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("ImageUri"));
        // The JPEG goes straight into the app_name folder on external storage, named image
        // followed by digits.
        assertEquals(new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)), file.getParentFile());
        assertTrue(file.getName().matches("image\\d+\\.jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(file.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        // In the default two-slot layout the left quarter must be slot 1's red and the right
        // quarter slot 2's green.
        assertNear(COLORS[0], saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2));
        assertNear(COLORS[1], saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2));
        assertTrue(a.isFinishing());
    }

    /** Error path: when the temp file can't be written, save fails and says so. */
    @Test
    public void saveThatCannotWriteFails() throws Exception {
        // A plain file named temp in the app folder stops the save from writing there.
        Photos.block("temp");
        MasterActivity a = start(2);
        a.findViewById(R.id.saveBtn).performClick();
        Photos.assertSaveFailed(a);
    }

    /** Each layout-gallery position of each count loads its own layout and reloads the photos into its slots. */
    @Test
    public void layoutGalleryLoadsLayoutOfPosition() throws Exception {
        // Row count-2 lists the layouts that the gallery offers for that many photos, in gallery
        // order.
        int[][] layouts = {{R.layout.grid2_1, R.layout.grid2_2},
                {R.layout.activity_grid3_1, R.layout.activity_grid3_2, R.layout.activity_grid3_3,
                        R.layout.activity_grid3_4, R.layout.activity_grid3_5, R.layout.activity_grid3_6},
                {R.layout.activity_grid4_1, R.layout.activity_grid4_2, R.layout.activity_grid4_3,
                        R.layout.activity_grid4_4, R.layout.activity_grid4_5, R.layout.activity_grid4_6},
                {R.layout.activity_grid5_1, R.layout.activity_grid5_2, R.layout.activity_grid5_3,
                        R.layout.activity_grid5_4, R.layout.activity_grid5_5, R.layout.activity_grid5_6}};
        for (int count = 2; count <= 5; count++) {
            MasterActivity a = start(count);
            // Going from the last position down to 0 means each tap picks a different layout from
            // the one before it.
            for (int p = layouts[count - 2].length - 1; p >= 0; p--) {
                a.findViewById(R.id.layoutBtn).performClick();
                Gallery gallery = a.findViewById(R.id.commonGallery1);
                assertEquals(layouts[count - 2].length, gallery.getAdapter().getCount());
                gallery.performItemClick(null, p, p);
                idle();
                View m = a.findViewById(R.id.mlayout);
                // The reference layout is inflated on its own and laid out at mlayout's current
                // size, so its slot positions are comparable with the live ones.
                View e = LayoutInflater.from(a).inflate(layouts[count - 2][p], null).findViewById(R.id.mlayout);
                e.measure(MeasureSpec.makeMeasureSpec(m.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(m.getHeight(), MeasureSpec.EXACTLY));
                e.layout(0, 0, m.getWidth(), m.getHeight());
                // rect gives "x,y WxH" relative to each root; the live view with id k must sit
                // exactly where IMAGES[k-1] sits in the reference.
                for (int k = 1; k <= count; k++)
                    assertEquals(count + "/" + p, rect(e, e.findViewById(IMAGES[k - 1])), rect(m, m.findViewById(k)));
                assertPhotos(a, count);
            }
        }
    }

    /** Pattern, colour (a strip of 40 dp swatches) and white backgrounds; a picked photo becomes the blurred background, a cancelled pick changes nothing. */
    @Test
    public void backgrounds() throws Exception {
        MasterActivity a = start(2);
        View m = a.findViewById(R.id.mlayout);
        Gallery gallery = a.findViewById(R.id.commonGallery1);
        a.findViewById(R.id.backgroundBtn).performClick();
        a.findViewById(R.id.btn_pattern).performClick();
        gallery.performItemClick(null, 1, 1);
        // Drawable instances differ between loads, so the pattern is compared through its shared
        // constant state.
        assertSame(a.getDrawable(ResourceLists.patternBackgrounds[1]).getConstantState(), m.getBackground().getConstantState());
        a.findViewById(R.id.btn_bg_color).performClick();
        // Idling lets the gallery lay out its children before their count and width are read.
        idle();
        assertTrue(gallery.getChildCount() > 1);
        // A 40 dp swatch in px, e.g. 60 px at density 1.5.
        assertEquals(Math.round(40 * a.getResources().getDisplayMetrics().density), gallery.getChildAt(0).getWidth());
        gallery.performItemClick(null, 3, 3);
        assertEquals(Color.parseColor(ResourceLists.colorHexes[3]), ((ColorDrawable) m.getBackground()).getColor());
        a.findViewById(R.id.btn_white).performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) m.getBackground()).getColor());

        Drawable before = m.getBackground();
        a.findViewById(R.id.btn_add_image).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick with no data must leave the same background object.
        assertSame(before, m.getBackground());

        // The picked image is black on its left half and white on its right half, so blurring
        // turns the middle into grey.
        Bitmap edge = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(edge).drawRect(100, 0, 200, 200, white);
        File file = new File(Environment.getExternalStorageDirectory(), "edge.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            edge.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.btn_add_image).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        Bitmap bg = ((BitmapDrawable) m.getBackground()).getBitmap();
        assertEquals(side, bg.getWidth());
        // A pixel 6 px left of the centre would be black without blur; a grey between 30 and 225
        // shows the blur mixed the two halves.
        int grey = Color.red(bg.getPixel(side / 2 - 6, side / 2));
        assertTrue("not blurred: " + grey, grey > 30 && grey < 225);
    }

    /** The ratio buttons resize the collage; the outer seek bar pads the frame in px, the inner one every slot by progress/50. */
    @Test
    public void ratioAndPadding() throws Exception {
        MasterActivity a = start(3);
        View m = a.findViewById(R.id.mlayout);
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        a.findViewById(R.id.ratioBtn).performClick();
        a.findViewById(R.id.btn_ratio_2).performClick();
        // Ratio 2 is full width by 0.4 of the height, ratio 3 is 0.85 width by 0.7 height,
        // truncated to int, and ratio 1 is a square of the width; e.g. width 320 gives 272 under
        // ratio 3.
        assertSize(m, w, (int) (0.4 * h));
        a.findViewById(R.id.btn_ratio_3).performClick();
        assertSize(m, (int) (0.85 * w), (int) (0.7 * h));
        a.findViewById(R.id.btn_ratio_1).performClick();
        assertSize(m, w, w);

        a.findViewById(R.id.settingBtn).performClick();
        ((SeekBar) a.findViewById(R.id.outerPaddingSeekbar)).setProgress(30);
        View outer = a.findViewById(R.id.newlyt);
        assertEquals(30, outer.getPaddingLeft());
        assertEquals(30, outer.getPaddingBottom());
        ((SeekBar) a.findViewById(R.id.paddingSeekbar)).setProgress(100);
        int pad = Math.round(2 * a.getResources().getDisplayMetrics().density);
        for (int k = 1; k <= 3; k++)
            assertEquals(pad, ((View) slot(a, k).getParent()).getPaddingTop());
    }

    /** The filter gallery offers the screen's 21 filters and each position builds its own filter. */
    @Test
    public void filterGalleryBuildsEachFilter() throws Exception {
        MasterActivity a = start(2);
        a.findViewById(R.id.filterBtn).performClick();
        Gallery gallery = a.findViewById(R.id.commonGallery1);
        // The factory's list and the gallery must agree on 21 entries.
        List<?> filters = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "filterFactory"), "filters");
        assertEquals(21, filters.size());
        assertEquals(21, gallery.getAdapter().getCount());
        Set<Class<?>> built = new HashSet<>();
        for (int p = 0; p < 21; p++) {
            gallery.performItemClick(null, p, p);
            Object filter = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "gpuImage"), "mFilter");
            assertNotNull(filter);
            built.add(filter.getClass());
        }
        // 21 distinct classes means no two positions build the same filter.
        assertEquals(21, built.size());
    }

    /** With no slot touched a filter redraws every slot; after a touch only the touched slot, with its own photo. */
    @Test
    public void filterTargetsAllSlotsOrTouchedSlot() throws Exception {
        MasterActivity a = start(5);
        Gallery gallery = a.findViewById(R.id.commonGallery1);
        a.findViewById(R.id.filterBtn).performClick();
        // mark puts a black ColorDrawable in every slot, so a slot that is redrawn by a filter is
        // told apart by getting a BitmapDrawable back.
        mark(a);
        gallery.performItemClick(null, 0, 0);
        assertPhotos(a, 5);
        for (int t = 1; t <= 5; t++) {
            // A single ACTION_DOWN at (1, 1) selects slot t as the filter target.
            slot(a, t).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            mark(a);
            gallery.performItemClick(null, 1, 1);
            for (int k = 1; k <= 5; k++) {
                if (k == t)
                    assertPhoto(a, k);
                else
                    assertTrue(t + ":" + k, slot(a, k).getDrawable() instanceof ColorDrawable);
            }
        }
    }

    /**
     * Photo i is (160 + 40*i)x120 in COLORS[i]; e.g. count 3 gives widths 160, 200 and 240, so
     * differently sized photos must all end up as side-square slots.
     */
    private MasterActivity start(int count) throws Exception {
        String[] paths = new String[count];
        for (int i = 0; i < count; i++)
            paths[i] = Photos.write("p" + i + ".jpg", 160 + 40 * i, 120, COLORS[i]);
        Intent intent = new Intent().putExtra("all_path", paths).putExtra("count", count);
        MasterActivity a = Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
        // Idling lets posted work load the photos before side is read and any slot is checked.
        idle();
        side = a.getResources().getDisplayMetrics().widthPixels;
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageView slot(Activity a, int k) {
        // Searching within mlayout limits the lookup to the collage, where the slots carry ids 1
        // to 5.
        return a.findViewById(R.id.mlayout).findViewById(k);
    }

    private static void mark(Activity a) {
        for (int k = 1; k <= 5; k++)
            slot(a, k).setImageDrawable(new ColorDrawable(Color.BLACK));
    }

    private void assertPhotos(Activity a, int count) {
        for (int k = 1; k <= count; k++)
            assertPhoto(a, k);
    }

    private void assertPhoto(Activity a, int k) {
        Bitmap b = ((BitmapDrawable) slot(a, k).getDrawable()).getBitmap();
        assertEquals(side, b.getWidth());
        assertEquals(side, b.getHeight());
        assertNear(COLORS[k - 1], b.getPixel(side / 2, side / 2));
    }

    private static void assertNear(int expected, int actual) {
        // Sums the three channel gaps, so red expected as (255,0,0) and read as (230,10,0) gives
        // 35 and passes, while a total of 40 or more fails.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual), d < 40);
    }

    private static void assertSize(View v, int w, int h) {
        // Checks the layout params set by the ratio buttons, not the measured size.
        ViewGroup.LayoutParams p = v.getLayoutParams();
        assertEquals(w, p.width);
        assertEquals(h, p.height);
    }

    private static String rect(View root, View v) {
        int x = 0, y = 0;
        // Adds each left and top offset up the parent chain until root, giving v's position inside
        // root.
        for (View p = v; p != root; p = (View) p.getParent()) {
            x += p.getLeft();
            y += p.getTop();
        }
        return x + "," + y + " " + v.getWidth() + "x" + v.getHeight();
    }
}
