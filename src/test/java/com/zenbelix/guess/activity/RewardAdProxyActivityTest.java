/*
 * Runs the reward-ad flow end to end: a bare Caller activity starts RewardAdProxyActivity, the
 * proxy opens the ad screen, and each result is passed back one level at a time with deliver.
 * askForAd must run first in every test because it sets the caller field, which later reads the
 * final result. find walks the view tree so the ad's title, page and close button can be located
 * without resource ids. The second test runs the same request with AdNetwork.hasAds off, so no ad
 * screen opens and the fallback result is checked.
 */
package com.zenbelix.guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.views.RewardAdActivity;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.api.GuessAdConfig;

import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import adnet.AdNetwork;

public class RewardAdProxyActivityTest extends AppTest {
    /** A screen that asks for a reward ad, as ChickResultActivity and the prompts do, and keeps what comes back. */
    public static class Caller extends Activity {
        /**
         * requestCode starts at -1 so a caller that never got a result is told apart from one that
         * did; resultCode keeps its default 0, which equals Activity.RESULT_CANCELED.
         */
        int requestCode = -1, resultCode;
        Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the latest result is kept; a second delivery overwrites all three fields.
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private Caller caller;

    /** The caller asks for an ad; returns the proxy screen it opened. */
    private Activity askForAd() throws Exception {
        // The caller is built and set up by hand and then added to AppStart.running, so it is
        // index 0 and the proxy it starts lands at index 1 once follow has let the start go
        // through.
        ActivityController<Caller> c = Robolectric.buildActivity(Caller.class).setup();
        AppStart.running.add(c);
        caller = c.get();
        GuessAdConfig config = new GuessAdConfig();
        config.setProduct("9166");
        config.setCode("reward");
        RewardAdProxyActivity.startForActivity(caller, config);
        AppStart.follow(100);
        return AppStart.running.get(1).get();
    }

    /**
     * Depth-first, parent before children, returning the first view the predicate accepts or null
     * when none does; the root itself is tested first, so a matching root is returned even if it
     * is a ViewGroup.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void watchedRewardAdReturnsResultZeroToTheCaller() throws Exception {
        Activity proxy = askForAd();
        assertTrue(proxy instanceof RewardAdProxyActivity);
        Activity ad = AppStart.follow(200);
        assertTrue(ad instanceof RewardAdActivity);
        View screen = ad.getWindow().getDecorView();
        TextView title = (TextView) find(screen, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("互动浏览"));
        assertEquals("互动浏览3秒获得奖励", title.getText().toString());
        assertTrue(title.isShown());

        WebView page = (WebView) find(screen, v -> v instanceof WebView);
        // The page load is finished by hand because Robolectric's WebView does not load pages, and
        // the countdown only starts on onPageFinished.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        // the countdown starts a second after the page has loaded: 3, 2, 1, 0, then the close button
        AppStart.follow(3900);
        Predicate<View> closeButton = v -> v instanceof ImageView && v.isShown() && v.hasOnClickListeners();
        // At 3900 ms after the load the close button must still be hidden; 200 ms later it must be
        // shown, so it appears between 3.9 and 4.1 s.
        assertTrue(find(screen, closeButton) == null);
        AppStart.follow(200);
        assertEquals("恭喜获得奖励", title.getText().toString());
        find(screen, closeButton).performClick();

        // The ad's result goes to the proxy first; its complete extra is what the proxy turns into
        // result 0 for the caller.
        deliver(proxy, ad);
        assertTrue(shadowOf(ad).getResultIntent().getBooleanExtra("complete", false));
        deliver(caller, proxy);
        // 10000 is the request code the proxy's start used, and click stays false because the ad
        // was only watched.
        assertEquals(10000, caller.requestCode);
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        assertEquals(0, caller.data.getIntExtra("result", -1));
        assertFalse(caller.data.getBooleanExtra("click", true));
    }

    @Test
    public void withoutAnAdTheCallerGetsResultTwo() throws Exception {
        // With no ads the proxy has nothing to open and answers the caller by itself within 200
        // ms, still with RESULT_OK but result 2.
        AdNetwork.hasAds = false;
        Activity proxy = askForAd();
        AppStart.follow(200);
        deliver(caller, proxy);
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        assertEquals(2, caller.data.getIntExtra("result", -1));
    }
}
