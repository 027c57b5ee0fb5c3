/*
 * Follows a launch through the privacy screen to the splash and checks that its ad slot shows a
 * single text ad while the logo is hidden, then that the splash closes into MainActivity once the
 * ad's time is up.
 */
package com.fenneLin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.MainActivity;

import org.junit.Test;

public class SplashAddViewTest extends AppTest {
    private static boolean mainIsOpen() {
        // True when a MainActivity is among the activities AppStart is following.
        return AppStart.running.stream().anyMatch(c -> c.get() instanceof MainActivity);
    }

    @Test
    public void splashAdShowsOverTheLogoThenClosesIntoMain() throws Exception {
        Activity splash = AppStart.launch();
        AppStart.follow(2000).findViewById(R.id.left_btn).performClick();
        SplashAddView slot = splash.findViewById(R.id.splash_ad);
        // the steps leave the server's answers real time to arrive before the splash's 10 s timeout
        for (int i = 0; i < 200 && slot.getChildCount() == 0 && !mainIsOpen(); i++) {
            AppStart.follow(100);
            Thread.sleep(30);
        }
        assertEquals(1, slot.getChildCount());
        assertEquals("占位广告", ((TextView) slot.getChildAt(0)).getText().toString());
        assertTrue(slot.getChildAt(0).isShown());
        assertEquals(View.GONE, splash.findViewById(R.id.launch_logo).getVisibility());
        assertFalse(mainIsOpen());

        // the ad's 3 seconds
        AppStart.follow(2800);
        // At 2800 ms MainActivity is not open yet; 400 ms more, 3200 ms in all, passes the 3 s.
        assertFalse(mainIsOpen());
        AppStart.follow(400);
        assertTrue(splash.isDestroyed());
        assertTrue(mainIsOpen());
    }
}
