/*
 * Checks the app's start: the channel and release time read into AdSdkInit, activity tracking, and
 * what a return from the background does. awayAndBack leaves only the main screen running, puts
 * text on the clipboard, stops the screen and rewinds the stored background stamp. The two return
 * tests then differ only in time away: more than a minute shows the splash first, less goes
 * straight to the clipboard command screen.
 */
package com.zenbelix.guess.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.ads.AdSdkInit;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.CommandActivity;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.activity.SplashActivity;
import com.zenbelix.guess.activity.StartupTest;
import com.zenbelix.guess.activity.WizardActivity;
import com.zenbelix.guess.utils.ActivityTracker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class GuessAppTest extends AppTest {
    @Test
    public void appStartTakesTheManifestChannelAndTracksActivities() throws Exception {
        // the channel reader finds none in the package, so the manifest's UMENG_CHANNEL is used
        assertEquals("official", AdSdkInit.defaultSdkName);
        assertEquals("2021-10-15 19:30:00", AdSdkInit.releaseTime);
        // The launched splash must already be the tracker's top activity.
        Activity splash = AppStart.launch();
        assertSame(splash, ActivityTracker.getInstance().getTopActivity());
    }

    /**
     * The main screen alone (update prompt closed), text on the clipboard, then the home button and
     * back after awayMillis. Returns the main screen.
     */
    private static MainActivity awayAndBack(long awayMillis) throws Exception {
        MainActivity main = startMain();
        // The update prompt is closed first so that the main screen is the single running activity
        // the next assertion expects.
        StartupTest.until(WizardActivity.class, 10000).findViewById(R.id.close_iv).performClick();
        AppStart.follow(300);
        assertEquals(1, AppStart.running.size());
        GuessApp app = (GuessApp) RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", "夏季连衣裙"));

        ActivityController<? extends Activity> shown = AppStart.running.get(0);
        // pause then stop sends the app to the background; the stamp has to be rewound between
        // stop and restart for the return to see it.
        shown.pause().stop();
        // The app measures the time away on the wall clock, which a test cannot move: the stamp it
        // stored when it went to the background is moved back instead.
        Field stamp = GuessApp.class.getDeclaredField("backgroundTimestamp");
        stamp.setAccessible(true);
        // Subtracting awayMillis makes the measured time away at least awayMillis: 61000 is past
        // the minute and 30000 is within it.
        stamp.setLong(app, stamp.getLong(app) - awayMillis);
        shown.restart().resume();
        return main;
    }

    @Test
    public void backAfterMoreThanAMinuteShowsTheSplashAgainThenChecksClipboard() throws Exception {
        MainActivity main = awayAndBack(61000);
        // peek reads the started intent without removing it from the queue.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("back2front", false));
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity splash = AppStart.follow(1500);
        assertTrue(splash instanceof SplashActivity);

        // Once the splash ends, the clipboard text opens CommandActivity, while the original main
        // screen stays the live instance.
        Activity top = AppStart.follow(4000);
        assertTrue(splash.isDestroyed());
        assertTrue(top instanceof CommandActivity);
        assertEquals("夏季连衣裙", top.getIntent().getStringExtra("commandText"));
        assertSame(main, MainActivity.getInstance());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backWithinAMinuteOnlyChecksClipboard() throws Exception {
        MainActivity main = awayAndBack(30000);
        Activity top = AppStart.follow(1500);
        assertTrue(top instanceof CommandActivity);
        // Within the minute no splash may be among the running activities.
        for (ActivityController<? extends Activity> c : AppStart.running) {
            assertFalse(c.get() instanceof SplashActivity);
        }
        assertSame(main, MainActivity.getInstance());
    }
}
