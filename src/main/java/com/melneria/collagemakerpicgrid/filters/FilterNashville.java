package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Pink and warm: bright, with the shadows lifted toward pink and the blue gain lowered.
 * Each row makes one output channel (red, green, blue, alpha) from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterNashville extends GPUImageColorMatrixFilter {

    public FilterNashville(Context context) {
        super(1.0f, new float[]{
                1.05f, 0.05f, 0.00f, 0.10f,
                0.00f, 0.90f, 0.05f, 0.05f,
                0.00f, 0.05f, 0.78f, 0.12f,
                0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}
