/*
 * Posts activity.finish() to the UI thread so callers on any thread can close a page.
 */
package com.fenneLin.utils;

import android.app.Activity;

public class PageUtils {
	/** Finishes the page on the UI thread (web pages call this from the JS thread). */
	public static void finish(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
}
