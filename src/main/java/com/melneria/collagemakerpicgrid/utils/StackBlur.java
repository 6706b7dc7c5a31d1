package com.melneria.collagemakerpicgrid.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap's pixels with three passes of a box blur in each direction, which comes close to
 * a Gaussian blur.
 */
public class StackBlur {

    private static final int PASSES = 3;

    /**
     * Returns the blurred bitmap. With canReuseInBitmap and a mutable bitmap the pixels are
     * blurred in place; otherwise a mutable copy is blurred and the given bitmap stays as it was.
     * A radius below 1 leaves the pixels unchanged.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        Bitmap result = canReuseInBitmap && bitmap.isMutable()
                ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return result;

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < PASSES; pass++) {
            // Rows from pixels into buffer, then columns from buffer back into pixels.
            boxBlur(pixels, buffer, width, height, 1, width, radius);
            boxBlur(buffer, pixels, height, width, width, 1, radius);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each channel over 2 * radius + 1 neighbours along lines of the given length, with
     * edge pixels repeated past the ends. step moves along a line, lineStep to the next line.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep,
                                int radius) {
        int window = 2 * radius + 1;
        int half = window / 2;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[start + clamp(i, length) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (((a + half) / window) << 24) | (((r + half) / window) << 16)
                        | (((g + half) / window) << 8) | ((b + half) / window);
                int added = in[start + clamp(i + radius + 1, length) * step];
                int removed = in[start + clamp(i - radius, length) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
