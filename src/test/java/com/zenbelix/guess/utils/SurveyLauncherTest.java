/*
 * Shared helpers for the other tests, plus a test of SurveyLauncher. page takes the SurveyWebView
 * on top, fragmentOf and webOf reach its content fragment and CommonWebView, js calls the bridge
 * object registered under YmWebView.JS_INTERFACE_NAME through reflection, await polls while
 * running the main looper, and taskProcess reads a user's task progress from the server. The test
 * opens pages through every SurveyLauncher entry point and checks the loaded URL, the fullscreen
 * flag, the back extra and how the back key behaves.
 */
package com.zenbelix.guess.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.YmWebView;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.fragment.GuessFragment;
import com.zenbelix.guess.fragment.YPWebviewFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

public class SurveyLauncherTest extends AppTest {
    /** The page screen on top, after the app started it. */
    public static SurveyWebView page() throws Exception {
        // The assert message is the top activity itself, so a failure shows which screen was on
        // top.
        Activity top = AppStart.follow(300);
        assertTrue(String.valueOf(top), top instanceof SurveyWebView);
        return (SurveyWebView) top;
    }

    /** The in-house web view that the page screen's fragment shows. */
    public static CommonWebView webOf(Activity page) {
        ViewGroup container = (ViewGroup) fragmentOf(page).getView();
        // Returns the first child that is a CommonWebView, so the fragment's view must contain
        // one.
        for (int i = 0; ; i++) {
            if (container.getChildAt(i) instanceof CommonWebView) {
                return (CommonWebView) container.getChildAt(i);
            }
        }
    }

    /** Opens the page screen as SurveyLauncher.startSurvey does. */
    public static SurveyWebView open(String url) throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SurveyWebView.class);
        it.putExtra("url", url);
        // These extras match what startSurvey is expected to send: back and fullscreen both true
        // and the YPWebviewFragment class.
        it.putExtra("back", true);
        it.putExtra("fullscreen", true);
        it.putExtra("fragment_class", "com.zenbelix.guess.fragment.YPWebviewFragment");
        return (SurveyWebView) AppStart.open(it);
    }

    /** Calls a method of the page's window.YmBridge object as the page's script would. */
    public static Object js(Activity page, String method, Object... args) throws Exception {
        return js(webOf(page).getInnerWebView(), method, args);
    }

    public static Object js(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(YmWebView.JS_INTERFACE_NAME);
        for (Method m : bridge.getClass().getMethods()) {
            // A method is matched by name and argument count only, and the first public match is
            // used.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // Only methods marked @JavascriptInterface can be reached by a page's script, so
                // calling any other method fails here.
                assertTrue(method, m.isAnnotationPresent(JavascriptInterface.class));
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        // No method with that name and argument count fails with the method name as the message.
        throw new AssertionError(method);
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /** Lets the main looper and the network threads run until the check holds (at most 5 s). */
    public static void await(Check check) throws Exception {
        // The check runs before any wait. Each round lets background threads run for 30 ms of real
        // time and moves the main looper's clock on by 50 ms, for at most 100 rounds.
        for (int i = 0; !check.ok(); i++) {
            assertTrue("timed out", i < 100);
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The progress the backend stand-in holds for the user's task of the given type. */
    public static int taskProcess(int type) throws Exception {
        URL url = new URL("http://api-server.example/api/guess/get_task_config?userId=" + AppConfig.getUserInfo().getUserId());
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            JSONArray tasks = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("data");
            // The loop has no end condition. JSONArray.getJSONObject throws once the index passes
            // the end, so a missing task type fails the test.
            for (int i = 0; ; i++) {
                if (tasks.getJSONObject(i).getInt("type") == type) {
                    return tasks.getJSONObject(i).getInt("process");
                }
            }
        }
    }

    public static Fragment fragmentOf(Activity page) {
        // The page screen puts its fragment in android.R.id.content.
        return ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                // Returns the first fragment of the class among those the main screen holds, and
                // fails if none is found.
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
        MainActivity main = startFresh();
        main.findViewById(R.id.invite_tv).performClick();
        assertPage(page(), "http://api-server.example/yp/hc/invite", true);

        SurveyLauncher.startSurvey(main, "http://api-server.example/yp/goods/1");
        assertPage(page(), "http://api-server.example/yp/goods/1", true);

        Bundle extras = new Bundle();
        extras.putString("url", "http://api-server.example/yp/search?keyword=x");
        extras.putString("fragment_class", "com.fenneLin.activityComm.WebViewFragment");
        // The url and fragment_class in the extras replace the url argument, yet the page still
        // shows YPWebviewFragment. The false argument turns fullscreen off.
        SurveyLauncher.startSurveyWithOptions(main, "http://api-server.example/yp/ignored", false, extras);
        assertPage(page(), "http://api-server.example/yp/search?keyword=x", false);

        Bundle bg = new Bundle();
        bg.putBoolean("guessBg", true);
        // guessBg makes the web view background transparent and places another view ahead of it in
        // the fragment's container.
        SurveyLauncher.startSurveyFromFragmentWithOptions(tab(main, GuessFragment.class), "http://api-server.example/yp/hc/luckdraw", true, bg);
        SurveyWebView luck = page();
        assertPage(luck, "http://api-server.example/yp/hc/luckdraw", true);
        assertEquals(Color.TRANSPARENT, shadowOf(webOf(luck).getInnerWebView()).getBackgroundColor());
        assertFalse(((ViewGroup) fragmentOf(luck).getView()).getChildAt(0) instanceof CommonWebView);

        // Back steps through the web history while it can. Only when the history is empty does it
        // finish the screen.
        shadowOf(webOf(luck).getInnerWebView()).setCanGoBack(true);
        luck.onBackPressed();
        assertEquals(1, shadowOf(webOf(luck).getInnerWebView()).getGoBackInvocations());
        assertFalse(luck.isFinishing());
        shadowOf(webOf(luck).getInnerWebView()).setCanGoBack(false);
        luck.onBackPressed();
        assertTrue(luck.isFinishing());
    }
}
