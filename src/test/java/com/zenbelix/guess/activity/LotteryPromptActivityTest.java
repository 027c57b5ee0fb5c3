/*
 * Earns a withdraw lottery draw through ten right answers, then checks the prompt the guess page
 * shows, the server's record of the draw and where each button leads. The page only notices the
 * earned draw on its next bid, which finds its goods gone and reloads, so drawEarned needs a page
 * from goodsPage first. The go button returns RESULT_OK, and the main screen then opens the
 * luck-draw web page; the close icon opens nothing.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenneLin.activityComm.SurveyWebView;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.GuessWithdrawInfo;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.Test;

/** Ten right answers earn a withdraw lottery draw: the guess page shows the prompt and opens the luck-draw page. */
public class LotteryPromptActivityTest extends AppTest {
    /** Ten right answers sent elsewhere; the page's next bid finds its goods taken, reloads and shows the prompt. */
    private static Activity drawEarned(GuessFragment page) throws Exception {
        play(10);
        // After the tenth right answer, the count of answers left before the next draw is zero.
        assertEquals(0, GameState.getInstance().getLotteryDrawRestCount());
        page.getView().findViewById(R.id.bid1_tv).performClick();
        Activity prompt = settle(1000);
        assertTrue(prompt instanceof LotteryPromptActivity);
        return prompt;
    }

    @Test
    public void goOpensTheLuckDrawPageWithTheDrawCounted() throws Exception {
        GuessFragment page = goodsPage();
        Activity prompt = drawEarned(page);
        assertEquals("恭喜获得提现抽奖机会", text(prompt, R.id.prompt_title_tv));
        // the page told the server the tip was shown: the draw is counted and the counter starts again
        GuessWithdrawInfo info = (GuessWithdrawInfo) call(cb -> GuessApi.getUserWithdrawInfo(1, cb));
        // The newest cash entry, the last in the list, is the one that carries the draw.
        assertEquals(1, info.getCashInfos().get(info.getCashInfos().size() - 1).getCashTypeLotteryDraw());
        call(GuessApi::getUserInfo);
        // Refreshing the user info resets the count to ten, ready for the next draw.
        assertEquals(10, GameState.getInstance().getLotteryDrawRestCount());

        prompt.findViewById(R.id.prompt_go_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
        deliver(page.getActivity(), prompt);
        Activity draw = settle(300);
        assertTrue(draw instanceof SurveyWebView);
        assertEquals("http://api-server.example/yp/hc/luckdraw", draw.getIntent().getStringExtra("url"));
        // guessBg defaults to false here, so only an explicit true from the opener passes.
        assertTrue(draw.getIntent().getBooleanExtra("guessBg", false));
    }

    @Test
    public void closeOpensNoPage() throws Exception {
        GuessFragment page = goodsPage();
        Activity prompt = drawEarned(page);
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
        prompt.findViewById(R.id.prompt_close_iv).performClick();
        deliver(page.getActivity(), prompt);
        // With the prompt closed rather than confirmed, the main screen opens no web page.
        assertFalse(settle(300) instanceof SurveyWebView);
    }
}
