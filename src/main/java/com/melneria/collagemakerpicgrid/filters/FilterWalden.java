package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * A yellow wash: red and green lifted evenly, blue left flat.
 * Each row makes one output channel (red, green, blue, alpha) from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterWalden extends GPUImageColorMatrixFilter {

    public FilterWalden(Context context) {
        super(1.0f, new float[]{
                0.90f, 0.00f, 0.00f, 0.10f,
                0.00f, 0.90f, 0.00f, 0.10f,
                0.00f, 0.00f, 0.88f, 0.00f,
                0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}
