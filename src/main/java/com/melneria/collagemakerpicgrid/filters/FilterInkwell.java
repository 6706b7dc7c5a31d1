package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Black and white with a little more contrast than plain grayscale.
 * Each row makes one output channel (red, green, blue, alpha) from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterInkwell extends GPUImageColorMatrixFilter {

    public FilterInkwell(Context context) {
        super(1.0f, new float[]{
                0.33f, 0.65f, 0.12f, -0.05f,
                0.33f, 0.65f, 0.12f, -0.05f,
                0.33f, 0.65f, 0.12f, -0.05f,
                0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}
