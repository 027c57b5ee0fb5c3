package com.zenbelix.guess.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.views.CommonWebView;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.fragment.GuessFragment;
import com.zenbelix.guess.fragment.YPWebviewFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyLauncherTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStart.server();
    }

    @After
    public void cleanUp() throws Exception {
        AppStart.cleanUp();
    }

    /** From the launcher: privacy agreed, then the main screen (the update wizard that follows is left open). */
    public static MainActivity startMain() throws Exception {
        AppStart.launch();
        AppStart.follow(2000).findViewById(R.id.left_btn).performClick();
        long t1=System.currentTimeMillis();
        for (int t = 0; t < 15000 && MainActivity.getInstance() == null; t += 500) {
            AppStart.follow(500);
        }
        System.out.println("P12 to main "+(System.currentTimeMillis()-t1)+" "+MainActivity.getInstance());
        AppStart.follow(1000);
        return MainActivity.getInstance();
    }

    /** The page screen on top, after the app started it. */
    public static SurveyWebView page() throws Exception {
        Activity top = AppStart.follow(300);
        assertTrue(String.valueOf(top), top instanceof SurveyWebView);
        return (SurveyWebView) top;
    }

    /** The in-house web view that the page screen's fragment shows. */
    public static CommonWebView webOf(Activity page) {
        ViewGroup container = (ViewGroup) fragmentOf(page).getView();
        for (int i = 0; ; i++) {
            if (container.getChildAt(i) instanceof CommonWebView) {
                return (CommonWebView) container.getChildAt(i);
            }
        }
    }

    public static Fragment fragmentOf(Activity page) {
        return ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls);
    }

    private static void assertPage(SurveyWebView page, String url, boolean fullscreen) {
        assertTrue(fragmentOf(page) instanceof YPWebviewFragment);
        assertEquals(url, shadowOf(webOf(page).getInnerWebView()).getLastLoadedUrl());
        assertEquals(fullscreen, (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(page.getIntent().getBooleanExtra("back", false));
    }

    @Test
    public void eachFormOpensThePageScreenWithTheAppsFragmentAndLoadsTheUrl() throws Exception {
        long t0=System.currentTimeMillis();
        MainActivity main = startMain();
        System.out.println("P12 startMain ms "+(System.currentTimeMillis()-t0));
        main.findViewById(R.id.invite_tv).performClick();
        assertPage(page(), "http://api-server.example/yp/hc/invite", true);

        SurveyLauncher.startSurvey(main, "http://api-server.example/yp/goods/1");
        assertPage(page(), "http://api-server.example/yp/goods/1", true);

        Bundle extras = new Bundle();
        extras.putString("url", "http://api-server.example/yp/search?keyword=x");
        extras.putString("fragment_class", "com.fenneLin.activityComm.WebViewFragment");
        SurveyLauncher.startSurveyWithOptions(main, "http://api-server.example/yp/ignored", false, extras);
        assertPage(page(), "http://api-server.example/yp/search?keyword=x", false);

        Bundle bg = new Bundle();
        bg.putBoolean("guessBg", true);
        SurveyLauncher.startSurveyFromFragmentWithOptions(tab(main, GuessFragment.class), "http://api-server.example/yp/hc/luckdraw", true, bg);
        SurveyWebView luck = page();
        assertPage(luck, "http://api-server.example/yp/hc/luckdraw", true);
        assertEquals(Color.TRANSPARENT, shadowOf(webOf(luck).getInnerWebView()).getBackgroundColor());
        assertFalse(((ViewGroup) fragmentOf(luck).getView()).getChildAt(0) instanceof CommonWebView);
    }
}
