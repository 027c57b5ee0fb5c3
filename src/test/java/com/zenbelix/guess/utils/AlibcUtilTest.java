/*
 * Tests the Taobao relation binding. A page calls callRelationId with a callback name, the app
 * shows AlibcOauthActivity, authorize replays the bind page's 302 redirect into that screen's
 * WebView client, and the left or right button closes the screen so the callback is loaded as a
 * javascript: URL. The checks compare the config keys stored on the device with the relation the
 * server holds for the same user id. The last test restarts through AppStart and expects a
 * relation the server no longer holds to be cleared at start.
 */
package com.zenbelix.guess.utils;

import static com.zenbelix.guess.utils.SurveyLauncherTest.js;
import static com.zenbelix.guess.utils.SurveyLauncherTest.webOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.AlibcOauthActivity;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.view.YPWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public class AlibcUtilTest extends AppTest {
    /** The stand-in keys users by device, so a relation bound in one test would still be bound in the next. */
    private static SurveyWebView page() throws Exception {
        SurveyWebView page = SurveyLauncherTest.open("http://api-server.example/yp/hc/invite");
        // Logging in finishes after the page opens, and serverRelation and the relation lookups
        // key on the user id, so the helper waits until the id is positive.
        SurveyLauncherTest.await(() -> AppConfig.getUserInfo().getUserId() > 0);
        return page;
    }

    private static AlibcOauthActivity oauthPage() throws Exception {
        // The one-element array lets the lambda keep the activity it saw, because a lambda can
        // only capture effectively final locals.
        Activity[] top = new Activity[1];
        SurveyLauncherTest.await(() -> (top[0] = AppStart.follow(100)) instanceof AlibcOauthActivity);
        return (AlibcOauthActivity) top[0];
    }

    /** Does what the page's WebView would: loads the bind page and hands its redirect to the page's client. Returns the redirect. */
    static Uri authorize(AlibcOauthActivity oauth) throws Exception {
        WebView web = ((YPWebView) oauth.findViewById(R.id.webview)).getInnerWebView();
        String bindUrl = shadowOf(web).getLastLoadedUrl();
        assertEquals(oauth.getIntent().getStringExtra("url"), bindUrl);
        HttpURLConnection c = (HttpURLConnection) new URL(bindUrl).openConnection();
        // Redirects are not followed so that the 302 and its Location header can be read. If they
        // were followed, the status code would not be 302.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String redirect = c.getHeaderField("Location");
        // Giving the redirect to the screen's client is what lets the screen pick up relationId
        // and specialId. The caller reads the same values from the returned Uri.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        return Uri.parse(redirect);
    }

    /** The relation the backend stand-in holds for the user. */
    static String serverRelation() throws Exception {
        URL url = new URL("http://sso.service.example/authc/relationId?userId=" + AppConfig.getUserInfo().getUserId());
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The "\\A" delimiter makes the Scanner return the whole response body as a single
            // token.
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data").getString("relation_id");
        }
    }

    @Test
    public void pageBindsTheTaobaoRelationThroughTheOauthRedirectAndGetsItInItsCallback() throws Exception {
        SurveyWebView page = page();
        js(page, "callRelationId", "onRelation");
        AlibcOauthActivity oauth = oauthPage();
        assertTrue(AlibcLogin.getInstance().isLogin());
        Uri result = authorize(oauth);
        String relationId = result.getQueryParameter("relationId"), specialId = result.getQueryParameter("specialId");
        // right_btn confirms the binding. follow(300) then lets the screen close and the callback
        // load before the asserts run.
        oauth.findViewById(R.id.right_btn).performClick();
        AppStart.follow(300);

        // The relation id goes into the callback JSON as a bare number, not a quoted string.
        assertEquals("javascript:onRelation({\"relationId\":" + relationId + "})", shadowOf(webOf(page).getInnerWebView()).getLastLoadedUrl());
        assertEquals(relationId, js(page, "getUserBindRelation"));
        assertEquals(specialId, js(page, "getUserSpecialId"));
        assertEquals(relationId, AppConfig.getConfig("yp_tb_relation_id", ""));
        assertEquals(specialId, AppConfig.getConfig("yp_tb_special_id", ""));
        assertEquals(relationId, serverRelation());
        // Once a relation is stored, a second callRelationId answers at once with it and no
        // authorisation screen is awaited.
        js(page, "callRelationId", "again");
        assertEquals("javascript:again({\"relationId\":" + relationId + "})", shadowOf(webOf(page).getInnerWebView()).getLastLoadedUrl());
    }

    @Test
    public void leavingTheOauthPageUnboundAnswersZeroAndTheNextCallAsksTheServerFirst() throws Exception {
        SurveyWebView page = page();
        js(page, "callRelationId", "first");
        // Leaving through left_btn without binding gives the callback 0 and sets yp_tb_bind_user,
        // while the stored relation stays empty.
        oauthPage().findViewById(R.id.left_btn).performClick();
        AppStart.follow(300);
        assertEquals("javascript:first({\"relationId\":0})", shadowOf(webOf(page).getInnerWebView()).getLastLoadedUrl());
        assertTrue(AppConfig.getBoolean("yp_tb_bind_user", false));
        assertEquals("", js(page, "getUserBindRelation"));

        js(page, "callRelationId", "second");
        AlibcOauthActivity oauth = oauthPage();
        // The relation bound here on the server reaches the callback even though the screen is
        // left through left_btn again, so it is looked up from the server and not taken from the
        // button.
        String relationId = authorize(oauth).getQueryParameter("relationId");
        oauth.findViewById(R.id.left_btn).performClick();
        AppStart.follow(300);
        assertEquals("javascript:second({\"relationId\":" + relationId + "})", shadowOf(webOf(page).getInnerWebView()).getLastLoadedUrl());
    }

    @Test
    public void atTheNextStartARelationTheServerNoLongerHoldsIsLoggedOut() throws Exception {
        startFresh().findViewById(R.id.invite_tv).performClick();
        SurveyWebView page = SurveyLauncherTest.page();
        js(page, "callRelationId", "cb");
        AlibcOauthActivity oauth = oauthPage();
        authorize(oauth);
        oauth.findViewById(R.id.right_btn).performClick();
        AppStart.follow(300);
        assertFalse(AppConfig.getConfig("yp_tb_relation_id", "").isEmpty());

        AppStart.server();
        // The loop works on a copy because running may change while the screens finish.
        for (ActivityController<? extends Activity> c : new ArrayList<>(AppStart.running)) {
            c.get().finish();
        }
        AppStart.follow(300);
        assertTrue(AppStart.running.isEmpty());
        MainActivity main = startFresh();
        // The stale relation is cleared asynchronously after start, so the check polls. The
        // special id, the bind flag and the Alibaba login are cleared with it.
        SurveyLauncherTest.await(() -> AppConfig.getConfig("yp_tb_relation_id", "").isEmpty());
        assertEquals("", AppConfig.getConfig("yp_tb_special_id", ""));
        assertFalse(AppConfig.getBoolean("yp_tb_bind_user", false));
        assertFalse(AlibcLogin.getInstance().isLogin());
        main.findViewById(R.id.invite_tv).performClick();
        assertEquals("", js(SurveyLauncherTest.page(), "getUserBindRelation"));
    }
}
