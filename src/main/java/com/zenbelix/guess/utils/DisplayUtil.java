/*
 * Converts dp to whole pixels with the system display density, which is read once at class load,
 * rounding to nearest.
 */
package com.zenbelix.guess.utils;

import android.content.res.Resources;
import android.graphics.Canvas;

/**
 * 与显示相关的常用工具方法
 */
public class DisplayUtil {
    private static final float density = Resources.getSystem().getDisplayMetrics().density;
    static {
        new Canvas();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * density);
    }
}
