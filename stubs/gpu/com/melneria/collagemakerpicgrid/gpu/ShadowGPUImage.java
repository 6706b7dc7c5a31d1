// Stand-in for the device's GPU under Robolectric (the host has no OpenGL ES and no EGL): a shadow of
// GPUImage that reports OpenGL ES 2 and hands back the image it was given, unchanged, so the app's
// filter code runs up to the render. Listed in src/test/resources/robolectric.properties.
package com.melneria.collagemakerpicgrid.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap;
    }
}
