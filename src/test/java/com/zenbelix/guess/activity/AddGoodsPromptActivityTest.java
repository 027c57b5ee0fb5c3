/*
 * Runs the guess page out of goods by answering every goods through GuessApi, then checks the
 * add-goods prompt and its ways out. A watched reward ad returns RESULT_OK with a count, which
 * opens the "+count" screen and gives back goods. An ad that fails to load returns
 * RESULT_CANCELED, and the goods state does not change. A streak of one hides the ad button and
 * shows a stock line instead, and go then plays the ad.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.fenneLin.activityComm.SurveyWebView;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.GuessEntity;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.Test;

import adnet.AdNetwork;

/** Out of goods on the guess page: the add-goods prompt, its reward ad or invite page, and the "+count" screen. */
public class AddGoodsPromptActivityTest extends AppTest {
    /** Every goods of the stand-in (12) guessed elsewhere; a bid on the page then opens the prompt. */
    private static Activity outOfGoods(GuessFragment page) throws Exception {
        // Twelve right rounds use up every goods the server has.
        play(12);
        // The task is fetched once more so GameState holds the state after the last goods.
        call(cb -> GuessApi.getTask(false, "", cb));
        // The page still shows its old goods, and a bid on them is what opens the prompt.
        page.getView().findViewById(R.id.bid1_tv).performClick();
        Activity prompt = settle(300);
        assertTrue(prompt instanceof AddGoodsPromptActivity);
        return prompt;
    }

    @Test
    public void aWatchedAdAddsGoodsShowsPlusCountAndTheNextGoodsLoads() throws Exception {
        GuessFragment page = goodsPage();
        Activity prompt = outOfGoods(page);
        assertEquals("您的惠猜商品剩余 " + GameState.getInstance().getDelta() + " 件", text(prompt, R.id.prompt_title_tv));
        assertEquals("*成功邀请3位好友可继续累计正确答题数*", text(prompt, R.id.prompt_tv));

        // Tapping the ad button starts the reward ad; watchAd then plays it to the end and passes
        // results back to the prompt.
        prompt.findViewById(R.id.prompt_ad_tv).performClick();
        watchAd(prompt);
        settle(500);
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
        // The count put on the result is 10, and the "+10" screen shows the same number.
        assertEquals(10, shadowOf(prompt).getResultIntent().getIntExtra("count", 0));

        // The prompt's result must reach the page before the page opens the result screen.
        deliver(page.getActivity(), prompt);
        Activity result = settle(300);
        assertTrue(result instanceof AddGoodsResultActivity);
        assertEquals("可用商品+10", text(result, R.id.rewards_tv));
        result.findViewById(R.id.rewards_got_tv).performClick();
        deliver(page.getActivity(), result);
        settle(1000);
        // the stand-in put the guessed goods back and raised the limit from 20 to 30
        assertEquals(0, GameState.getInstance().getGuessItemStatus());
        // With the limit at 30 and 12 goods used, 18 remain.
        assertEquals(30 - 12, GameState.getInstance().getRemaining());
    }

    @Test
    public void goOpensTheInvitePageAndAnAdThatDoesNotLoadClosesWithoutGoods() throws Exception {
        GuessFragment page = goodsPage();
        Activity prompt = outOfGoods(page);
        prompt.findViewById(R.id.prompt_go_tv).performClick();
        Activity invite = settle(300);
        assertTrue(invite instanceof SurveyWebView);
        // Only the end of the url is checked.
        assertTrue(invite.getIntent().getStringExtra("url").endsWith("/yp/hc/invite"));
        invite.finish();
        // The prompt ignores Back, so it stays open after the invite page closes.
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());

        // With ads switched off the reward ad cannot load, so the proxy closes without a reward.
        AdNetwork.hasAds = false;
        prompt.findViewById(R.id.prompt_ad_tv).performClick();
        AppStart.follow(100);
        Activity proxy = GuessPage.running(RewardAdProxyActivity.class);
        settle(300);
        // The proxy's result reaches the prompt, which then cancels.
        deliver(prompt, proxy);
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
        deliver(page.getActivity(), prompt);
        assertFalse(settle(300) instanceof AddGoodsResultActivity);
        // The status stays 4, where a watched ad leaves it at 0.
        assertEquals(4, GameState.getInstance().getGuessItemStatus());
    }

    @Test
    public void withAStreakOfOneGoPlaysTheAdAndTheStockLineShows() throws Exception {
        GuessFragment page = goodsPage();
        // eleven wrong bids, each skipped, then one right bid: a streak of one
        for (int i = 0; i < 11; i++) {
            GuessEntity task = (GuessEntity) call(cb -> GuessApi.getTask(false, "", cb));
            call(cb -> GuessApi.postTask(task.getTaskId(), "0.01", cb));
            call(cb -> GuessApi.postSkip(task.getTaskId(), false, false, cb));
        }
        play(1);
        call(cb -> GuessApi.getTask(false, "", cb));
        // The server's streak is 1 after the last right bid.
        assertEquals(1, GameState.getInstance().getGuessCountContinue());
        page.getView().findViewById(R.id.bid1_tv).performClick();
        Activity prompt = settle(300);
        assertTrue(prompt instanceof AddGoodsPromptActivity);
        // The stock line shows goods max count minus score.
        int left = GameState.getInstance().getGoodsMaxCount() - GameState.getInstance().getScore();
        assertEquals("*商品库存还剩" + left + "件*", text(prompt, R.id.prompt_tv));
        // With the ad button gone, go is the way to the ad, and the proxy found after the tap
        // shows the ad started.
        assertEquals(View.GONE, prompt.findViewById(R.id.prompt_ad_tv).getVisibility());

        prompt.findViewById(R.id.prompt_go_tv).performClick();
        settle(300);
        GuessPage.running(RewardAdProxyActivity.class);
    }
}
