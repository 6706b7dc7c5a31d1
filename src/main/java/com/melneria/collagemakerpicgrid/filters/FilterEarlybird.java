package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Warm vintage: faded, yellowed colours with a dark brown vignette.
 * The matrix rows make the output red, green, blue and alpha from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterEarlybird extends GPUImageFilterGroup {

    public FilterEarlybird(Context context) {
        addFilter(new GPUImageColorMatrixFilter(1.0f, new float[]{
                0.90f, 0.10f, 0.00f, 0.08f,
                0.05f, 0.85f, 0.05f, 0.05f,
                0.00f, 0.05f, 0.70f, 0.03f,
                0.00f, 0.00f, 0.00f, 1.00f
        }));
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                new float[]{0.15f, 0.08f, 0.02f}, 0.3f, 0.8f));
    }
}
