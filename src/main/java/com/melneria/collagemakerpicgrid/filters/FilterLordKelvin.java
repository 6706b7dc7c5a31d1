package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Strongly warm: red and yellow pushed hard, blue cut to a golden orange cast.
 * Each row makes one output channel (red, green, blue, alpha) from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterLordKelvin extends GPUImageColorMatrixFilter {

    public FilterLordKelvin(Context context) {
        super(1.0f, new float[]{
                1.20f, 0.10f, 0.00f, 0.06f,
                0.05f, 1.00f, 0.00f, 0.03f,
                0.00f, 0.00f, 0.60f, 0.00f,
                0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}
