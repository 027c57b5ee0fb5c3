/*
 * Paints the status bar in the given colour scaled toward black: alpha 51 keeps 0.8 of each RGB
 * channel, so red 200 becomes 160, while the colour's own alpha stays.
 */
package com.fenneLin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
	/** Colours the status bar, darkened by alpha (0 = the colour as given, 255 = black). */
	public static void setColor(Activity activity, int color, int alpha) {
		float keep = 1 - alpha / 255f;
		Window window = activity.getWindow();
		// A translucent status bar ignores setStatusBarColor, and the colour is drawn only while
		// system bar backgrounds are on.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.argb(Color.alpha(color), (int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
	}
}
