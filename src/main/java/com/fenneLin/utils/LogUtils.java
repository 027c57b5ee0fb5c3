/*
 * Thin wrappers over android.util.Log at debug and info level, and at error level with an
 * exception.
 */
package com.fenneLin.utils;

import android.util.Log;

public class LogUtils {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
