package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * A soft warm glow: gently warmed and brightened, with contrast lowered.
 * The matrix rows make the output red, green, blue and alpha from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterRise extends GPUImageFilterGroup {

    public FilterRise(Context context) {
        addFilter(new GPUImageColorMatrixFilter(1.0f, new float[]{
                1.00f, 0.05f, 0.00f, 0.08f,
                0.02f, 0.95f, 0.02f, 0.06f,
                0.00f, 0.02f, 0.85f, 0.04f,
                0.00f, 0.00f, 0.00f, 1.00f
        }));
        addFilter(new GPUImageContrastFilter(0.85f));
    }
}
