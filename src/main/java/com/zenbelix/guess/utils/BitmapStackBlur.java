/*
 * blur() reads the bitmap into an int array, blurs each row into a second array, then blurs each
 * column of that back into the first, and writes the first back. Each pass runs blurLine with a
 * step of 1 for rows or the width for columns. It works over all four bytes of the ARGB ints,
 * alpha included.
 */
package com.zenbelix.guess.utils;

import android.graphics.Bitmap;

/**
 * Stack blur: every pixel becomes the average of its neighbours within radius, weighted by a
 * triangle (radius + 1 at the centre, 1 at the edge), done as a horizontal and a vertical pass.
 */
public class BitmapStackBlur {

    /**
     * Blurs into src itself when canReuseInBitmap is true (src must then be mutable), otherwise
     * into a copy. A radius below 1 leaves the pixels as they are.
     */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? src : src.copy(src.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            blurLine(pixels, rows, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(rows, pixels, x, w, h, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs the n pixels of src at start, start + step, ... into the same places of dst. Pixels
     * beyond either end repeat the end pixel. The weighted sum moves one pixel on by dropping the
     * left half of the window (outSum) and adding the pixels just right of it (inSum).
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int n, int r) {
        // The triangle weights add up to (r + 1)²: for r = 2 they are 1, 2, 3, 2, 1, which sum to
        // 9.
        int div = (r + 1) * (r + 1);
        int[] sum = new int[4];
        int[] outSum = new int[4];
        int[] inSum = new int[4];
        // Runs to r + 1 so that inSum also holds the pixel just right of the window, at weight 0.
        for (int i = -r; i <= r + 1; i++) {
            int p = src[start + clamp(i, n) * step];
            int weight = Math.max(0, r + 1 - Math.abs(i));
            for (int c = 0; c < 4; c++) {
                int v = (p >>> (c * 8)) & 0xff;
                sum[c] += v * weight;
                if (i <= 0) {
                    outSum[c] += v;
                } else {
                    inSum[c] += v;
                }
            }
        }
        for (int x = 0; x < n; x++) {
            int out = 0;
            for (int c = 0; c < 4; c++) {
                // Division truncates: with r = 1, channel values 100, 200, 100 give a sum of 600,
                // and 600 / 4 = 150.
                out |= (sum[c] / div) << (c * 8);
            }
            dst[start + x * step] = out;
            int pOld = src[start + clamp(x - r, n) * step];
            int pMid = src[start + clamp(x + 1, n) * step];
            int pNew = src[start + clamp(x + r + 2, n) * step];
            for (int c = 0; c < 4; c++) {
                int shift = c * 8;
                // After this step sum is centred on x + 1: pixels x + 1 to x + r + 1 gain one
                // weight and pixels x - r to x lose one.
                sum[c] += inSum[c] - outSum[c];
                outSum[c] += ((pMid >>> shift) & 0xff) - ((pOld >>> shift) & 0xff);
                inSum[c] += ((pNew >>> shift) & 0xff) - ((pMid >>> shift) & 0xff);
            }
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
