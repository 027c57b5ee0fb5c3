/*
 * Tests that drive the page screen's JavaScript bridge the way a page's script would, then check
 * the intents, tab changes and stored values that follow. The first test starts at the main
 * screen's invite button, binds a relation, opens Taobao links of both pid types and waits for the
 * server to record task progress. The second chains pages opened from pages and checks that the
 * getters answer the same across screens.
 */
package com.zenbelix.guess.fragment;

import static com.zenbelix.guess.utils.SurveyLauncherTest.fragmentOf;
import static com.zenbelix.guess.utils.SurveyLauncherTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.fenneLin.activityComm.SurveyWebView;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.utils.SurveyLauncherTest;

import org.json.JSONObject;
import org.junit.Test;

public class YPWebviewFragmentTest extends AppTest {
    @Test
    public void pageOpensTaobaoWithThePidsReportsTheCouponGoesToTheWithdrawTabAndCloses() throws Exception {
        MainActivity main = startFresh();
        main.findViewById(R.id.invite_tv).performClick();
        SurveyWebView page = SurveyLauncherTest.page();
        js(page, "saveRelationId", "2000000001");
        assertEquals("2000000001", js(page, "getUserBindRelation"));
        // The buyPid and zeroPid come from the page's own product data, so the later URL checks
        // follow whatever values the app reports.
        JSONObject product = new JSONObject((String) js(page, "getYPProductData")).getJSONObject("data");
        // Task type 4 is 0 before any Taobao link is opened. The report reaches the server
        // asynchronously, which is why the later check polls with await instead of asserting at
        // once.
        assertEquals(0, SurveyLauncherTest.taskProcess(4));

        js(page, "openTaobao", "{\"url\":\"https://item.taobao.example/i.htm?id=7\",\"itemId\":\"7\",\"pidType\":1}");
        Intent taobao = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        // With pidType 1 the buy pid is appended as a query parameter, so "...i.htm?id=7" is
        // opened as "...i.htm?id=7&pid=" followed by the buyPid.
        assertEquals("https://item.taobao.example/i.htm?id=7&pid=" + product.getString("buyPid"), taobao.getDataString());
        // pidType 2 takes the zeroPid instead, and the link still opens without an itemId.
        js(page, "openTaobao", "{\"url\":\"https://item.taobao.example/i.htm?id=8\",\"pidType\":2}");
        assertEquals("https://item.taobao.example/i.htm?id=8&pid=" + product.getString("zeroPid"), shadowOf(page).getNextStartedActivity().getDataString());
        SurveyLauncherTest.await(() -> SurveyLauncherTest.taskProcess(4) == 1);

        js(page, "withdraw");
        // withdraw moves the main screen's ViewPager to index 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        js(page, "closePage");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageOpensFurtherPagesAndAnswersItsGetters() throws Exception {
        // open sets the fullscreen extra to true. Pages opened from it through openSurveyUrl carry
        // fullscreen false, while openSurveyPage with a type gives a fullscreen window.
        SurveyWebView page = SurveyLauncherTest.open("http://api-server.example/yp/hc/invite");
        js(page, "openSurveyUrl", "http://api-server.example/yp/hc/rewards");
        SurveyWebView next = SurveyLauncherTest.page();
        assertTrue(fragmentOf(next) instanceof YPWebviewFragment);
        assertEquals("http://api-server.example/yp/hc/rewards", next.getIntent().getStringExtra("url"));
        assertFalse(next.getIntent().getBooleanExtra("fullscreen", false));
        js(next, "openSurveyPage", "{\"type\":\"goods\",\"url\":\"http://api-server.example/yp/goods/9\"}");
        SurveyWebView third = SurveyLauncherTest.page();
        assertEquals("http://api-server.example/yp/goods/9", third.getIntent().getStringExtra("url"));
        assertTrue((third.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        String utdid = (String) js(third, "getUtdid");
        assertFalse(utdid.isEmpty());
        // The utdid is the same on the first and third screens, so it does not depend on the page
        // that asks.
        assertEquals(utdid, js(page, "getUtdid"));
        // This page was opened directly and nothing was bound, so both ids come back as empty
        // strings.
        assertEquals("", js(page, "getUserBindRelation"));
        assertEquals("", js(page, "getUserSpecialId"));
    }
}
