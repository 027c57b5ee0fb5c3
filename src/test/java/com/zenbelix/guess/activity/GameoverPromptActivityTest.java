/*
 * Checks the prompt shown when no guesses remain. It is opened through the guess page's own
 * private opener, ignores the back key and closes only through its close icon. Its result, handed
 * back to the main screen, switches the pager to the Task tab.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.callerOpens;
import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.Test;

/** No guesses left: the game-over prompt, after which the guess page opens the Task tab. */
public class GameoverPromptActivityTest extends AppTest {
    @Test
    public void theGuessPageOpensTheTaskTabAfterThePrompt() throws Exception {
        GuessFragment page = goodsPage();
        // the stand-in runs out of guesses only after some sixty bids: the page's own opener is run instead
        callerOpens(page, "openGameoverPrompt");
        Activity prompt = settle(300);
        assertTrue(prompt instanceof GameoverPromptActivity);
        assertEquals("竞猜次数已用完", text(prompt, R.id.prompt_title_tv));
        assertEquals("完成任务可获得更多竞猜次数", text(prompt, R.id.prompt_tv));
        // Back is swallowed, so the close icon is the only way out of the prompt.
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());

        prompt.findViewById(R.id.prompt_close_iv).performClick();
        assertTrue(prompt.isFinishing());
        // The finished prompt's result reaches the main screen only when it is passed on by hand;
        // item 1 of the pager is the Task tab.
        deliver(page.getActivity(), prompt);
        assertEquals(1, ((ViewPager) page.getActivity().findViewById(R.id.viewPager)).getCurrentItem());
    }
}
