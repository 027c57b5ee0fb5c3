/*
 * Keeps one shared instance whose main-thread handler schedules load retries. loadAd() wraps a
 * found ad in an MNativeAdItem. showAd() unwraps it, keeps the caller's listener in showListener
 * and starts RewardAdActivity, which forwards the ad's events to that field. Each showAd replaces
 * the listener, so only the latest caller hears events.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import adnet.AdNetwork;

/**
 * Reward ads from the ad network: loadAd() fetches one, showAd() opens it in RewardAdActivity,
 * which answers request 20000 with RESULT_OK and the booleans "complete" and "click".
 */
public class NativeAdUtil {
    private static final NativeAdUtil instance = new NativeAdUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Also told of the shown ad's events; read by RewardAdActivity. */
    RewardAdNormalView.RewardAdListener showListener;

    public static NativeAdUtil getInstance() {
        return instance;
    }

    /**
     * retries: how many more times, a second apart, the network is asked when it has no ad. The
     * listener gets null when it still has none.
     */
    public void loadAd(final String adId, final int retries, final OnAdLoadedListener listener) {
        AdNetwork.request(adId, new AdNetwork.Callback() {
            @Override
            public void onAd(AdNetwork.Ad ad) {
                // Example: retries 2 gives up to three requests, one second apart.
                if (ad == null && retries > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(adId, retries - 1, listener);
                        }
                    }, 1000);
                    return;
                }
                // Reached once per loadAd chain, with null only after the last retry also came
                // back empty.
                listener.onAdLoaded(ad == null ? null : new MNativeAdItem(ad));
            }
        });
    }

    public void showAd(Activity activity, Object adData, RewardAdNormalView.RewardAdListener listener) {
        // adData must be the object from MNativeAdItem.getAdData(); any other type throws
        // ClassCastException here.
        AdNetwork.Ad ad = (AdNetwork.Ad) adData;
        showListener = listener;
        Intent intent = new Intent(activity, RewardAdActivity.class);
        intent.putExtra("url", ad.url);
        intent.putExtra("seconds", ad.seconds);
        activity.startActivityForResult(intent, 20000);
    }

    public interface OnAdLoadedListener {
        void onAdLoaded(MNativeAdItem adItem);
    }

    public static class MNativeAdItem {
        private final Object adData;

        MNativeAdItem(Object adData) {
            this.adData = adData;
        }

        public Object getAdData() {
            return adData;
        }
    }
}
