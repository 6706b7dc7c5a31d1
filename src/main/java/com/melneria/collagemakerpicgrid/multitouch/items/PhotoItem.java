package com.melneria.collagemakerpicgrid.multitouch.items;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One item on a PhotoSortrView: content of a fixed size, placed by its centre, scale and angle
 * (degrees). An item counts as placed once its position has been set.
 */
public abstract class PhotoItem {
    private float centerX;
    private float centerY;
    private float scale = 1f;
    private float angle;
    private boolean placed;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content centred on (0, 0), unscaled and unturned. */
    protected abstract void drawContent(Canvas canvas);

    public void setPosition(float centerX, float centerY, float scale, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.angle = angle;
        placed = true;
    }

    public boolean isPlaced() {
        return placed;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScale() {
        return scale;
    }

    public float getAngle() {
        return angle;
    }

    /** Maps the content's own coordinates to the view's: scale, then turn, then move. */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(getMatrix());
        drawContent(canvas);
        canvas.restoreToCount(saveCount);
    }

    /** Whether the view point (x, y) falls on the item, as placed. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getMatrix().invert(inverse))
            return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        return Math.abs(point[0]) <= getWidth() / 2f && Math.abs(point[1]) <= getHeight() / 2f;
    }
}
