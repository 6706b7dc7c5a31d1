/*
 * Darkens a photo with a colour matrix, raises contrast to 1.2, then adds a black vignette. Each
 * step in the group works on the output of the step before.
 */
package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Dark and purple-ish: green cut and everything darkened, more contrast and a heavy vignette.
 */
public class FilterSutro extends GPUImageFilterGroup {

    public FilterSutro(Context context) {
        // Green keeps 0.65 of itself while red and blue keep 0.80, so a grey 0.5 becomes about
        // 0.45, 0.375, 0.47 plus 0.02 on blue, which is a purple tint.
        addFilter(new GPUImageColorMatrixFilter(1.0f, new float[]{
                0.80f, 0.05f, 0.05f, 0.00f,
                0.05f, 0.65f, 0.05f, 0.00f,
                0.05f, 0.05f, 0.80f, 0.02f,
                0.00f, 0.00f, 0.00f, 1.00f
        }));
        addFilter(new GPUImageContrastFilter(1.2f));
        // Black begins 0.2 from the centre and is full by 0.7.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                new float[]{0.0f, 0.0f, 0.0f}, 0.2f, 0.7f));
    }
}
