package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Burnt orange: red lifted, blue cut hard, and edges burnt to a dark red-brown.
 * The matrix rows make the output red, green, blue and alpha from the input r, g, b, a; photos
 * are opaque, so the a column adds a constant to the channel.
 */
public class FilterToaster extends GPUImageFilterGroup {

    public FilterToaster(Context context) {
        addFilter(new GPUImageColorMatrixFilter(1.0f, new float[]{
                1.10f, 0.10f, 0.00f, 0.10f,
                0.05f, 0.80f, 0.00f, 0.04f,
                0.00f, 0.00f, 0.55f, 0.00f,
                0.00f, 0.00f, 0.00f, 1.00f
        }));
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                new float[]{0.3f, 0.1f, 0.0f}, 0.3f, 0.8f));
    }
}
