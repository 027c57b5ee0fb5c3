/*
 * Covers the settings screen reached from the Home tab, for a logged-in Alipay user and for a
 * logged-out one. restart simulates a process restart by killing every activity, running the
 * Application's onCreate again and starting MainActivity from the launcher, so values that must
 * survive a restart are read from stored state. The first test logs in, restarts, checks that
 * settings show the same user, then logs out and checks that both the settings screen and the Home
 * tab fall back to the numeric user id. The second test opens each agreement link and checks the
 * page URL it passes.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.fragment.HomeFragmentTest.homeTab;
import static com.zenbelix.guess.fragment.HomeFragmentTest.loginWithAlipay;
import static com.zenbelix.guess.fragment.HomeFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.fragment.HomeFragment;
import com.zenbelix.guess.utils.ActivityTracker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Settings, opened from the Home tab: the user shown, logout, the agreement pages. */
public class SettingActivityTest extends AppTest {
    /** The process is killed and started again: the Application runs its start once more, then the launcher intent. */
    static MainActivity restart() throws Exception {
        // Activities go first so nothing from the old run stays on top when the Application starts
        // again.
        AppStart.kill();
        Application app = RuntimeEnvironment.getApplication();
        // The tracker is unregistered before onCreate runs again so the same callbacks are not
        // left registered twice.
        app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        app.onCreate();
        return startFresh();
    }

    @Test
    public void anAlipayUserStaysLoggedInAtTheNextStartAndLogsOutInSettings() throws Exception {
        homeTab().findViewById(R.id.avatar_iv).performClick();
        loginWithAlipay();
        AppStart.follow(500);
        // Id and display name are read before the restart so they can be compared with what the
        // restarted app loads.
        long userId = AppConfig.getUserInfo().getUserId();
        String nick = AppConfig.getUserInfo().getDisplayName();
        assertTrue(nick.startsWith("支付宝用户"));

        MainActivity main = restart();
        assertTrue(AppConfig.getUserInfo().isLogin());
        // The stored user name is "u" followed by the id, e.g. id 42 gives "u42", and it stays the
        // same after logout.
        assertEquals("u" + userId, AppConfig.getUserInfo().getUserName());
        main.selectPage(2);
        View home = tab(main, HomeFragment.class);
        assertEquals(nick, text(home, R.id.name_tv));

        home.findViewById(R.id.setting).performClick();
        Activity settings = AppStart.follow(500);
        assertTrue(settings instanceof SettingActivity);
        assertEquals(nick, text(settings, R.id.nickname_tv));
        assertEquals("ID " + userId, text(settings, R.id.id_tv));
        // The expected version comes from the package manager, so the check follows whatever
        // versionName the build has.
        String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        assertNotNull(version);
        assertEquals("V " + version, text(settings, R.id.version_tv));
        View logout = settings.findViewById(R.id.logout_go_tv);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // After logout the nickname becomes the bare id, the logout entry is hidden and the avatar
        // URL is cleared, while the account id itself is kept.
        assertEquals(String.valueOf(userId), text(settings, R.id.nickname_tv));
        assertEquals(View.GONE, logout.getVisibility());
        assertFalse(AppConfig.getUserInfo().isLogin());
        assertEquals("u" + userId, AppConfig.getUserInfo().getUserName());
        assertEquals("", AppConfig.getUserInfo().getImgUrl());

        // The logout's own follow-up runs before back is pressed so it does not land after the
        // screen has closed.
        AppStart.follow(100);
        settings.findViewById(R.id.back_go_iv).performClick();
        assertTrue(settings.isFinishing());
        // Home refreshes its name only after the settings result reaches MainActivity, so deliver
        // has to come before the last check.
        deliver(main, settings);
        AppStart.follow(200);
        assertEquals(String.valueOf(userId), text(home, R.id.name_tv));
    }

    @Test
    public void loggedOutSettingsHideLogoutAndOpenTheAgreements() throws Exception {
        homeTab().findViewById(R.id.setting).performClick();
        Activity settings = AppStart.follow(500);
        assertTrue(settings instanceof SettingActivity);
        // With no login the nickname line shows the bare user id, as it does right after logout.
        assertEquals(String.valueOf(AppConfig.getUserInfo().getUserId()), text(settings, R.id.nickname_tv));
        assertEquals(View.GONE, settings.findViewById(R.id.logout_go_tv).getVisibility());

        // pages and ids are read by the same index, so the two arrays must keep the same order and
        // length.
        String[] pages = {"user", "privacy"};
        int[] ids = {R.id.user_agreement_tv, R.id.privacy_tv};
        for (int i = 0; i < ids.length; i++) {
            settings.findViewById(ids[i]).performClick();
            Activity page = AppStart.follow(500);
            assertTrue(page instanceof SurveyWebView);
            assertEquals("http://sso.example/account/protocol/" + pages[i] + "?product=9166&showBarHeader=0",
                    page.getIntent().getStringExtra("url"));
            // Each page is closed and given time to finish so the next click starts from the
            // settings screen again.
            page.finish();
            AppStart.follow(200);
        }
    }
}
