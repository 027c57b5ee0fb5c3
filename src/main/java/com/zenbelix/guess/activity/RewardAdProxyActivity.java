/*
 * Sits between a caller and a native ad. The caller starts it for a result with request code 10000
 * and a "adConfig" extra. The ad is loaded and shown, and the outcome arriving under request code
 * 20000 decides the reply. The reply's "result" extra is 0 when the ad completed, 1 when it did
 * not complete after one retry, and 2 when no ad loaded. The first incomplete view triggers a
 * single retry.
 */
package com.zenbelix.guess.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenneLin.views.NativeAdUtil;
import com.zenbelix.guess.api.GuessAdConfig;
import com.zenbelix.guess.utils.DouyinMidReporter;

public class RewardAdProxyActivity extends BaseActivity {
    /**
     * Becomes true when the retry load starts, so a second incomplete view ends with result 1
     * instead of another retry.
     */
    private boolean retried=false;

    /**
     * The activity result is always RESULT_OK; the outcome travels in the "result" and "click"
     * extras.
     */
    private void finishWithResult(int result, boolean click) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("click", click);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void startForActivity(Activity fromActivity, GuessAdConfig adConfig) {
        Intent intent = new Intent(fromActivity, RewardAdProxyActivity.class);
        intent.putExtra("adConfig", adConfig);
        fromActivity.startActivityForResult(intent, 10000);
        try {
            // Passing 0 and 0 suppresses the open animation; a throwable from it is ignored.
            fromActivity.overridePendingTransition(0, 0);
        } catch (Throwable ignored) {
        }
    }

    public static void startForFragment(Fragment fromFragment, GuessAdConfig adConfig) {
        Intent intent = new Intent(fromFragment.getActivity(), RewardAdProxyActivity.class);
        intent.putExtra("adConfig", adConfig);
        fromFragment.startActivityForResult(intent, 10000);
        try {
            fromFragment.getActivity().overridePendingTransition(0, 0);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a restore the activity finishes without setting a result, so the caller receives
        // RESULT_CANCELED.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        requestAd(false);
    }

    private void requestAd(boolean isRetry) {
        GuessAdConfig adConfig = getIntent().getParcelableExtra("adConfig");
        retried=isRetry;
        // The second argument is 0 on the first load and 5 on the retry.
        NativeAdUtil.getInstance().loadAd(adConfig.getAdId(), isRetry ? 5 : 0, new NativeAdUtil.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(NativeAdUtil.MNativeAdItem adItem) {
                // A null item ends the flow with result 2 and no click.
                if (adItem != null) {
                    NativeAdUtil.getInstance().showAd(RewardAdProxyActivity.this, adItem.getAdData(), null);
                } else {
                    finishWithResult(2, false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 20000) {
            if (resultCode == RESULT_OK) {
                // Example: a complete view replies with result 0 and its click flag. An incomplete
                // first view calls requestAd(true). An incomplete view after that retry replies
                // with result 1.
                if (data.getBooleanExtra("complete", false)) {
                    boolean click = data.getBooleanExtra("click", false);
                    DouyinMidReporter.reportFirstAd();
                    finishWithResult(0, click);
                } else if (retried) {
                    finishWithResult(1, false);
                } else {
                    requestAd(true);
                }
            }
        }
    }
}
