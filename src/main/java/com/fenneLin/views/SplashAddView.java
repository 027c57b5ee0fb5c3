/*
 * Builds a full-size text view from the ad's title and swaps it in for whatever this frame held.
 * The close task is posted on this view, so destroy() must be called when the host leaves, to
 * cancel it and drop the listener. The destroyed flag also makes a late network answer do nothing.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import adnet.AdNetwork;

/**
 * Splash ad slot: loadAd() asks the ad network for the placement, shows its ad over this view and
 * reports shown, then closed once the ad's time is up; failed when the network has no ad.
 */
public class SplashAddView extends FrameLayout {
    private SplashAdListener listener;
    private boolean destroyed = false;

    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    };

    public SplashAddView(Context context) {
        this(context, null);
    }

    public SplashAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSplashAdViewListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String placementId) {
        AdNetwork.request(placementId, new AdNetwork.Callback() {
            @Override
            public void onAd(AdNetwork.Ad ad) {
                // An answer that arrives with no listener set is dropped too, and the ad is not
                // shown later.
                if (destroyed || listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onSplashAdFailed();
                    return;
                }
                TextView adView = new TextView(getContext());
                adView.setText(ad.title);
                adView.setGravity(Gravity.CENTER);
                adView.setTextColor(0xffffffff);
                adView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                adView.setBackgroundColor(0xff2e8b57);
                // Clears any earlier ad so that only this one is shown.
                removeAllViews();
                addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onSplashAdShown();
                // Example: an ad of 5 seconds closes after 5000 ms; the long multiply keeps large
                // second counts from overflowing int.
                postDelayed(closeTask, ad.seconds * 1000L);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeCallbacks(closeTask);
        removeAllViews();
        listener = null;
    }
}
