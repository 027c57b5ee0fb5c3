package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.deliver;
import static com.zenbelix.guess.activity.GuessPage.goodsPage;
import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.R;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first red packet of the day, by a user who never withdrew: the withdraw prompt leads to the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawPromptActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        AppStart.server();
    }

    @Before
    public void freshServer() throws Exception {
        AppStart.server();
    }

    @After
    public void cleanUp() throws Exception {
        AppStart.cleanUp();
    }

    /** The answer seen and bid on the page; its result screen hands back a claimed red packet. */
    private static Activity redPacketClaimed(GuessFragment page) throws Exception {
        page.getView().findViewById(R.id.goods_bid_tip_ll).performClick();
        settle(300);
        for (int id : new int[] {R.id.bid1_tv, R.id.bid2_tv, R.id.bid3_tv}) {
            View bid = page.getView().findViewById(id);
            if (bid.isShown() && shadowOf(bid.getBackground()).getCreatedFromResId() == R.drawable.bid_btn_right) {
                bid.performClick();
            }
        }
        Activity result = settle(1000);
        assertTrue(result instanceof ChickResultActivity);
        // the stand-in never gives the transfer reward whose claim returns RESULT_OK: the result is handed back as Android would
        result.finish();
        shadowOf(page.getActivity()).receiveResult(result.getIntent(), Activity.RESULT_OK, null);
        return settle(1000);
    }

    @Test
    public void goLeadsToTheHomeTab() throws Exception {
        GuessFragment page = goodsPage();
        Activity prompt = redPacketClaimed(page);
        assertTrue(prompt instanceof WithdrawPromptActivity);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.prompt_go_tv).getVisibility());
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
        prompt.findViewById(R.id.prompt_go_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
        deliver(page.getActivity(), prompt);
        assertEquals(2, ((ViewPager) page.getActivity().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void closeStaysAndTheDaysNextRedPacketAsksNoMore() throws Exception {
        GuessFragment page = goodsPage();
        Activity prompt = redPacketClaimed(page);
        prompt.findViewById(R.id.prompt_close_iv).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
        deliver(page.getActivity(), prompt);
        assertEquals(0, ((ViewPager) page.getActivity().findViewById(R.id.viewPager)).getCurrentItem());

        // the claim opened the category page; its go loads the next goods
        settle(300);
        page.getView().findViewById(R.id.go_btn).performClick();
        settle(1500);
        assertFalse(redPacketClaimed(page) instanceof WithdrawPromptActivity);
    }
}
