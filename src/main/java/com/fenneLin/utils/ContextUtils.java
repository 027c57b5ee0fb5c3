/*
 * Holds the application context the other helpers read, plus process-name, clipboard, JPEG-saving
 * and screen-size helpers; the clipboard helper and the other utils need init first.
 */
package com.fenneLin.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;

public class ContextUtils {
	/** The application context, set first thing in every process. */
	static Context context;

	public static void init(Context ctx) {
		// Keeps the application context, not the given one, so an activity passed here is not
		// held.
		context = ctx.getApplicationContext();
	}

	/** Name of the current process; the main process is named after the package. */
	public static String getProcessName(Context ctx) {
		// From Android P the name comes straight from Application; older versions scan the running
		// processes for this pid, and null is returned if none matches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Application.getProcessName();
		}
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == Process.myPid()) {
				return info.processName;
			}
		}
		return null;
	}

	/** Copies text to the clipboard. */
	public static void copyToClipboard(String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** Saves the bitmap as JPEG at path, creating the parent folders. */
	public static boolean saveJpeg(String path, Bitmap bmp) {
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			// getParentFile() is null for a bare file name, which throws and returns false.
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			// Quality 100; the result is compress's success flag, and the stream is closed in
			// finally either way.
			return bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Screen height in px. */
	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/** Screen width in px. */
	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}
}
