/*
 * Exercises the main screen. Tab switches change the background and refresh the shown page, and
 * two back presses within three seconds exit. A recreated screen keeps its sound pool, and the
 * blurred window background is built at half size and cached. The tests reach the screen through
 * startMain and the getInstance singleton, and inspect SoundPlayer through the reflective field
 * helper.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.fragment.GuessFragmentTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.utils.SoundPlayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    @Test
    public void tabsChangeBackgroundAndRefreshTheShownPage() throws Exception {
        MainActivity main = startMain();
        View root = main.findViewById(R.id.root);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(R.drawable.main_guess_bg, shadowOf(root.getBackground()).getCreatedFromResId());

        // The balance is kept in hundredths: 12345 shows as 123.45 once the third tab is selected
        // and refreshes its page.
        GameState.getInstance().setBalance(12345);
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        // The third tab replaces the drawable background with a plain colour.
        assertEquals(0xff60b7ff, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals("123.45", ((TextView) main.findViewById(R.id.hb_tv)).getText().toString());

        // Selecting a page from code also moves the tab selection and brings back the guess
        // background.
        main.selectPage(0);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(R.drawable.main_guess_bg, shadowOf(root.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        MainActivity main = startMain();
        main.onBackPressed();
        assertEquals("再次按返回键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting past the three-second window makes the second press count as a first press
        // again, so it shows a second toast instead of exiting; the third, immediate press
        // finishes the screen.
        Thread.sleep(3100);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenStillHasItsSounds() throws Exception {
        startMain();
        // Only the MainActivity controller is recreated, and the singleton must still point at a
        // live instance afterwards.
        for (ActivityController<? extends Activity> c : AppStart.running) {
            if (c.get() instanceof MainActivity) {
                c.recreate();
            }
        }
        assertNotNull(MainActivity.getInstance());
        assertNotNull(field(SoundPlayer.getInstance(), "soundPool"));
    }

    @Test
    public void blurredBackgroundIsHalfTheWindowAndKept() throws Exception {
        MainActivity main = startMain();
        View window = main.getWindow().getDecorView();
        Bitmap blurred = main.loadBlurredBackground(true);
        assertNotNull(blurred);
        // Integer division halves each side: a 1080 by 1920 window gives a 540 by 960 bitmap, and
        // an odd pixel is dropped.
        assertEquals(window.getWidth() / 2, blurred.getWidth());
        assertEquals(window.getHeight() / 2, blurred.getHeight());
        // A call with false returns the bitmap built before instead of blurring again.
        assertSame(blurred, main.loadBlurredBackground(false));
    }
}
