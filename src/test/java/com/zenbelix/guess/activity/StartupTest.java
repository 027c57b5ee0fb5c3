/*
 * Covers the app's cold start: the privacy prompt, agreeing or declining, the agreement links, the
 * minimum logo time with no splash ad, and a second launch while the app already runs. until is a
 * shared helper that advances the looper in 100 ms steps and sleeps 20 ms of real time between
 * them, so network replies on other threads can arrive. The logo test drives both clocks by hand
 * because the app measures wall time while Robolectric's looper only moves when told.
 */
package com.zenbelix.guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.google.android.material.tabs.TabLayout;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import adnet.AdNetwork;

public class StartupTest extends AppTest {
    /**
     * Lets time pass until an activity of the class is on top (at most ms) and returns the top; each
     * step also gives the network some real time, as the looper's clock runs apart from it.
     */
    public static Activity until(Class<? extends Activity> cls, long ms) throws Exception {
        Activity top = AppStart.follow(100);
        // Stops at the first step whose top matches cls, or once ms is reached; e.g. ms 500 allows
        // up to five steps of 100 ms, and the caller must check the class of the returned top
        // itself.
        for (long t = 100; t < ms && !cls.isInstance(top); t += 100) {
            Thread.sleep(20);
            top = AppStart.follow(100);
        }
        return top;
    }

    @Test
    public void agreeingToPrivacyLeadsThroughSplashToMainWithUserAndThreeTabs() throws Exception {
        AppStart.launch();
        Activity top = AppStart.follow(2000);
        assertTrue(top instanceof PrivacyActivity);
        top.findViewById(R.id.left_btn).performClick();
        // Fifteen seconds leaves room for the splash and the network calls that create the user.
        AppStart.follow(15000);
        Activity main = MainActivity.getInstance();
        assertTrue(main != null && !main.isFinishing());
        assertTrue(AppConfig.getUserInfo().getUserId() > 0);
        assertTrue(AppConfig.getBoolean("hc_privacy_agree", false));
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void decliningPrivacyClosesTheAppWithoutStoringConsent() throws Exception {
        Activity splash = AppStart.launch();
        Activity privacy = AppStart.follow(1000);
        privacy.findViewById(R.id.right_btn).performClick();
        // Declining finishes the splash and the prompt at once, and no consent flag is written.
        assertTrue(splash.isFinishing() && privacy.isFinishing());
        AppStart.follow(3000);
        assertTrue(AppStart.running.isEmpty());
        assertNull(MainActivity.getInstance());
        assertFalse(AppConfig.getBoolean("hc_privacy_agree", false));
    }

    @Test
    public void agreementLinksOpenTheWebPages() throws Exception {
        AppStart.launch();
        Activity privacy = AppStart.follow(1000);
        TextView msg = privacy.findViewById(R.id.msg_tv);
        ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class);
        // The prompt must hold exactly two links; the loop relies on the privacy link coming
        // before the user agreement.
        assertEquals(2, links.length);
        String[] pages = {"privacy", "user"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(msg);
            Activity page = AppStart.follow(300);
            assertTrue(page instanceof SurveyWebView);
            assertEquals("http://sso.example/account/protocol/" + pages[i] + "?product=PRODUCT_ID&showBarHeader=0",
                    page.getIntent().getStringExtra("url"));
            // The back extra makes the web page return to the prompt instead of closing the app.
            assertTrue(page.getIntent().getBooleanExtra("back", false));
            page.onBackPressed();
            assertSame(privacy, AppStart.follow(300));
        }
    }

    /**
     * With no splash ad the logo stays at least 2 s. The looper runs on Robolectric's clock, the app
     * measures on the wall clock; on a device both run together, so their sum is what is held to 2 s.
     * Here the looper's clock is moved along with the wall clock, as on a device.
     */
    @Test
    public void withoutSplashAdTheLogoStaysTwoSeconds() throws Exception {
        AdNetwork.hasAds = false;
        AppConfig.putBoolean("hc_privacy_agree", true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        long wall = System.currentTimeMillis(), clock = SystemClock.uptimeMillis();
        Activity splash = AppStart.launch();
        // Stops as soon as a start is requested, or after 10 s of wall time so a start that never
        // comes cannot hang the test.
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() - wall < 10000) {
            Thread.sleep(10);
            // behind is how far the looper's clock trails the wall clock; e.g. 30 ms of wall time
            // against 25 ms of looper time gives 5, so the looper is moved 5 ms.
            long behind = (System.currentTimeMillis() - wall) - (SystemClock.uptimeMillis() - clock);
            // The step is at least 1 ms, so the looper still moves when it is ahead of the wall
            // clock and behind is zero or negative.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, behind)));
        }
        // Both elapsed times are added, since the held-to-2-s time counts looper and wall time
        // together.
        long elapsed = SystemClock.uptimeMillis() - clock + System.currentTimeMillis() - wall;
        assertEquals(MainActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(elapsed >= 2000);
        // The logo is still visible when MainActivity is requested, so it was on screen the whole
        // time.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.launch_logo).getVisibility());
    }

    @Test
    public void launchWhileTheAppRunsClosesTheNewSplash() throws Exception {
        MainActivity main = startMain();
        Activity again = AppStart.launch();
        // The new splash finishes during launch because MainActivity is already running.
        assertTrue(again.isFinishing());
        AppStart.follow(500);
        for (ActivityController<? extends Activity> c : AppStart.running) {
            // After settling, the only MainActivity left is the first one and no splash remains in
            // the running list.
            assertTrue(c.get() == main || !(c.get() instanceof MainActivity || c.get() instanceof SplashActivity));
        }
    }
}
