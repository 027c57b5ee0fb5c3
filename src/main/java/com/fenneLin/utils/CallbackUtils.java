/*
 * Declares the generic result callback: a request code, result code, data and optional extras.
 */
package com.fenneLin.utils;

public class CallbackUtils {
	public interface ResultCallback {
		boolean onResult(int requestCode, int code, Object data, Object... extra);
	}
}
