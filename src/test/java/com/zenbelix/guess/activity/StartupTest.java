package com.zenbelix.guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenneLin.config.AppConfig;
import com.google.android.material.tabs.TabLayout;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStart.server();
    }

    @After
    public void cleanUp() throws Exception {
        AppStart.cleanUp();
    }

    @Test
    public void agreeingToPrivacyLeadsThroughSplashToMainWithUserAndThreeTabs() throws Exception {
        AppStart.launch();
        Activity top = AppStart.follow(2000);
        assertTrue(top instanceof PrivacyActivity);
        top.findViewById(R.id.left_btn).performClick();
        AppStart.follow(15000);
        Activity main = MainActivity.getInstance();
        assertTrue(main != null && !main.isFinishing());
        assertTrue(AppConfig.getUserInfo().getUserId() > 0);
        assertTrue(AppConfig.getBoolean("hc_privacy_agree", false));
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
    }
}
