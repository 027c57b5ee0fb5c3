/*
 * Drives the result screen that a bid on the guess page opens and checks what the server's answer
 * shows on it: beans, images, sounds, the virtual buy card, the countdown and the ads. result bids
 * and waits for the screen, and next deals with the card, closes the screen and hands its result
 * back to the page. playedElsewhere answers goods through GuessApi so the page's streak and bean
 * totals are set before a bid on screen. bid, field and task come from GuessFragmentTest.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.fragment.GuessFragmentTest.bid;
import static com.zenbelix.guess.fragment.GuessFragmentTest.field;
import static com.zenbelix.guess.fragment.GuessFragmentTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.GuessEntity;
import com.zenbelix.guess.fragment.GuessFragment;
import com.zenbelix.guess.utils.SoundPlayer;
import com.zenbelix.guess.view.LdNumberView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;

/** The result screen a bid on the guess page opens (request 104): the stand-in's verdict, its ads, its card and its claim. */
public class ChickResultActivityTest extends AppTest {
    @Before
    public void pauseFrames() throws Exception {
        // Frames follow the clock, so animations move only as AppStart.follow lets time pass.
        ShadowChoreographer.setPaused(true);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The sound samples finish loading, as the SoundPool reports on a device. */
    private static ShadowSoundPool sounds() throws Exception {
        // The pool is read from SoundPlayer's private field; each sample is marked loaded so
        // playback is recorded.
        ShadowSoundPool pool = shadowOf((SoundPool) field(SoundPlayer.getInstance(), "soundPool"));
        for (int id : new int[] {R.raw.sound_coins_got, R.raw.sound_right, R.raw.sound_wrong, R.raw.sound_buy}) {
            pool.notifyResourceLoaded(id, true);
        }
        return pool;
    }

    /** Bids on the page and waits for the result screen (the coins fly first after a right bid). */
    private static Activity result(GuessFragment page, boolean right) throws Exception {
        bid(page, right);
        Activity top = null;
        // Up to 4 s in 100 ms steps, since after a right bid the coin flight runs before the
        // screen opens.
        for (int t = 0; t < 4000 && !(top instanceof ChickResultActivity); t += 100) {
            top = AppStart.follow(100);
        }
        assertTrue(top instanceof ChickResultActivity);
        return top;
    }

    /** Closes the result screen as a person would (the card given up first) and hands the result back; the page loads its next goods. */
    private static void next(GuessFragment page, Activity result) throws Exception {
        // The guide card blocks the way on, so it is passed and then the card is given up; 1600 ms
        // lets each card animation finish.
        if (shown(result, R.id.shopping_virtual_guide_go_tv)) {
            result.findViewById(R.id.shopping_virtual_guide_go_tv).performClick();
            AppStart.follow(1600);
        }
        if (shown(result, R.id.shopping_virtual_giveup_go_tv)) {
            result.findViewById(R.id.shopping_virtual_giveup_go_tv).performClick();
            AppStart.follow(1600);
        }
        result.findViewById(R.id.chick_result_go_tv).performClick();
        AppStart.follow(300);
        // The page loads its next goods only once the result is handed back.
        deliver(page.getActivity(), result);
        AppStart.follow(500);
    }

    /** Bids played elsewhere (another device), misses skipped there; a tap on the page's stale goods fails and the page loads the current ones. */
    private static void playedElsewhere(GuessFragment page, boolean... rights) throws Exception {
        for (boolean right : rights) {
            GuessEntity task = task();
            String answer = task.getGoods().getFinalPrice();
            // A wrong bid is option 0, or option 1 when option 0 is the answer; with options [9.9,
            // 19.9] and answer 9.9 the bid is 19.9.
            String bid = right ? answer : task.getGoods().getBidOptions().get(answer.equals(task.getGoods().getBidOptions().get(0)) ? 1 : 0);
            call(cb -> GuessApi.postTask(task.getTaskId(), bid, cb));
            if (!right) {
                // Each miss is skipped, as the result screen would do, so the next task is a new
                // goods.
                call(cb -> GuessApi.postSkip(task.getTaskId(), false, false, cb));
            }
        }
        // The title of the goods the server holds now, which the page should show after its stale
        // bid fails.
        String current = task().getGoods().getTitle();
        page.getView().findViewById(R.id.bid1_tv).performClick();
        assertTrue(until(2000, () -> current.contentEquals(((TextView) page.getView().findViewById(R.id.goods_desc_tv)).getText())));
    }

    @Test
    public void aRightBidShowsTheWinAndTheCardGuidesToAVirtualBuy() throws Exception {
        GuessFragment page = goodsPage();
        ShadowSoundPool sounds = sounds();
        Activity result = result(page, true);
        AppStart.follow(600);
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_coins_got));
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_right));
        // The streak number shows 1 after a first right bid.
        assertEquals(1, ((LdNumberView) result.findViewById(R.id.chick_result_ld_view)).getNumber());
        assertEquals(R.drawable.chick_result_result_2, image(result, R.id.chick_result_result_iv));
        assertEquals("+10", text(result, R.id.chick_result_add_hd_tv));
        assertFalse(shown(result, R.id.chick_result_extra_add_hd_tv));
        assertEquals("10/100惠豆", text(result, R.id.chick_result_hd_tv));
        assertEquals(R.drawable.chick_bubble_info_1, image(result, R.id.chick_bubble_iv));
        // a first win: the guide card, and no way on until the card is dealt with
        assertTrue(shown(result, R.id.shopping_virtual_guide_cl));
        assertFalse(shown(result, R.id.chick_result_go_tv));
        assertEquals(R.drawable.icon_ruledog, image(result, R.id.shopping_virtual_person_iv));

        result.findViewById(R.id.shopping_virtual_guide_go_tv).performClick();
        // Going past the guide shows the goods card with its buy button.
        AppStart.follow(1600);
        assertFalse(shown(result, R.id.shopping_virtual_guide_cl));
        assertTrue(shown(result, R.id.shopping_virtual_goods_cl));
        assertTrue(shown(result, R.id.shopping_virtual_buy_go_tv));
        GuessEntity goods = result.getIntent().getParcelableExtra("guessEntity");
        assertEquals(goods.getGoods().getTitle(), text(result, R.id.shopping_virtual_goods_title_tv));
        // Final price then list price, each after a yuan sign, in one text.
        assertEquals("￥" + goods.getGoods().getFinalPrice() + "￥" + goods.getGoods().getPrice(), text(result, R.id.shopping_virtual_goods_price_tv));

        // The virtual buy plays its sound and brings the way on back.
        result.findViewById(R.id.shopping_virtual_buy_go_tv).performClick();
        AppStart.follow(1600);
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_buy));
        assertTrue(shown(result, R.id.shopping_virtual_bubble_view));
        assertFalse(shown(result, R.id.shopping_virtual_goods_cl));
        assertEquals(R.drawable.icon_happy, image(result, R.id.shopping_virtual_person_iv));
        assertTrue(shown(result, R.id.chick_result_go_tv));
        // The user info is fetched again so GameState holds the server's buy count.
        call(GuessApi::getUserInfo);
        assertEquals(1, GameState.getInstance().getVirtualBuyCount());

        result.findViewById(R.id.chick_result_go_tv).performClick();
        assertTrue(result.isFinishing());
        // Closing after a right bid gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
    }

    @Test
    public void theCardsOpenTheRankAndTheGoodsPages() throws Exception {
        GuessFragment page = goodsPage();
        Activity result = result(page, true);
        AppStart.follow(600);
        // A tap on the guide card opens the rank page.
        result.findViewById(R.id.shopping_virtual_guide_cl).performClick();
        Activity rank = AppStart.follow(300);
        assertTrue(rank instanceof SurveyWebView);
        assertEquals("http://api-server.example/yp/rank/save-money", rank.getIntent().getStringExtra("url"));
        rank.finish();
        result.findViewById(R.id.shopping_virtual_guide_go_tv).performClick();
        AppStart.follow(1600);
        result.findViewById(R.id.shopping_virtual_goods_cl).performClick();
        Activity detail = AppStart.follow(300);
        // The goods page url is built from the goods id, the user id and the reward app id.
        long id = ((GuessEntity) result.getIntent().getParcelableExtra("guessEntity")).getGoods().getGoodsId();
        assertEquals("http://api-server.example/yp/goods/" + id + "?uid=" + AppConfig.getUserInfo().getUserId() + "&pid=" + AdSdkInit.rewardAppId,
                detail.getIntent().getStringExtra("url"));
        detail.finish();
        // given up, the card leaves and a tap on it opens nothing more
        result.findViewById(R.id.shopping_virtual_giveup_go_tv).performClick();
        AppStart.follow(1600);
        assertTrue(shown(result, R.id.chick_result_go_tv));
        // The person image is back to the first one once the card is given up.
        assertEquals(R.drawable.icon_ruledog, image(result, R.id.shopping_virtual_person_iv));
        result.findViewById(R.id.shopping_virtual_goods_cl).performClick();
        assertFalse(AppStart.follow(300) instanceof SurveyWebView);
    }

    @Test
    public void wrongBidsStartOverAtOnceOrAfterTheCountdownBreakTheStreak() throws Exception {
        GuessFragment page = goodsPage();
        ShadowSoundPool sounds = sounds();
        // no streak yet: rematch at once
        Activity result = result(page, false);
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_wrong));
        assertEquals("+0", text(result, R.id.chick_result_add_hd_tv));
        assertEquals(R.drawable.chick_result_result_3, image(result, R.id.chick_result_result_iv));
        assertEquals(R.drawable.chick_bubble_info_3, image(result, R.id.chick_bubble_iv));
        assertEquals(R.drawable.chick_basket_2, image(result, R.id.chick_basket_iv));
        assertEquals(R.drawable.chick_et_btn_rematch, background(result, R.id.chick_result_go_tv));
        // With no streak the countdown line and the whole card stay hidden.
        assertFalse(shown(result, R.id.chick_result_skip_tv));
        assertFalse(shown(result, R.id.shopping_virtual_cl));
        assertFalse(result.findViewById(R.id.shopping_virtual_buy_go_tv).isShown());
        assertFalse(result.findViewById(R.id.shopping_virtual_guide_go_tv).isShown());
        next(page, result);

        // A right bid first, so the next miss has a streak of one to lose.
        next(page, result(page, true));
        call(GuessApi::getUserInfo);
        assertEquals(1, GameState.getInstance().getGuessCountContinue());
        result = result(page, false);
        // With a streak at stake the button changes and a 3 s countdown shows.
        assertEquals(R.drawable.chick_et_btn_repeat, background(result, R.id.chick_result_go_tv));
        assertEquals(R.drawable.chick_bubble_info_4, image(result, R.id.chick_bubble_iv));
        assertEquals("3 s", text(result, R.id.chick_result_skip_tv));
        result.findViewById(R.id.chick_result_skip_tv).performClick();
        // A tap during the countdown does nothing.
        assertFalse(result.isFinishing());
        // the countdown starts when the screen is first laid out
        AppStart.follow(1200);
        assertEquals("2 s", text(result, R.id.chick_result_skip_tv));
        AppStart.follow(2000);
        // When the countdown ends the line changes, and a tap on it closes the screen.
        assertEquals("放弃连对，继续下一商品", text(result, R.id.chick_result_skip_tv));
        result.findViewById(R.id.chick_result_skip_tv).performClick();
        AppStart.follow(300);
        assertTrue(result.isFinishing());
        call(GuessApi::getUserInfo);
        // Skipping after the countdown resets the streak to 0.
        assertEquals(0, GameState.getInstance().getGuessCountContinue());
    }

    @Test
    public void anAdKeepsTheStreakAndTheThirdMissForcesOne() throws Exception {
        GuessFragment page = goodsPage();
        next(page, result(page, true));
        Activity result = result(page, false);
        // With a streak at stake the button plays an ad, and watching it keeps the streak at 1.
        result.findViewById(R.id.chick_result_go_tv).performClick();
        watchAd(result);
        AppStart.follow(300);
        assertTrue(result.isFinishing());
        call(GuessApi::getUserInfo);
        assertEquals(1, GameState.getInstance().getGuessCountContinue());
        deliver(page.getActivity(), result);
        AppStart.follow(500);

        // after a second miss, skipped elsewhere, the third asks for an ad before the next goods
        playedElsewhere(page, false);
        result = result(page, false);
        // On the third miss the line tells that play is paused.
        assertEquals("错误率过高，暂停下一商品", text(result, R.id.chick_result_skip_tv));
        AppStart.follow(3500);
        // Even after 3.5 s the skip line does not close the screen, so the ad is the only way on.
        result.findViewById(R.id.chick_result_skip_tv).performClick();
        AppStart.follow(100);
        assertFalse(result.isFinishing());
        result.findViewById(R.id.chick_result_go_tv).performClick();
        watchAd(result);
        AppStart.follow(300);
        assertTrue(result.isFinishing());
        call(GuessApi::getUserInfo);
        // This forced ad does not save the streak; it ends at 0.
        assertEquals(0, GameState.getInstance().getGuessCountContinue());
    }

    @Test
    public void afterThreeGuessesAnAdDoublesTheWin() throws Exception {
        GuessFragment page = goodsPage();
        // Three right answers elsewhere make the bid on screen the fourth right one in a row.
        playedElsewhere(page, true, true, true);
        Activity result = result(page, true);
        AppStart.follow(600);
        result.findViewById(R.id.shopping_virtual_giveup_go_tv).performClick();
        AppStart.follow(1600);
        assertEquals(R.drawable.chick_et_btn_finish_take, background(result, R.id.chick_result_go_tv));
        assertTrue(shown(result, R.id.chick_result_skip_tv));
        assertEquals("3 s", text(result, R.id.chick_result_skip_tv));
        // 16 beans: the base and a streak extra of 6.
        assertEquals("+16", text(result, R.id.chick_result_add_hd_tv));
        assertEquals("连对+6", text(result, R.id.chick_result_extra_add_hd_tv));

        result.findViewById(R.id.chick_result_go_tv).performClick();
        watchAd(result);
        AppStart.follow(1600);
        assertFalse(result.isFinishing());
        // After the ad both numbers are doubled: 16 becomes 32 and 6 becomes 12.
        assertEquals("+32", text(result, R.id.chick_result_add_hd_tv));
        assertEquals("连对+12", text(result, R.id.chick_result_extra_add_hd_tv));
        assertTrue(shown(result, R.id.chick_result_doubled_tv));
        assertTrue(shown(result, R.id.chick_double_iv));
        assertFalse(shown(result, R.id.chick_result_skip_tv));
        // The bean total includes the doubled award.
        assertEquals("86/100惠豆", text(result, R.id.chick_result_hd_tv));
        result.findViewById(R.id.chick_result_go_tv).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void aCompletedRedPacketIsClaimedThroughAnAdAndHandedBackToThePage() throws Exception {
        GuessFragment page = goodsPage();
        // Five right answers elsewhere, then a sixth on screen, fill the red packet.
        playedElsewhere(page, true, true, true, true, true);
        Activity result = result(page, true);
        AppStart.follow(600);
        assertTrue(shown(result, R.id.chick_complete_rl));
        assertFalse(shown(result, R.id.chick_result_rl));
        assertEquals("+0.30元", text(result, R.id.chick_complete_rewards_tv));
        // The claim button is hidden until the card is given up.
        assertFalse(shown(result, R.id.chick_complete_go_tv));
        result.findViewById(R.id.shopping_virtual_giveup_go_tv).performClick();
        AppStart.follow(1600);
        assertTrue(shown(result, R.id.chick_complete_go_tv));

        result.findViewById(R.id.chick_complete_go_tv).performClick();
        watchAd(result);
        AppStart.follow(300);
        assertFalse(result.isFinishing());
        // After the ad the claim button changes to finish, and the next tap closes the screen.
        assertEquals(R.drawable.chick_et_btn_finish, background(result, R.id.chick_complete_go_tv));
        result.findViewById(R.id.chick_complete_go_tv).performClick();
        AppStart.follow(2000);
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        // remainRewards is in cents: 30 shows as ￥0.30.
        assertEquals(String.format("￥%.2f", GameState.getInstance().getRemainRewards() / 100.0), text(result, R.id.chick_result_hd_tv));

        // the page offers the categories for the next goods
        deliver(page.getActivity(), result);
        AppStart.follow(500);
        // The categories show once the page has the result.
        assertTrue(page.getView().findViewById(R.id.category_rl).isShown());
    }
}
