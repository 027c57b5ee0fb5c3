/*
 * Captures the activity's whole window from the decor view's drawing cache and returns a copy at
 * half size. The cache is switched off and destroyed again after the copy is made.
 */
package com.zenbelix.guess.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public class ScreenshotUtil {
    public static Bitmap captureWindow(Activity activity){
        long t =System.currentTimeMillis();
        System.out.println("++++++++++++++++++++++++++, capture begin");
        View cv = activity.getWindow().getDecorView();//获取根view
        cv.setDrawingCacheEnabled(true);
        Bitmap srcBmp=cv.getDrawingCache();
        // Halves each side, so a 1080 by 1920 window gives a 540 by 960 bitmap.
        Bitmap bmp= Bitmap.createScaledBitmap(srcBmp,
            srcBmp.getWidth()/2, srcBmp.getHeight()/2, true);
        cv.setDrawingCacheEnabled(false);
        cv.destroyDrawingCache();
        System.out.println("++++++++++++++++++++++++++, capture end, cost="+(System.currentTimeMillis()-t));
        return bmp;
    }
}
