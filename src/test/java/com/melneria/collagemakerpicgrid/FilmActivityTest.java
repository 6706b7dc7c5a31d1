/*
 * Drives FilmActivity under Robolectric from photo paths passed as intent extras, then checks what
 * the strip shows and what save writes. Each test makes its photos through the Photos helper and
 * starts the activity with start. It inspects cells through cell, which pulls the bitmap out of a
 * row's ImageView. halves builds a two-colour photo whose EXIF tag exercises rotation.
 */
package com.melneria.collagemakerpicgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FilmActivityTest {

    /** A 200x100 JPEG, red on the left half and blue on the right, with the given EXIF orientation. */
    private static String halves(String name, int orientation) throws Exception {
        // Only the returned path is used here. The blue file written at this step is overwritten
        // below with the two-colour image.
        String path = Photos.write(name, 200, 100, Color.BLUE);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // x from 0 to 99 is the left half of the 200-pixel width, the half that orientation 6 must
        // bring to the top.
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++)
                bitmap.setPixel(x, y, Color.RED);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG is lossy, so the later checks use isRed's loose thresholds rather than exact
            // colours.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The tag is added after compressing because compress writes no orientation.
        // saveAttributes then rewrites the file with the tag included.
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return path;
    }

    private static FilmActivity start(String... paths) {
        // count is set to the number of paths, so it agrees with all_path.
        Intent intent = new Intent().putExtra("all_path", paths).putExtra("count", paths.length);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // strip is laid out before the tests read its cells.
        return Robolectric.buildActivity(FilmActivity.class, intent).setup().get();
    }

    private static Bitmap cell(RecyclerView strip, int position) {
        // The row must already be bound, because findViewHolderForAdapterPosition gives null for a
        // position that has no holder.
        ImageView image = strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static boolean isRed(int color) {
        // The loose bounds absorb JPEG drift: a red pixel passes, while a blue one (red near 0)
        // fails.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    /** The strip shows each photo as a square cell; save writes the whole strip, every photo in order, and shares it. */
    @Test
    public void showsTheStripAndSavesIt() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        FilmActivity activity = start(Photos.write("a.jpg", 300, 200, colors[0]),
                Photos.write("b.jpg", 200, 300, colors[1]), Photos.write("c.jpg", 100, 100, colors[2]));
        RecyclerView strip = activity.findViewById(R.id.filmRecycler);
        assertEquals(3, strip.getAdapter().getItemCount());
        Bitmap first = cell(strip, 0);
        // Even a 300x200 photo must come out as a square cell.
        assertEquals(first.getWidth(), first.getHeight());

        activity.findViewById(R.id.btn_save).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImageUri"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)),
                saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(strip.getWidth(), image.getWidth());
        // Three photos split the saved height into three equal bands. Band i is sampled at its
        // centre, so band 1 is sampled at 1.5 times cellHeight.
        int cellHeight = image.getHeight() / 3;
        // Each saved band is taller than the on-screen cell bitmap, so save draws at a larger size
        // than the strip shows.
        assertTrue(cellHeight > first.getHeight());
        for (int i = 0; i < 3; i++) {
            int c = image.getPixel(image.getWidth() / 2, i * cellHeight + cellHeight / 2);
            assertTrue(i + ": " + Integer.toHexString(c), Photos.near(colors[i], c));
        }
        assertTrue(activity.isFinishing());
    }

    /** Error path: when the app's folder can't be made, save fails and says so. */
    @Test
    public void saveThatCannotWriteFails() throws Exception {
        FilmActivity activity = start(Photos.write("a.jpg", 300, 200, Color.RED), Photos.write("b.jpg", 200, 300, Color.BLUE));
        // The block is applied after the activity is set up, so only the save click runs into it.
        Photos.block("");
        activity.findViewById(R.id.btn_save).performClick();
        Photos.assertSaveFailed(activity);
    }

    /** A cell is turned as the photo's EXIF orientation says: 6 puts the left half on top. */
    @Test
    public void turnsCellsByExifOrientation() throws Exception {
        FilmActivity activity = start(halves("upright.jpg", ExifInterface.ORIENTATION_NORMAL),
                halves("turned.jpg", ExifInterface.ORIENTATION_ROTATE_90));
        RecyclerView strip = activity.findViewById(R.id.filmRecycler);
        Bitmap upright = cell(strip, 0);
        // cell 0's width is used for cell 1 as well. With a size of 160, the samples sit at x 20
        // and x 140 on row 80.
        int size = upright.getWidth();
        assertTrue(isRed(upright.getPixel(size / 8, size / 2)) && !isRed(upright.getPixel(size * 7 / 8, size / 2)));
        Bitmap turned = cell(strip, 1);
        // This time the middle column is sampled: red must be near the top and absent near the
        // bottom.
        assertTrue(isRed(turned.getPixel(size / 2, size / 8)) && !isRed(turned.getPixel(size / 2, size * 7 / 8)));
    }
}
