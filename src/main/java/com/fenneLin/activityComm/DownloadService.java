/*
 * Started service that downloads one file per start request through HttpRequestManager. It logs
 * progress only when the whole percent changes, and stops itself for that start id once the result
 * callback fires. Each onStartCommand builds its own request and callback, so concurrent starts
 * keep separate progress state.
 */
package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenneLin.http.CustomHttpRequest;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpRequestManager;
import com.fenneLin.utils.LogUtils;

/**
 * Downloads extra "downurl" into the folder extra "path" (file name: extra "title" + ".apk"),
 * logging the progress in percent, and stops when the download ends.
 */
public class DownloadService extends Service {

	public static class DownloadTask {
		public long id;
		public String url, packageName, className, tAction, name, cpdUrls, cpaUrls, cppdUrls, clickId;
		public long returnId;
		public long timestamp;
		public int state;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String title = intent.getStringExtra("title");
		// One-element array so the anonymous callback can update the last logged percent; starting
		// at -1 makes the first known percent log.
		final int[] lastPercent = {-1};
		CustomHttpRequest request = new CustomHttpRequest(startId, intent.getStringExtra("downurl"), new HttpCallback() {
			@Override
			public void onResult(int requestCode, int resultCode, Object responseBody, Object responseObj) {
				LogUtils.log("DownloadService", title + " done, code=" + resultCode + ", result=" + responseBody);
				// stopSelf(startId) stops the service only if no later start request has arrived,
				// so other downloads keep running.
				stopSelf(startId);
			}

			@Override
			public void onStatus(int requestCode, int total, int progress, Object responseObj) {
				// The long multiply avoids int overflow, e.g. progress 30,000,000 of 60,000,000
				// gives 50 rather than a wrapped value; an unknown total (0 or less) gives -1.
				int percent = total > 0 ? (int) (progress * 100L / total) : -1;
				if (percent != lastPercent[0]) {
					lastPercent[0] = percent;
					LogUtils.log("DownloadService", title + " " + percent + "%");
				}
			}
		});
		// Path and title are joined without a separator, so the "path" extra must end with a
		// slash.
		request.setDownloadPath(intent.getStringExtra("path") + title + ".apk");
		HttpRequestManager.getInstance().submit(request);
		return START_NOT_STICKY;
	}
}
