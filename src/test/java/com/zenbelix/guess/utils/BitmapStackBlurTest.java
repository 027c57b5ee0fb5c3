/*
 * Checks BitmapStackBlur.blur on a 16×4 image that is black for x < 8 and white from x = 8. It
 * must return a new bitmap, leave the source unchanged, keep the far columns pure black and white,
 * and turn the two columns at the edge into greys with full alpha.
 */
package com.zenbelix.guess.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;


import org.junit.Test;
import com.zenbelix.guess.AppTest;

public class BitmapStackBlurTest extends AppTest {
    @Test
    public void blurSoftensAnEdgeAndKeepsFlatAreas() {
        Bitmap src = Bitmap.createBitmap(16, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 4; y++) {
                src.setPixel(x, y, x < 8 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap out = BitmapStackBlur.blur(src, 2, false);
        assertNotSame(src, out);
        assertEquals(Color.WHITE, src.getPixel(8, 0));
        for (int y = 0; y < 4; y++) {
            assertEquals(Color.BLACK, out.getPixel(0, y));
            assertEquals(Color.WHITE, out.getPixel(15, y));
            int left = Color.red(out.getPixel(7, y)), right = Color.red(out.getPixel(8, y));
            assertTrue(0 < left && left < right && right < 255);
            // Columns 7 and 8 sit symmetrically around the edge, so with radius 2 their red values
            // add up to 255, give or take 2 for rounding.
            assertEquals(255, left + right, 2);
            assertEquals(255, Color.alpha(out.getPixel(7, y)));
        }
        assertEquals(Color.WHITE, BitmapStackBlur.blur(src, 0, true).getPixel(8, 0));
    }
}
