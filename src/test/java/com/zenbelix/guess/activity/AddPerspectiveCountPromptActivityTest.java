/*
 * Uses up a new user's three "see the answer" taps on the guess page so the fourth opens the
 * prompt for more. A watched ad adds three answers, clears the ad flag and opens the "+3" screen
 * once the prompt's result reaches the page. Back does nothing on the prompt; its close button
 * cancels with no reward, and the next tap asks again.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.Test;

/** "See the answer" used up on the guess page: the prompt for more through a reward ad, then the "+count" screen. */
public class AddPerspectiveCountPromptActivityTest extends AppTest {
    /** The three answers a new user has are seen; the fourth tap opens the prompt. */
    private static Activity allowanceUsedUp(GuessFragment page) throws Exception {
        // Each tap uses one answer; 300 ms lets each answer show before the next tap.
        for (int i = 0; i < 3; i++) {
            page.getView().findViewById(R.id.goods_bid_tip_ll).performClick();
            settle(300);
        }
        // The flag is set once the three are used, and the next tap then opens the prompt.
        assertTrue(GameState.getInstance().isShowAddItemDetailAd());
        page.getView().findViewById(R.id.goods_bid_tip_ll).performClick();
        Activity prompt = settle(300);
        assertTrue(prompt instanceof AddPerspectiveCountPromptActivity);
        return prompt;
    }

    @Test
    public void aWatchedAdAddsAnswersAndShowsPlusCount() throws Exception {
        GuessFragment page = goodsPage();
        Activity prompt = allowanceUsedUp(page);
        assertEquals("您的看答案权限剩余 0 次", text(prompt, R.id.title_tv));

        prompt.findViewById(R.id.prompt_go_tv).performClick();
        watchAd(prompt);
        settle(500);
        assertTrue(prompt.isFinishing());
        // The result carries 3, and GameState already holds 3 answers before the page gets the
        // result.
        assertEquals(3, shadowOf(prompt).getResultIntent().getIntExtra("count", 0));
        assertEquals(3, GameState.getInstance().getItemDetailCount());
        assertFalse(GameState.getInstance().isShowAddItemDetailAd());

        deliver(page.getActivity(), prompt);
        Activity result = settle(300);
        assertTrue(result instanceof AddPerspectiveCountResultActivity);
        assertEquals("看答案+3", text(result, R.id.rewards_tv));
        result.findViewById(R.id.rewards_got_tv).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void closingGivesNothingAndTheNextTapAsksAgain() throws Exception {
        GuessFragment page = goodsPage();
        Activity prompt = allowanceUsedUp(page);
        // Back is ignored, so close_iv is the only way out.
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
        prompt.findViewById(R.id.close_iv).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
        deliver(page.getActivity(), prompt);
        assertFalse(settle(300) instanceof AddPerspectiveCountResultActivity);

        // Nothing was added, so the next tap opens the prompt again.
        page.getView().findViewById(R.id.goods_bid_tip_ll).performClick();
        assertTrue(settle(300) instanceof AddPerspectiveCountPromptActivity);
    }
}
