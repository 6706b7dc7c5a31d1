/*
 * Drives the free-style collage view directly, without an activity: the view is inflated from the
 * free-style layout, show() sizes it to 400x400 and hands it solid 100x100 items at the centre,
 * and touch() feeds it synthetic multi-touch events. Results are read back by drawing the whole
 * view with shownAt() and sampling pixels, or from an item's scale, angle and centre. The tests
 * cover dragging and raising, pinch and turn, the centre-key reset, and the refusal of touches
 * when the view is inactive or no item is under the finger.
 */
package com.melneria.collagemakerpicgrid.multitouch.photosortr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.melneria.collagemakerpicgrid.R;
import com.melneria.collagemakerpicgrid.multitouch.items.BitmapPhotoItem;
import com.melneria.collagemakerpicgrid.multitouch.items.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoSortrViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Only the photoSorter view is kept; the inflated layout around it is dropped.
     */
    private final PhotoSortrView view = LayoutInflater.from(context).inflate(R.layout.activity_freestyle, null)
            .findViewById(R.id.photoSorter);
    private final ArrayList<PhotoItem> items = new ArrayList<>();

    /** Lays the view out 400x400 and shows one 100x100 item of each colour, all at the centre. */
    private void show(int... colors) {
        for (int color : colors) {
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            items.add(new BitmapPhotoItem(bitmap, context.getResources()));
        }
        // The view is measured and laid out before setPhotos is called, so it already has its
        // 400x400 size.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setPhotos(context, items);
    }

    private int shownAt(int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Draws into a fresh transparent bitmap, so a result of 0 means nothing was drawn at that
        // pixel.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private boolean touch(int action, float... xy) {
        // xy holds x, y pairs; pointer i gets id i and the i-th pair.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The return value tells whether the view took the event.
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static int pointer(int action, int index) {
        // Puts the pointer index into the action's index bits; ACTION_POINTER_DOWN (5) for index 1
        // becomes 5 | 1 << 8 = 261.
        return action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    /** A finger drags the item under it by its own offset and brings it to the front; D-pad centre puts all back. */
    @Test
    public void dragMovesTouchedItemToFront() {
        show(Color.RED, Color.BLUE);
        // Blue was added last and draws on top where both items overlap.
        assertEquals(Color.BLUE, shownAt(200, 200));
        touch(MotionEvent.ACTION_DOWN, 210, 190);
        // Grabbed 10 right of and 10 above blue's centre, the finger moves by (100, 50), so blue's
        // centre goes to (300, 250) with the same offset kept.
        touch(MotionEvent.ACTION_MOVE, 310, 240);
        touch(MotionEvent.ACTION_UP, 310, 240);
        assertEquals(Color.BLUE, shownAt(300, 250));
        assertEquals(Color.RED, shownAt(200, 200));

        // At (160, 160) only red lies under the finger, since blue now spans 250 to 350 across.
        touch(MotionEvent.ACTION_DOWN, 160, 160);
        touch(MotionEvent.ACTION_MOVE, 210, 185);
        touch(MotionEvent.ACTION_UP, 210, 185);
        // Red's centre moved by (50, 25) to (250, 225); at (275, 250) both items overlap and red
        // shows, so the touched item came to the front.
        assertEquals(Color.RED, shownAt(275, 250));
        assertEquals(Color.BLUE, shownAt(325, 285));

        view.centerKeyPressed();
        assertEquals(Color.RED, shownAt(200, 200));
        // An empty pixel at (320, 290) shows both items went back to the centre.
        assertEquals(0, shownAt(320, 290));
    }

    /** Two fingers moving apart scale the item and turning them rotates it; a lifted finger leaves the other dragging. */
    @Test
    public void twoFingersScaleAndTurn() {
        show(Color.RED);
        PhotoItem item = items.get(0);
        touch(MotionEvent.ACTION_DOWN, 180, 200);
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 180, 200, 220, 200);
        // The fingers go from 40 apart horizontally to 80 apart vertically about the same midpoint
        // (200, 200), giving scale 2, angle 90 and an unmoved centre.
        touch(MotionEvent.ACTION_MOVE, 200, 160, 200, 240);
        assertEquals(2f, item.getScale(), 0.01f);
        assertEquals(90f, item.getAngle(), 0.01f);
        assertEquals(200f, item.getCenterX(), 0.01f);
        assertEquals(200f, item.getCenterY(), 0.01f);
        // At scale 2 the item reaches 100 px from its centre, so y 295 is still inside it.
        assertEquals(Color.RED, shownAt(200, 295));

        touch(pointer(MotionEvent.ACTION_POINTER_UP, 0), 200, 160, 200, 240);
        MotionEvent.PointerProperties[] second = {new MotionEvent.PointerProperties()};
        second[0].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords()};
        at[0].x = 230;
        at[0].y = 250;
        // Only pointer id 1 remains; it moves from (200, 240) to (230, 250), shifting the centre
        // by (30, 10) to (230, 210) while the scale stays the same.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, second, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(230f, item.getCenterX(), 0.01f);
        assertEquals(210f, item.getCenterY(), 0.01f);
        assertEquals(2f, item.getScale(), 0.01f);
    }

    /** An inactive view takes no touch and nothing moves; a touch where no item is is not taken either. */
    @Test
    public void inactiveViewAndEmptySpotTakeNoTouch() {
        show(Color.RED);
        view.setPhotoSorterActive(false);
        // While the view is inactive, both down and move are refused, so the item stays put.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 200, 200));
        assertFalse(touch(MotionEvent.ACTION_MOVE, 300, 300));
        assertEquals(Color.RED, shownAt(200, 200));
        assertEquals(0, shownAt(300, 300));

        view.setPhotoSorterActive(true);
        // (20, 20) lies outside the item's 150 to 250 square, so the touch is refused and the move
        // that follows drags nothing.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 20));
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        assertEquals(Color.RED, shownAt(200, 200));
    }
}
