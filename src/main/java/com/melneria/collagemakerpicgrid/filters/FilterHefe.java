/*
 * Warms a photo with a colour matrix and then raises its contrast to 1.35, so the contrast step
 * stretches the colours that are already warmed.
 */
package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Warm and high contrast: red raised and blue lowered, then strong contrast.
 */
public class FilterHefe extends GPUImageFilterGroup {

    public FilterHefe(Context context) {
        // Only the diagonal is set: a mid-grey 0.5 comes out as red 0.55, green 0.5 and blue
        // 0.425.
        addFilter(new GPUImageColorMatrixFilter(1.0f, new float[]{
                1.10f, 0.00f, 0.00f, 0.00f,
                0.00f, 1.00f, 0.00f, 0.00f,
                0.00f, 0.00f, 0.85f, 0.00f,
                0.00f, 0.00f, 0.00f, 1.00f
        }));
        addFilter(new GPUImageContrastFilter(1.35f));
    }
}
