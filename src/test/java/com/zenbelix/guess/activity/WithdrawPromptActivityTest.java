/*
 * Drives the Guess tab's goods page through five right answers, then a sixth bid placed after
 * peeking at the answer, so that the bid completes the first red packet. It then claims the packet
 * on the result screen and checks which screen follows. redPacketClaimed returns whatever activity
 * is on top once the claim has been delivered back. Each test therefore only changes the stored
 * day stamp beforehand.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.running;
import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.Test;

/** The first red packet of the day, by a user who never withdrew: the withdraw prompt leads to the Home tab. */
public class WithdrawPromptActivityTest extends AppTest {
    /**
     * Five right answers elsewhere, then the page's answer seen and bid: the sixth right answer completes
     * the first red packet, which the result screen claims through an ad and hands back to the page.
     */
    private static Activity redPacketClaimed(GuessFragment page) throws Exception {
        play(5);
        page.getView().findViewById(R.id.bid1_tv).performClick();
        settle(1000);
        page.getView().findViewById(R.id.goods_bid_tip_ll).performClick();
        settle(300);
        // The peek colours only the right bid with bid_btn_right, so the loop clicks exactly that
        // button and skips the two that keep their normal background.
        for (int id : new int[] {R.id.bid1_tv, R.id.bid2_tv, R.id.bid3_tv}) {
            View bid = page.getView().findViewById(id);
            if (shadowOf(bid.getBackground()).getCreatedFromResId() == R.drawable.bid_btn_right) {
                bid.performClick();
            }
        }
        settle(4000);
        Activity result = running(ChickResultActivity.class);
        // The complete button is pressed twice: the first press comes before the ad and the
        // second, after watchAd, claims the packet.
        result.findViewById(R.id.shopping_virtual_giveup_go_tv).performClick();
        settle(1600);
        result.findViewById(R.id.chick_complete_go_tv).performClick();
        watchAd(result);
        settle(300);
        result.findViewById(R.id.chick_complete_go_tv).performClick();
        settle(2000);
        // The claim must end the result screen with RESULT_OK. deliver then hands that result to
        // the main activity so the page reacts as it would after a real return.
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        deliver(page.getActivity(), result);
        return settle(1000);
    }

    @Test
    public void goLeadsToTheHomeTab() throws Exception {
        GuessFragment page = goodsPage();
        Activity prompt = redPacketClaimed(page);
        assertTrue(prompt instanceof WithdrawPromptActivity);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.prompt_go_tv).getVisibility());
        // Back is ignored here: the prompt stays open, so the go button is its only way out.
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
        prompt.findViewById(R.id.prompt_go_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
        deliver(page.getActivity(), prompt);
        // Index 2 of the main ViewPager is the Home tab, the same page selectPage(2) opens in the
        // withdraw result test.
        assertEquals(2, ((ViewPager) page.getActivity().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aRedPacketAfterOneClaimedEarlierTodayAsksNothing() throws Exception {
        GuessFragment page = goodsPage();
        // A hc_day_first_hb_time stamp one minute old marks today's first packet as already
        // claimed, so no prompt follows and the page returns to its category panel.
        AppConfig.putLong("hc_day_first_hb_time", System.currentTimeMillis() - 60000);
        assertFalse(redPacketClaimed(page) instanceof WithdrawPromptActivity);
        assertTrue(page.getView().findViewById(R.id.category_rl).isShown());
    }
}
