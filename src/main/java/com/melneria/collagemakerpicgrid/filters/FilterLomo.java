/*
 * Applies saturation 1.5, then contrast 1.3, then a black vignette, in that order, so the corners
 * are darkened last.
 */
package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Lomography: saturated, high contrast colours with dark corners.
 */
public class FilterLomo extends GPUImageFilterGroup {

    public FilterLomo(Context context) {
        addFilter(new GPUImageSaturationFilter(1.5f));
        addFilter(new GPUImageContrastFilter(1.3f));
        // Darkening starts 0.25 from the centre and is full black by 0.7.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                new float[]{0.0f, 0.0f, 0.0f}, 0.25f, 0.7f));
    }
}
