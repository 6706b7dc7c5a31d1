package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Cool and bright: red held back, blue raised and its shadows lifted.
 * Each row makes one output channel (red, green, blue, alpha) from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterHudson extends GPUImageColorMatrixFilter {

    public FilterHudson(Context context) {
        super(1.0f, new float[]{
                0.88f, 0.02f, 0.00f, 0.00f,
                0.00f, 1.02f, 0.02f, 0.02f,
                0.00f, 0.05f, 1.12f, 0.06f,
                0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}
