package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Pinkish and faded: lifted blacks with a red and blue cast, and less contrast.
 * Each row makes one output channel (red, green, blue, alpha) from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class Filter1977 extends GPUImageColorMatrixFilter {

    public Filter1977(Context context) {
        super(1.0f, new float[]{
                0.80f, 0.10f, 0.05f, 0.14f,
                0.05f, 0.75f, 0.05f, 0.08f,
                0.05f, 0.05f, 0.75f, 0.12f,
                0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}
