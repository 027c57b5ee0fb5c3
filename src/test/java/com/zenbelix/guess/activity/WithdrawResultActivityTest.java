/*
 * Opens the Home tab's withdrawal result screen twice through the tab's own showWithdrawResult
 * method, once paid and once refused. Each time it checks the texts, the amount colouring and the
 * backgrounds, then closes the screen with its button. Both openings go through the same
 * HomeFragment found among the main activity's fragments.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.callerOpens;
import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.fragment.HomeFragment;

import org.junit.Test;

/** The Home tab's withdrawal result: the amount paid, or the failure. */
public class WithdrawResultActivityTest extends AppTest {
    @Test
    public void successShowsTheAmountAndFailureTheAdviceEachClosedByItsButton() throws Exception {
        MainActivity main = startMain();
        main.selectPage(2);
        settle(1000);
        // The loop keeps the last HomeFragment among the attached fragments; home stays null if
        // none is attached.
        Fragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            home = f instanceof HomeFragment ? f : home;
        }
        // the Home tab's own screen opener, with what a paid and a refused withdrawal give it
        callerOpens(home, "showWithdrawResult", true, 1234);
        Activity paid = settle(300);
        assertTrue(paid instanceof WithdrawResultActivity);
        TextView title = paid.findViewById(R.id.title_tv);
        // The amount arrives in cents: 1234 is shown as 12.34.
        assertEquals("成功提现 12.34 元", title.getText().toString());
        // Only the amount is coloured: the first span's start and end cut out exactly 12.34 from
        // the title.
        ForegroundColorSpan[] red = ((Spanned) title.getText()).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals("12.34", title.getText().subSequence(((Spanned) title.getText()).getSpanStart(red[0]),
                ((Spanned) title.getText()).getSpanEnd(red[0])).toString());
        assertEquals(0xFFFF2B3F, red[0].getForegroundColor());
        assertEquals("可在【提现记录】查看到账情况", text(paid, R.id.prompt_tv));
        assertEquals(R.drawable.withdraw_result_success_bg, background(paid, R.id.root));
        assertEquals(R.drawable.withdraw_result_success_btn, background(paid, R.id.prompt_go_tv));
        paid.findViewById(R.id.prompt_go_tv).performClick();
        assertTrue(paid.isFinishing());

        // false with an amount of 0 takes the failure path. settle then returns the new screen,
        // which is on top because the paid screen is already finishing.
        callerOpens(home, "showWithdrawResult", false, 0);
        Activity refused = settle(300);
        assertEquals("提现失败", text(refused, R.id.title_tv));
        assertEquals("详情请咨询客服或者重新尝试", text(refused, R.id.prompt_tv));
        assertEquals(R.drawable.withdraw_result_fail_bg, background(refused, R.id.root));
        assertEquals(R.drawable.withdraw_result_fail_btn, background(refused, R.id.prompt_go_tv));
        refused.findViewById(R.id.prompt_go_tv).performClick();
        assertTrue(refused.isFinishing());
    }
}
