/*
 * Runs a photo first through half-strength sepia, then through contrast 1.4, where 1.0 leaves
 * contrast unchanged.
 */
package com.melneria.collagemakerpicgrid.filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * High contrast and sepia-ish: half sepia, then strong contrast.
 */
public class FilterBrannan extends GPUImageFilterGroup {

    public FilterBrannan(Context context) {
        addFilter(new GPUImageSepiaFilter(0.5f));
        addFilter(new GPUImageContrastFilter(1.4f));
    }
}
