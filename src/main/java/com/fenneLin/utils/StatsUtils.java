/*
 * Builds one request, fills in the device information and hands it to the shared
 * HttpRequestManager; nothing here waits for or reads an answer.
 */
package com.fenneLin.utils;

import com.fenneLin.http.CustomHttpRequest;
import com.fenneLin.http.HttpRequestManager;

public class StatsUtils {
	/** Start-up stats ping: the device headers to the stats endpoint; the answer is not read. */
	public static void report() {
		CustomHttpRequest request = new CustomHttpRequest(-1, "http://sdk-setup.example/sdk/stats", null);
		request.fillDeviceInfo();
		HttpRequestManager.getInstance().submit(request);
	}
}
