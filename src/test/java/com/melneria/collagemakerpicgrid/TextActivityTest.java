/*
 * Drives the text editor screen end to end under Robolectric: open() builds a grid collage from
 * two written photos, taps its text button and starts TextActivity from the intent that tap
 * produced. Both tests then work on the returned screen. The first types text, presses Done and
 * renders the resulting collage item pixel by pixel; the second drives the font list, the colour
 * grid and the keyboard button. Main-looper tasks are drained with idle() after the screen starts
 * and after typing, before anything is read.
 */
package com.melneria.collagemakerpicgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.melneria.collagemakerpicgrid.multitouch.items.PhotoItem;
import com.melneria.collagemakerpicgrid.utils.ResourceLists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /**
     * Set by open() and read by the Done test, which checks that the text landed in this collage's
     * photoItems.
     */
    private MasterActivity master;

    /** The grid's text button opens TextActivity; Done captures the typed text alone (no box underline) and lands it on the collage, then closes. */
    @Test
    public void doneHandsTextToCollage() throws Exception {
        TextActivity t = open();
        ((EditText) t.findViewById(R.id.tm)).setText("Hello");
        // Drains the main looper so work queued by setText has run before Done is pressed.
        idle();
        t.findViewById(R.id.btn_done).performClick();
        assertEquals(1, master.photoItems.size());
        PhotoItem item = master.photoItems.get(0);
        View preview = t.findViewById(R.id.textPreviewLyt);
        // The item takes the preview layout's exact size, which the bitmap below reuses.
        assertEquals(preview.getWidth(), item.getWidth());
        assertEquals(preview.getHeight(), item.getHeight());
        Bitmap shown = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        // Shifts the canvas so the item's centre lands on the bitmap's centre; for a 300-wide item
        // centred at x 500 the shift is 150 - 500 = -350, so the whole item fits the bitmap.
        canvas.translate(item.getWidth() / 2f - item.getCenterX(), item.getHeight() / 2f - item.getCenterY());
        item.draw(canvas);
        int ink = 0;
        for (int x = 0; x < shown.getWidth(); x++)
            for (int y = 0; y < shown.getHeight(); y++) {
                int p = shown.getPixel(x, y);
                // Every pixel, fully transparent ones included, must have equal red, green and
                // blue, so any coloured pixel, such as an underline from the edit box, fails here.
                assertTrue("not grey ink: " + Integer.toHexString(p), Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
                ink += Color.alpha(p) > 0 ? 1 : 0;
            }
        // At least one non-transparent pixel proves the text itself was drawn, since an empty item
        // would also pass the grey check.
        assertTrue(ink > 0);
        assertTrue(t.isFinishing());
    }

    /** A font row sets its asset font; the colour grid sets the text or the fill colour by the button pressed; the keyboard button hides both panels. */
    @Test
    public void fontColoursAndKeyboard() throws Exception {
        TextActivity t = open();
        EditText tm = t.findViewById(R.id.tm);
        AdapterView<?> fonts = t.findViewById(R.id.fontListView);
        AdapterView<?> colors = t.findViewById(R.id.colorGridView);
        String[] files = t.getResources().getStringArray(R.array.FontFamily);
        t.findViewById(R.id.btn_font).performClick();
        assertEquals(View.VISIBLE, fonts.getVisibility());
        // Row 1 must map to files[1], the second entry of the FontFamily array.
        fonts.performItemClick(null, 1, 1);
        assertSame(Typeface.createFromAsset(t.getAssets(), files[1]), tm.getTypeface());
        t.findViewById(R.id.btn_keyboard).performClick();
        assertEquals(View.GONE, fonts.getVisibility());

        // Kept to prove that choosing a fill colour leaves the text colour alone.
        int text = tm.getCurrentTextColor();
        t.findViewById(R.id.btn_bg_color).performClick();
        assertEquals(View.VISIBLE, colors.getVisibility());
        // With the fill button pressed last, grid position 3 sets the background to colorHexes[3]
        // rather than the text colour.
        colors.performItemClick(null, 3, 3);
        int fill = Color.parseColor(ResourceLists.colorHexes[3]);
        assertEquals(fill, ((ColorDrawable) tm.getBackground()).getColor());
        assertEquals(text, tm.getCurrentTextColor());
        t.findViewById(R.id.btn_text_color).performClick();
        colors.performItemClick(null, 2, 2);
        assertEquals(Color.parseColor(ResourceLists.colorHexes[2]), tm.getCurrentTextColor());
        // Choosing a text colour must not disturb the fill chosen before it.
        assertEquals(fill, ((ColorDrawable) tm.getBackground()).getColor());
        t.findViewById(R.id.btn_keyboard).performClick();
        assertEquals(View.GONE, colors.getVisibility());
    }

    private TextActivity open() throws Exception {
        String[] paths = {Photos.write("t1.jpg", 80, 80, Color.RED), Photos.write("t2.jpg", 80, 80, Color.BLUE)};
        // all_path and count are the extras the grid collage reads; count matches the two paths.
        Intent grid = new Intent().putExtra("all_path", paths).putExtra("count", 2);
        master = Robolectric.buildActivity(MasterActivity.class, grid).setup().get();
        master.findViewById(R.id.textBtn).performClick();
        Intent intent = shadowOf(master).getNextStartedActivity();
        // Reading the started intent, instead of starting TextActivity directly, checks that the
        // text button targets it and marks it with isFromMaster.
        assertEquals(TextActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFromMaster", false));
        TextActivity t = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        idle();
        return t;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper up to now, so their effects can be read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
