package com.melneria.collagemakerpicgrid.utils;

import android.graphics.Bitmap;

public class MaskBlender {

    /**
     * Returns a new bitmap of the picture's size that keeps the picture where the mask is opaque
     * and clears it where the mask is transparent, each pixel's alpha multiplied by the mask's.
     * A mask of another size is first scaled to the picture's size.
     */
    public static Bitmap maskBitmap(Bitmap picture, Bitmap mask) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (mask.getWidth() != width || mask.getHeight() != height)
            mask = Bitmap.createScaledBitmap(mask, width, height, true);

        int[] pixels = new int[width * height];
        int[] maskPixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        mask.getPixels(maskPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = (pixels[i] >>> 24) * (maskPixels[i] >>> 24) / 255;
            pixels[i] = (alpha << 24) | (pixels[i] & 0xffffff);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
