/*
 * Tests the bridge that YPWebView registers on its inner WebView. The view is reached through
 * AlibcOauthActivity, and the view itself is the bridge object. The first test covers relation
 * storage, the device ids, coupon links with the buy pid, the login callback for a user who is
 * already bound, and copying and sharing. The second covers switching the main tab, opening the
 * notification settings and opening new page screens.
 */
package com.zenbelix.guess.view;

import static com.zenbelix.guess.utils.SurveyLauncherTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.fenneLin.views.YmWebView;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.AlibcOauthActivity;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.fragment.YPWebviewFragment;
import com.zenbelix.guess.utils.SurveyLauncherTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class YPWebViewTest extends AppTest {
    /** The Taobao authorisation screen, whose page is a YPWebView. */
    private static WebView oauthPage() throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AlibcOauthActivity.class);
        it.putExtra("url", "http://api-server.example/yp/hc/invite");
        YPWebView view = AppStart.open(it).findViewById(R.id.webview);
        // The view registers itself as the JavaScript interface, so js calls land directly on
        // YPWebView's methods.
        assertSame(view, shadowOf(view.getInnerWebView()).getJavascriptInterface(YmWebView.JS_INTERFACE_NAME));
        return view.getInnerWebView();
    }

    @Test
    public void itsBridgeKeepsTheRelationOpensTaobaoAndShares() throws Exception {
        WebView web = oauthPage();
        // aSetUserBindRelation stores only the relation, so the special id stays empty.
        js(web, "aSetUserBindRelation", "2000000002");
        assertEquals("2000000002", js(web, "getUserBindRelation"));
        assertEquals("", js(web, "getUserSpecialId"));
        assertFalse(((String) js(web, "getUtdid")).isEmpty());
        // The top inset is returned as a numeric string that is never negative.
        assertTrue(Float.parseFloat((String) js(web, "getTopSafeAreaInset")) >= 0);

        js(web, "openCouponPage", "{\"url\":\"https://item.taobao.example/i.htm?id=5\",\"itemId\":\"5\"}");
        Uri taobao = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("5", taobao.getQueryParameter("id"));
        // The pid comes from the yp_buy_pid config, or its default when that is unset.
        assertEquals(AppConfig.getConfig("yp_buy_pid", "YOUR_BUY_PID"), taobao.getQueryParameter("pid"));
        js(web, "userToLoginAndAuthorized", "onAuth");
        // With a relation already stored, userToLoginAndAuthorized answers at once with the id as
        // a bare number.
        assertEquals("javascript:onAuth({\"relationId\":2000000002})", shadowOf(web).getLastLoadedUrl());

        js(web, "shareGoodsDetails", "{\"shareType\":\"taokouling\",\"shareUrl\":\"￥AbCd1234￥\"}");
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("￥AbCd1234￥", cm.getPrimaryClip().getItemAt(0).getText().toString());
        js(web, "dealPics", "{\"type\":\"save\",\"pictures\":[]}");
        // An empty picture list ends with a toast and no download.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itsBridgeSwitchesTheMainTabAndOpensPagesAndSettings() throws Exception {
        // gotoTab acts on the main screen's ViewPager, so the main screen has to be running first.
        MainActivity main = startFresh();
        WebView web = oauthPage();
        // The tab index is passed as a string, so "1" selects index 1.
        js(web, "gotoTab", "1");
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        js(web, "clickToPushSetting");
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings intent names the app's own package.
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        js(web, "openURLWithNewWindow", "http://api-server.example/yp/hc/rewards");
        SurveyWebView page = SurveyLauncherTest.page();
        assertTrue(SurveyLauncherTest.fragmentOf(page) instanceof YPWebviewFragment);
        assertEquals("http://api-server.example/yp/hc/rewards", page.getIntent().getStringExtra("url"));
        // openURLWithNewWindow opens a page without fullscreen. openItemDetailWithParams below
        // opens one in fullscreen.
        assertFalse(page.getIntent().getBooleanExtra("fullscreen", false));
        js(web, "openItemDetailWithParams", "{\"type\":\"detail\",\"url\":\"http://api-server.example/yp/goods/5\"}");
        Activity detail = SurveyLauncherTest.page();
        assertEquals("http://api-server.example/yp/goods/5", detail.getIntent().getStringExtra("url"));
        assertTrue(detail.getIntent().getBooleanExtra("fullscreen", false));
    }
}
