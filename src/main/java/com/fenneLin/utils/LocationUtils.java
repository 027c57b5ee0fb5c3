/*
 * Picks the most recent cached fix across enabled providers without requesting a new one.
 */
package com.fenneLin.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {
	/** The newest last-known location of the enabled providers, or null (none, or no permission). */
	public static Location getLastLocation() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) ContextUtils.context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location loc = lm.getLastKnownLocation(provider);
				// Newest by fix time, e.g. a network fix at 10:05 beats a GPS fix at 10:00; equal
				// times keep the earlier provider.
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return best;
	}
}
