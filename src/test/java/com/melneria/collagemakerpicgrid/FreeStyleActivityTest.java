/*
 * Drives FreeStyleActivity under Robolectric. start passes the photo paths in all_path, and click
 * presses a button and then idles the main looper so posted work finishes before any assertion.
 * Results are read from the activity's photoItems list, from backgrounds via middle, and from what
 * the photo sorter draws via shownAtCentre. resColor gives the colour a drawable resource should
 * produce. Panel rows are tapped with synthetic touch events rather than performClick, so the
 * RecyclerView's own touch handling is exercised.
 */
package com.melneria.collagemakerpicgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melneria.collagemakerpicgrid.multipleimage.CustomGalleryActivity;
import com.melneria.collagemakerpicgrid.utils.ResourceLists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FreeStyleActivityTest {

    /**
     * Unlike the film test's start, no count extra is passed.
     */
    private static FreeStyleActivity start(String... paths) {
        Intent intent = new Intent().putExtra("all_path", paths);
        return Robolectric.buildActivity(FreeStyleActivity.class, intent).setup().get();
    }

    private static FreeStyleActivity startWithTwo() throws Exception {
        // A 4:3 red landscape photo and a 3:4 blue portrait one.
        return start(Photos.write("a.jpg", 400, 300, Color.RED), Photos.write("b.jpg", 300, 400, Color.BLUE));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the panel's row at position as a finger would: DOWN and UP at the row's centre. */
    private static void tapRow(FreeStyleActivity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.commonRecyclerView);
        // findViewByPosition gives null for a row that is not laid out, which is why the filter
        // test scrolls before each tap.
        View row = rows.getLayoutManager().findViewByPosition(position);
        // A row's left and top are relative to the RecyclerView, so the point is in the
        // RecyclerView's coordinates, as dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN at the same point with no move in between, so the pair reads
        // as a single tap rather than a scroll or a long press.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int middle(Drawable drawable) {
        // Drawing into a fixed 8x8 bitmap lets colour, gradient and bitmap drawables all be
        // compared the same way, at pixel (4, 4).
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    private static int resColor(Activity activity, int id) {
        // Reads pixel (4, 4) of the resource at its decoded size, for comparison with middle's
        // rendering of the background set from it.
        return BitmapFactory.decodeResource(activity.getResources(), id).getPixel(4, 4);
    }

    private static int shownAtCentre(View view) {
        // Renders the whole view, so the centre pixel comes from whichever item is drawn on top
        // there.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Each photo is a bordered item on the sorter; save writes a PNG under FreeStyle/, shares it, closes. */
    @Test
    public void photosBecomeItemsAndSaveSharesPng() throws Exception {
        FreeStyleActivity activity = startWithTwo();
        assertEquals(2, activity.photoItems.size());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The box is the screen width less 90 dp, and the border is 5 dp on each side. At 320 px
        // and density 1, a box of 230 and a border of 5 give the 4:3 photo a width of 240 and a
        // height of round(172.5) + 10 = 183.
        int box = metrics.widthPixels - (int) (90 * metrics.density), border = (int) (5 * metrics.density);
        assertEquals(box + 2 * border, activity.photoItems.get(0).getWidth());
        assertEquals(Math.round(box * 0.75f) + 2 * border, activity.photoItems.get(0).getHeight());
        // The blue photo, passed second, is the one on top at the sorter's centre.
        assertTrue(Photos.near(Color.BLUE, shownAtCentre(activity.findViewById(R.id.photoSorter))));

        click(activity, R.id.btn_save);

        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/FreeStyle");
        File[] saved = dir.listFiles();
        // The folder must hold exactly this one file, named freestyle_ followed by digits and
        // .png.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("freestyle_\\d+\\.png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so the format is checked from the file's bytes rather than
        // its name.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        assertEquals("image/png", options.outMimeType);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue(Photos.near(Color.BLUE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2)));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // ImageUri carries the plain absolute path of the saved file.
        assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("ImageUri"));
        assertTrue(activity.isFinishing());
    }

    /** Error path: when the FreeStyle folder can't be made, save fails and says so. */
    @Test
    public void saveThatCannotWriteFails() throws Exception {
        // The block is set before the activity starts, so the FreeStyle folder already cannot be
        // made when save runs.
        Photos.block("FreeStyle");
        FreeStyleActivity activity = startWithTwo();
        click(activity, R.id.btn_save);
        Photos.assertSaveFailed(activity);
    }

    /** Background panel: a colour, gradient or pattern row sets mlayout's background at that position, a quick second tap too; White sets white. */
    @Test
    public void backgroundRowsSetTheChosenBackground() throws Exception {
        FreeStyleActivity activity = startWithTwo();
        View layout = activity.findViewById(R.id.mlayout);
        click(activity, R.id.btn_background);
        click(activity, R.id.btn_bg_color);
        // Row 3, then row 2 after 150 ms. That gap is inside the platform's default 300 ms
        // double-tap window, so the second tap must still count, and it decides the colour.
        tapRow(activity, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        tapRow(activity, 2);
        // Row 2 maps to colorHexes[2].
        assertEquals(Color.parseColor(ResourceLists.colorHexes[2]), middle(layout.getBackground()));
        click(activity, R.id.btn_gradient);
        tapRow(activity, 2);
        assertEquals(resColor(activity, ResourceLists.gradients[2]), middle(layout.getBackground()));
        click(activity, R.id.btn_pattern);
        tapRow(activity, 1);
        assertEquals(resColor(activity, ResourceLists.patternBackgrounds[1]), middle(layout.getBackground()));
        click(activity, R.id.btn_white);
        assertEquals(Color.WHITE, middle(layout.getBackground()));
    }

    /** Filter: every row builds its filter and adds one filtered, bordered copy of each photo. */
    @Test
    public void filterRowAddsFilteredCopyPerPhoto() throws Exception {
        FreeStyleActivity activity = startWithTwo();
        click(activity, R.id.btn_filter);
        RecyclerView rows = activity.findViewById(R.id.commonRecyclerView);
        for (int position = 0; position < ResourceLists.filterThumbs.length; position++) {
            // Scrolling first makes sure the row is laid out before tapRow looks it up.
            rows.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            tapRow(activity, position);
            // Each tap adds one copy of each of the two photos, so after row p there are 2 + 2(p +
            // 1) items: 4 after row 0 and 44 after row 20.
            assertEquals(4 + 2 * position, activity.photoItems.size());
        }
        // Copies keep the photos' order: item 2 copies item 0 and item 3 copies item 1, each with
        // a matching size.
        assertEquals(activity.photoItems.get(0).getWidth(), activity.photoItems.get(2).getWidth());
        assertEquals(activity.photoItems.get(1).getHeight(), activity.photoItems.get(3).getHeight());
    }

    /** Stickers: Sticker shows activity stickers and a tap adds one; a category shows its own and a tap adds it; reopened, a tap adds the sticker shown. */
    @Test
    public void stickerTapAddsStickerOfShownCategory() throws Exception {
        FreeStyleActivity activity = startWithTwo();
        GridView grid = activity.findViewById(R.id.stickerGridView);
        View sorter = activity.findViewById(R.id.photoSorter);
        click(activity, R.id.btn_sticker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickerPanel).getVisibility());
        assertEquals(ResourceLists.activityStickers.length, grid.getAdapter().getCount());
        // The click carries no view, so the handler must work from the position alone.
        grid.performItemClick(null, 0, 0);
        assertEquals(3, activity.photoItems.size());
        // The new sticker is drawn on top at the sorter's centre.
        assertEquals(resColor(activity, ResourceLists.activityStickers[0]), shownAtCentre(sorter));

        click(activity, R.id.loveSticker);
        assertEquals(ResourceLists.loveStickers.length, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(4, activity.photoItems.size());
        assertEquals(resColor(activity, ResourceLists.loveStickers[0]), shownAtCentre(sorter));

        click(activity, R.id.btn_panel_close);
        click(activity, R.id.btn_sticker);
        // Reading cell 1 needs the reopened grid to hold at least two stickers, which the
        // one-entry loveStickers does not. The tap must then add whichever sticker that cell
        // shows.
        int shown = middle(((ImageView) grid.getAdapter().getView(1, null, grid)).getDrawable());
        grid.performItemClick(null, 1, 1);
        assertEquals(shown, shownAtCentre(sorter));
    }

    /** Add image: the picker opens in result mode; its all_path adds one item per path, a cancel adds none. */
    @Test
    public void addImagePicksMorePhotos() throws Exception {
        FreeStyleActivity activity = start(Photos.write("a.jpg", 400, 300, Color.RED));
        click(activity, R.id.btn_add_image);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker must receive both the multiple-pick action and the isFreestyle flag.
        assertEquals("luminous.ACTION_MULTIPLE_PICK", pick.intent.getAction());
        assertTrue(pick.intent.getBooleanExtra("isFreestyle", false));

        // A cancelled result with no data must leave the single item untouched.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, activity.photoItems.size());
        String[] more = {Photos.write("b.jpg", 300, 400, Color.BLUE), Photos.write("c.jpg", 100, 100, Color.GREEN)};
        // RESULT_OK with two more paths adds two items, for three in all.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", more));
        assertEquals(3, activity.photoItems.size());
    }

    /** Freestyle: Text opens TextActivity not from master; its Done adds the typed text as an item. */
    @Test
    public void textDoneLandsAsItem() throws Exception {
        FreeStyleActivity activity = startWithTwo();
        click(activity, R.id.btn_text);
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        // The default here is true, so the assertion passes only when the extra is explicitly set
        // to false.
        assertFalse(text.getBooleanExtra("isFromMaster", true));

        // TextActivity is built from the captured intent, so it sees the same extras the activity
        // sent.
        TextActivity textActivity = Robolectric.buildActivity(TextActivity.class, text).setup().get();
        ((EditText) textActivity.findViewById(R.id.tm)).setText("Hello");
        click(textActivity, R.id.btn_done);
        assertEquals(3, activity.photoItems.size());
        // The new item takes its width from the text preview layout.
        assertEquals(textActivity.findViewById(R.id.textPreviewLyt).getWidth(), activity.photoItems.get(2).getWidth());
        assertTrue(textActivity.isFinishing());
    }
}
