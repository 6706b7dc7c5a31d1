/*
 * Wraps a bitmap in a BitmapDrawable, whose intrinsic size is scaled from the bitmap's density to
 * that of the given resources. That size serves as the item's width and height for hit tests, and
 * the drawable is drawn centred on (0, 0) so PhotoItem's matrix can place it.
 */
package com.melneria.collagemakerpicgrid.multitouch.items;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap as a PhotoItem, sized for the screen density of the given resources.
 */
public class BitmapPhotoItem extends PhotoItem {
    private final BitmapDrawable drawable;

    public BitmapPhotoItem(Bitmap bitmap, Resources resources) {
        drawable = new BitmapDrawable(resources, bitmap);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Bounds are centred on the origin and still span the full size: a width of 5 runs from -2
        // to 3.
        drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
