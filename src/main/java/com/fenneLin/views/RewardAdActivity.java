/*
 * Hosts the ad view and acts as its listener. Each view event is passed on to NativeAdUtil's
 * showListener when one is set, while complete and click are recorded for the result. The caller
 * reads them in onActivityResult for request 20000.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenneLin.utils.AppUtils;

/**
 * Shows a reward ad (extras "url", "seconds") in a RewardAdNormalView. The close button returns
 * RESULT_OK with "complete" (the countdown ran out) and "click" (the ad page was touched).
 */
public class RewardAdActivity extends Activity implements RewardAdNormalView.RewardAdListener {
    private RewardAdNormalView adView;
    /**
     * Both flags only go from false to true during one showing.
     */
    private boolean complete = false;
    private boolean click = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adView = new RewardAdNormalView(this);
        setContentView(adView);
        // A missing "seconds" extra gives 0.
        adView.showAd(getIntent().getStringExtra("url"), getIntent().getIntExtra("seconds", 0), this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Below the 54dp header is the ad page itself.
        if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() > AppUtils.dpToPx(54.0F)) {
            // Any release below the header counts, including the end of a swipe; the flag never
            // resets.
            click = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The ad view consumes Back, so only its close button leaves.
        return adView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShow() {
        if (NativeAdUtil.getInstance().showListener != null) {
            NativeAdUtil.getInstance().showListener.onShow();
        }
    }

    @Override
    public void onCountdownEnd() {
        complete = true;
        if (NativeAdUtil.getInstance().showListener != null) {
            NativeAdUtil.getInstance().showListener.onCountdownEnd();
        }
    }

    @Override
    public void onClose() {
        if (NativeAdUtil.getInstance().showListener != null) {
            NativeAdUtil.getInstance().showListener.onClose();
        }
        Intent data = new Intent();
        data.putExtra("complete", complete);
        data.putExtra("click", click);
        setResult(RESULT_OK, data);
        finish();
    }
}
