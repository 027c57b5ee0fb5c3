/*
 * Reads the sticky battery broadcast to report charge percent and charging status as a JSON
 * string.
 */
package com.fenneLin.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.json.JSONObject;

public class BatteryUtils {
	/** {"level":percent,"status":BatteryManager status} from the sticky battery broadcast; "" if unknown. */
	public static String getBatteryInfo() {
		try {
			Intent battery = ContextUtils.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			JSONObject info = new JSONObject();
			// Level is scaled to percent with integer division, e.g. level 45 of scale 50 gives
			// 90; a missing broadcast or scale 0 throws and yields "".
			info.put("level", battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
			info.put("status", battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
			return info.toString();
		} catch (Throwable e) {
			return "";
		}
	}
}
