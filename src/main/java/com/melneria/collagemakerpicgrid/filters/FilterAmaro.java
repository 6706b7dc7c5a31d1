package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Bright and warm: every channel lifted, red most and blue least.
 * Each row makes one output channel (red, green, blue, alpha) from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterAmaro extends GPUImageColorMatrixFilter {

    public FilterAmaro(Context context) {
        super(1.0f, new float[]{
                1.15f, 0.05f, 0.00f, 0.06f,
                0.02f, 1.10f, 0.02f, 0.05f,
                0.00f, 0.02f, 0.98f, 0.03f,
                0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}
