package com.melneria.collagemakerpicgrid.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melneria.collagemakerpicgrid.multitouch.items.PhotoItem;

import java.util.ArrayList;

/**
 * Draws PhotoItems in order, the last on top. One finger drags the item under it, a second finger
 * scales and turns it; the touched item comes to the front. While inactive, touches pass through
 * to the views below.
 */
public class PhotoSortrView extends View {
    private final ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
    private boolean active = true;

    private PhotoItem touchedItem;
    private int firstPointerId;
    private int secondPointerId = -1;
    // The gesture's start: fingers' midpoint, distance and angle, and the item's position then.
    private float startX;
    private float startY;
    private float startDistance;
    private float startFingerAngle;
    private float startCenterX;
    private float startCenterY;
    private float startScale;
    private float startAngle;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** While false, touches are not taken and go on to the views below. */
    public void setPhotoSorterActive(boolean active) {
        this.active = active;
        touchedItem = null;
    }

    /**
     * Shows the given items. Items already shown keep their place and order; new ones go on top,
     * at the view's centre (once the view has a size). The context is not needed here.
     */
    public void setPhotos(Context context, ArrayList<PhotoItem> photos) {
        items.retainAll(photos);
        for (PhotoItem photo : photos) {
            if (!items.contains(photo))
                items.add(photo);
        }
        placeNewItems();
        invalidate();
    }

    /** D-pad centre: puts every item back where it was loaded, centred, unscaled and unturned. */
    public void centerKeyPressed() {
        for (PhotoItem item : items)
            item.setPosition(getWidth() / 2f, getHeight() / 2f, 1f, 0f);
        invalidate();
    }

    private void placeNewItems() {
        if (getWidth() == 0 || getHeight() == 0)
            return;
        for (PhotoItem item : items) {
            if (!item.isPlaced())
                item.setPosition(getWidth() / 2f, getHeight() / 2f, 1f, 0f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeNewItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PhotoItem item : items)
            item.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!active)
            return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedItem = itemAt(event.getX(), event.getY());
                if (touchedItem == null)
                    return false;
                items.remove(touchedItem);
                items.add(touchedItem);
                startGesture(event, -1);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchedItem != null)
                    startGesture(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger is still in this event; go on with the fingers that stay.
                if (touchedItem != null)
                    startGesture(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedItem != null)
                    moveItem(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedItem = null;
                break;
        }
        return true;
    }

    /** The topmost item under (x, y), or null. */
    private PhotoItem itemAt(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).contains(x, y))
                return items.get(i);
        }
        return null;
    }

    /** Starts a gesture from the first two fingers, leaving out the one at skipIndex. */
    private void startGesture(MotionEvent event, int skipIndex) {
        int first = -1;
        int second = -1;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex)
                continue;
            if (first < 0)
                first = i;
            else if (second < 0)
                second = i;
        }
        firstPointerId = event.getPointerId(first);
        secondPointerId = second < 0 ? -1 : event.getPointerId(second);
        startX = event.getX(first);
        startY = event.getY(first);
        if (second >= 0) {
            float dx = event.getX(second) - startX;
            float dy = event.getY(second) - startY;
            startDistance = (float) Math.hypot(dx, dy);
            startFingerAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
            startX += dx / 2;
            startY += dy / 2;
        }
        startCenterX = touchedItem.getCenterX();
        startCenterY = touchedItem.getCenterY();
        startScale = touchedItem.getScale();
        startAngle = touchedItem.getAngle();
    }

    /**
     * The item follows the fingers' midpoint; with two fingers it also scales by the change in
     * their distance and turns by the change in their angle.
     */
    private void moveItem(MotionEvent event) {
        int first = event.findPointerIndex(firstPointerId);
        if (first < 0)
            return;
        float x = event.getX(first);
        float y = event.getY(first);
        float scale = startScale;
        float angle = startAngle;
        int second = secondPointerId < 0 ? -1 : event.findPointerIndex(secondPointerId);
        if (second >= 0) {
            float dx = event.getX(second) - x;
            float dy = event.getY(second) - y;
            if (startDistance > 0)
                scale = startScale * (float) Math.hypot(dx, dy) / startDistance;
            angle = startAngle + (float) Math.toDegrees(Math.atan2(dy, dx)) - startFingerAngle;
            x += dx / 2;
            y += dy / 2;
        }
        touchedItem.setPosition(startCenterX + x - startX, startCenterY + y - startY, scale, angle);
        invalidate();
    }
}
