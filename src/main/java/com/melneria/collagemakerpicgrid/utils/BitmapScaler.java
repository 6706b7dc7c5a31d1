package com.melneria.collagemakerpicgrid.utils;

import android.graphics.Bitmap;

public class BitmapScaler {

    public enum ScaleType {
        /** The whole source, scaled to fit inside the box with its aspect kept. */
        FIT,
        /** Exactly the box: the source scaled to cover it, its centre kept and the overflow cut. */
        CROP
    }

    /**
     * Scales src into a dstWidth x dstHeight box. FIT turns 200x100 into a 100x100 box as 100x50;
     * CROP gives 100x100 from the middle 100x100 of the source.
     */
    public static Bitmap scale(Bitmap src, int dstWidth, int dstHeight, ScaleType scaleType) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        if (scaleType == ScaleType.FIT) {
            float ratio = Math.min((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
            return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(srcWidth * ratio)),
                    Math.max(1, Math.round(srcHeight * ratio)), true);
        }
        // CROP: cut the source to the box's aspect around its centre, then scale to the box.
        float ratio = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        int cropWidth = Math.max(1, Math.min(srcWidth, Math.round(dstWidth / ratio)));
        int cropHeight = Math.max(1, Math.min(srcHeight, Math.round(dstHeight / ratio)));
        Bitmap cropped = Bitmap.createBitmap(src, (srcWidth - cropWidth) / 2,
                (srcHeight - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, dstWidth, dstHeight, true);
    }
}
