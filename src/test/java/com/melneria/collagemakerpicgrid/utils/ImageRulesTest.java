package com.melneria.collagemakerpicgrid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

    private static Bitmap halves(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                b.setPixel(x, y, x < w / 2 ? left : right);
        return b;
    }

    /** FIT keeps the aspect inside the box; CROP gives exactly the box from the source's centre. */
    @Test
    public void fitKeepsAspectAndCropKeepsCentre() {
        Bitmap fit = BitmapScaler.scale(halves(200, 100, Color.RED, Color.RED), 100, 100,
                BitmapScaler.ScaleType.FIT);
        assertEquals(100, fit.getWidth());
        assertEquals(50, fit.getHeight());

        Bitmap src = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        for (int x = 100; x < 200; x++)
            for (int y = 0; y < 100; y++)
                src.setPixel(x, y, Color.RED);
        Bitmap crop = BitmapScaler.scale(src, 50, 50, BitmapScaler.ScaleType.CROP);
        assertEquals(50, crop.getWidth());
        assertEquals(50, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(0, 0));
        assertEquals(Color.RED, crop.getPixel(49, 49));
    }

    /** The blur keeps the size, turns a sharp black/white edge grey and leaves far pixels alone. */
    @Test
    public void blurSoftensEdgeAndKeepsSize() {
        Bitmap out = StackBlur.blur(halves(60, 20, Color.BLACK, Color.WHITE), 3, true);
        assertEquals(60, out.getWidth());
        assertEquals(20, out.getHeight());
        for (int x = 29; x <= 30; x++) {
            int grey = Color.red(out.getPixel(x, 10));
            assertTrue("x=" + x + " " + grey, grey > 40 && grey < 215);
        }
        assertEquals(Color.BLACK, out.getPixel(0, 10));
        assertEquals(Color.WHITE, out.getPixel(59, 10));
    }

    /** The mask, scaled to the picture, keeps it where the mask is opaque and clears it elsewhere. */
    @Test
    public void maskKeepsPictureOnlyWhereMaskIs() {
        Bitmap picture = halves(40, 40, Color.RED, Color.RED);
        Bitmap out = MaskBlender.maskBitmap(picture, halves(10, 10, Color.BLACK, Color.TRANSPARENT));
        assertEquals(40, out.getWidth());
        assertEquals(40, out.getHeight());
        assertEquals(Color.RED, out.getPixel(5, 20));
        assertEquals(0, Color.alpha(out.getPixel(35, 20)));
    }
}
