package com.fenneLin.http;

/**
 * Callback pair: onResult reports the outcome, and onStatus reports progress.
 */
public interface HttpCallback {
	public void onResult(int requestCode, int resultCode, Object responseBody, Object responseObj);
	
	public void onStatus(int requestCode, int total, int progress, Object responseObj);
}
