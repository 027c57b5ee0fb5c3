/*
 * Static helpers for screen sizes, drawable tinting, query parsing, dates, debug state, the
 * launcher activity and network type; the network and debug checks read ContextUtils.context, so
 * they need ContextUtils.init first.
 */
package com.fenneLin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.core.graphics.drawable.DrawableCompat;

import java.net.URLDecoder;
import java.util.Calendar;

public class AppUtils {
	public static int dpToPx(float dp) {
		// Uses the system display density, e.g. 10dp at density 2.75 is 27.5 and rounds to 28.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when the platform has no status_bar_height, and
		// getDimensionPixelSize then throws.
		return res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
	}

	public static Drawable tintDrawable(Drawable drawable, int color) {
		// mutate() keeps the tint from spreading to other drawables loaded from the same resource,
		// which share state.
		Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
		DrawableCompat.setTint(wrapped, color);
		return wrapped;
	}

	/** Splits "a=1&b=2" into a Bundle of URL-decoded strings. */
	public static Bundle parseQuery(String encodedQuery) {
		Bundle params = new Bundle();
		if (StringUtils.isEmpty(encodedQuery)) {
			return params;
		}
		for (String pair : encodedQuery.split("&")) {
			int idx = pair.indexOf('=');
			try {
				// Pairs without '=' or with an empty name are skipped and later duplicates
				// overwrite earlier ones, e.g. "a=1&=2&b&a=3" yields only a="3".
				if (idx > 0) {
					params.putString(URLDecoder.decode(pair.substring(0, idx), "utf-8"), URLDecoder.decode(pair.substring(idx + 1), "utf-8"));
				}
			} catch (Exception e) {
				// A pair that fails to decode, such as one with a bad % escape, is skipped and the
				// rest are still parsed.
				e.printStackTrace();
			}
		}
		return params;
	}

	public static boolean isToday(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		// Compares year and day of year in the default time zone, so 23:59 and 00:01 of the next
		// day differ.
		return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
	}

	/** True when the app is built debuggable. */
	public static boolean isDebug() {
		return ContextUtils.context != null && (ContextUtils.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** The app's launcher activity class name, or "" when it has none. */
	public static String getActivityName(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return launch != null && launch.getComponent() != null ? launch.getComponent().getClassName() : "";
	}

	/** ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), -1 when offline. */
	public static int getNetworkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) ContextUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network that exists but is not connected also counts as offline.
			return info != null && info.isConnected() ? info.getType() : -1;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * No "info-di" cipher is bundled; SdkEnvironment.isEncryptEnabled() is false, and a caller that
	 * reaches this falls back to plain headers.
	 */
	public static String encrypt(String plain) {
		throw new UnsupportedOperationException("no info-di cipher");
	}
}
