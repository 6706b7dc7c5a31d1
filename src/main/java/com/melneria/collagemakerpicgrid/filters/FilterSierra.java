package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Faded and warm: muted colours over lifted, slightly warm blacks.
 * Each row makes one output channel (red, green, blue, alpha) from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterSierra extends GPUImageColorMatrixFilter {

    public FilterSierra(Context context) {
        super(1.0f, new float[]{
                0.75f, 0.12f, 0.05f, 0.12f,
                0.08f, 0.72f, 0.08f, 0.10f,
                0.05f, 0.10f, 0.65f, 0.09f,
                0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}
