/*
 * Covers the savings toplist prompt the guess page opens with a place: on the list, the rank
 * bonus, off the list, and a place it does not know. The first test reaches the prompt the way a
 * user does, after a purchase made while another screen was on top; the others open it through
 * callerOpens with chosen values. currentTab reads the main ViewPager so the tests can see whether
 * the prompt's answer switched tabs. Each prompt's result is passed back with deliver before the
 * page's reaction is checked.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.callerOpens;
import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.Test;

/** The savings toplist prompt of the guess page: on the list (pos > 0), the rank bonus (0), not on it (-1). */
public class VirtualBuyToplistPromptActivityTest extends AppTest {
    private static int currentTab(GuessFragment page) {
        // The pager sits on the activity, not on the fragment's view, so it is found through
        // getActivity.
        return ((ViewPager) page.getActivity().findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void onTheListTheGuessPageShowsThePlaceAndGoOpensTheRank() throws Exception {
        GuessFragment page = goodsPage();
        // a purchase on the result screen; when the guess page is back on top it asks for its place
        play(1);
        call(GuessApi::postVirtualBuy);
        // The page asks for its place only when it is back on top, which is why it is returned to
        // before settling.
        returnTo(page.getActivity());
        Activity prompt = settle(1500);
        assertTrue(prompt instanceof VirtualBuyToplistPromptActivity);
        assertEquals(1, prompt.getIntent().getIntExtra("pos", 0));
        assertEquals(R.drawable.toplist_tips, image(prompt, R.id.prompt_title_tv));
        assertEquals("每天6点开奖，奖品当日发放", text(prompt, R.id.prompt_tv));
        assertEquals(R.drawable.toplist_go, background(prompt, R.id.prompt_go_tv));
        assertEquals(View.GONE, prompt.findViewById(R.id.prompt_title_view).getVisibility());
        prompt.onBackPressed();
        // Back is swallowed on this prompt; only its buttons close it.
        assertFalse(prompt.isFinishing());

        prompt.findViewById(R.id.prompt_go_tv).performClick();
        deliver(page.getActivity(), prompt);
        Activity rank = settle(300);
        assertTrue(rank instanceof SurveyWebView);
        assertEquals("http://api-server.example/yp/rank/save-money?type=0", rank.getIntent().getStringExtra("url"));
        // Opening the rank stores a positive value under this key, so the open is remembered.
        assertTrue(AppConfig.getLong("hc_open_virtual_toplist", 0) > 0);
    }

    @Test
    public void theRankBonusShowsItsTipOnceAndGoLeadsToTheTaskTab() throws Exception {
        GuessFragment page = goodsPage();
        callerOpens(page, "openVirtualBuyToplist", 0, 4);
        Activity prompt = settle(500);
        assertTrue(prompt instanceof VirtualBuyToplistPromptActivity);
        TextView tip = prompt.findViewById(R.id.prompt_tip_tv);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("+0", tip.getText().toString());
        assertEquals(R.drawable.toplist_tip10, image(prompt, R.id.prompt_title_tv));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.prompt_go_tv).getVisibility());
        prompt.findViewById(R.id.prompt_go_tv).performClick();
        // Go returns pos 0 to the page, which switches the pager to tab 1, the Task tab.
        assertEquals(0, shadowOf(prompt).getResultIntent().getIntExtra("pos", -1));
        deliver(page.getActivity(), prompt);
        assertEquals(1, currentTab(page));

        // the server has told the first tip: a second prompt shows none
        callerOpens(page, "openVirtualBuyToplist", 0, 4);
        prompt = settle(500);
        // The same call a second time shows no tip, because the first one has been recorded by
        // then.
        assertEquals(View.GONE, prompt.findViewById(R.id.prompt_tip_tv).getVisibility());
    }

    @Test
    public void offTheListItShowsTheRulesAndCloseLeavesThePage() throws Exception {
        GuessFragment page = goodsPage();
        callerOpens(page, "openVirtualBuyToplist", -1, -3);
        Activity prompt = settle(500);
        assertEquals("入榜领免费水果、淘宝好物大奖", text(prompt, R.id.prompt_tv));
        assertEquals(View.GONE, prompt.findViewById(R.id.prompt_title_tv).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.prompt_title_view).getVisibility());
        assertEquals(R.drawable.tips_bg2, background(prompt, R.id.prompt_ll));
        assertEquals(R.drawable.toplist_rule, background(prompt, R.id.prompt_go_tv));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.prompt_go_tv).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.prompt_tip_tv).getVisibility());
        prompt.findViewById(R.id.prompt_close_iv).performClick();
        // Close answers RESULT_CANCELED, so the page stays on tab 0.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
        deliver(page.getActivity(), prompt);
        assertEquals(0, currentTab(page));

        // a place the page does not know closes the prompt at once
        callerOpens(page, "openVirtualBuyToplist", -2, 0);
        // A place of -2 finishes the prompt within 100 ms without showing its content.
        assertTrue(AppStart.follow(100).isFinishing());
    }
}
