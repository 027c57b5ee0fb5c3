/*
 * Gathers device identifiers and hardware facts from ContextUtils.context; most getters swallow
 * failures and return "", 0 or the next fallback instead of throwing.
 */
package com.fenneLin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.fenneLin.config.AppConfig;

import java.net.NetworkInterface;

public class DeviceInfo {
	/**
	 * Cached for the process once found; getImei is synchronized so two threads cannot both look
	 * it up and save it.
	 */
	private static String imei;

	/**
	 * The device id: the one persisted by AppConfig.saveImei, else the telephony IMEI, else the
	 * Android id; a newly found id is persisted.
	 */
	public static synchronized String getImei() {
		if (StringUtils.isEmpty(imei)) {
			imei = AppConfig.readImei();
			if (StringUtils.isEmpty(imei)) {
				try {
					// Without phone permission or telephony the call throws or returns null; both
					// lead to the Android id fallback.
					imei = ((TelephonyManager) ContextUtils.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (StringUtils.isEmpty(imei)) {
					imei = getAndroidId();
				}
				if (StringUtils.isNotEmpty(imei)) {
					// Only a non-empty id is persisted, so an empty result leaves the lookup to
					// run again on the next call.
					AppConfig.saveImei(imei);
				}
			}
		}
		return imei;
	}

	public static String getMac() {
		try {
			byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				// Each byte is formatted as two lowercase hex digits plus a colon, and the last
				// colon is removed; no wlan0 interface or a null address throws and gives "".
				sb.append(String.format("%02x:", b));
			}
			return sb.deleteCharAt(sb.length() - 1).toString();
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getImsi() {
		try {
			String imsi = ((TelephonyManager) ContextUtils.context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getAndroidId() {
		try {
			String id = Settings.Secure.getString(ContextUtils.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Throwable e) {
			return "";
		}
	}

	/** Total RAM in bytes. */
	public static long getTotalRam() {
		try {
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			((ActivityManager) ContextUtils.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
			return info.totalMem;
		} catch (Throwable e) {
			return 0;
		}
	}

	/** Total internal storage in bytes. */
	public static long getTotalRom() {
		try {
			return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
		} catch (Throwable e) {
			return 0;
		}
	}

	/** No OAID provider is bundled, so there is none to send. */
	public static String getOaid() {
		return "";
	}

	public static Point getScreenSize() {
		return new Point(ContextUtils.getScreenWidth(ContextUtils.context), ContextUtils.getScreenHeight(ContextUtils.context));
	}

	public static double getScreenInches() {
		DisplayMetrics dm = ContextUtils.context.getResources().getDisplayMetrics();
		// The diagonal in inches comes from pixels divided by dpi per axis, e.g. 1080/400 and
		// 1920/400 give 2.7 and 4.8, so about 5.5.
		return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
	}
}
