package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Faded and warm: an amber cast with softly lifted blacks.
 * Each row makes one output channel (red, green, blue, alpha) from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterValencia extends GPUImageColorMatrixFilter {

    public FilterValencia(Context context) {
        super(1.0f, new float[]{
                0.95f, 0.08f, 0.00f, 0.08f,
                0.03f, 0.90f, 0.03f, 0.05f,
                0.00f, 0.05f, 0.80f, 0.05f,
                0.00f, 0.00f, 0.00f, 1.00f
        });
    }
}
