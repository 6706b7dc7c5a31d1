package com.melneria.collagemakerpicgrid.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around one collage slot: its children are clipped to a rounded rectangle of the set
 * corner radius, and its padding can be set in dp on all sides at once.
 */
public class CustomLayout extends FrameLayout {
    private float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Radius in pixels of the clip's corners; 0 clips nothing. */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    /** Pads all four sides by value dp, so the slot's photo shrinks and the background shows. */
    public void setPaddingValue(int value) {
        int padding = Math.round(value * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (cornerRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
