/*
 * Drives the command screen through intents that carry an isCommand flag and a commandText
 * payload, then reads its labels and prices and the page each button opens. A JSON payload is read
 * as a command whose type picks the offer, and plain text becomes a search. A command of an
 * unhandled type, or text that does not parse, closes the screen at once. The goods-card cases
 * share one base price of 100, so each discount can be checked as a single formatted string.
 */
package com.zenbelix.guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.utils.SurveyLauncherTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CommandActivityTest extends AppTest {
    /** Opens the screen as ClipboardCommands does. */
    private static Activity command(boolean isCommand, String text) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommandActivity.class);
        intent.putExtra("isCommand", isCommand);
        intent.putExtra("commandText", text);
        return AppStart.open(intent);
    }

    /**
     * Appends the given JSON members, each starting with a comma, to a goods command priced at
     * 100. Returns the middle price, coupon and right-hand price joined by bars, with a dash for
     * any view that isShown reports hidden, including one hidden through a parent.
     */
    private static String detail(String amounts) throws Exception {
        Activity a = command(true, "{\"item_id\":\"5\",\"item_title\":\"杯\",\"item_price_before_coupon\":100" + amounts + "}");
        View coupon = a.findViewById(R.id.coupon_tv);
        return text(a, R.id.middle_price_tv) + "|" + (coupon.isShown() ? text(a, R.id.coupon_tv) : "-")
                + "|" + (a.findViewById(R.id.right_price_tv).isShown() ? text(a, R.id.right_price_tv) : "-");
    }

    @Test
    public void aSimilarGoodsCommandShowsItsTitleAndOpensTheSimilarGoodsPage() throws Exception {
        Activity a = command(true, "{\"type\":\"item_similar\",\"item_id\":\"8\",\"title\":\"这件商品有更便宜的同款\"}");
        assertEquals("这件商品有更便宜的同款", text(a, R.id.msg_tv));
        assertEquals(View.GONE, ((View) a.findViewById(R.id.thumb_iv).getParent()).getVisibility());
        assertEquals("查看相似优惠商品", text(a, R.id.left_btn));
        a.findViewById(R.id.left_btn).performClick();
        assertTrue(a.isFinishing());
        Activity page = SurveyLauncherTest.page();
        assertEquals("http://api-server.example/yp/similar/goods/8", page.getIntent().getStringExtra("url"));
        assertFalse(page.getIntent().getBooleanExtra("fullscreen", true));
    }

    @Test
    public void plainTextSearchesForItAndCancelOrAnUnknownCommandJustClose() throws Exception {
        Activity a = command(false, "保温杯 正品&1");
        assertEquals("查看同类折扣商品", text(a, R.id.left_btn));
        a.findViewById(R.id.left_btn).performClick();
        // The keyword is form-encoded: the space becomes a plus and the ampersand becomes %26, so
        // it cannot split the query.
        assertEquals("http://api-server.example/yp/search?keyword=%E4%BF%9D%E6%B8%A9%E6%9D%AF+%E6%AD%A3%E5%93%81%261",
                SurveyLauncherTest.page().getIntent().getStringExtra("url"));

        Activity cancelled = command(false, "保温杯");
        cancelled.findViewById(R.id.right_btn).performClick();
        assertTrue(cancelled.isFinishing());
        // An unhandled command type and text that is not JSON both finish the screen as soon as it
        // opens, and none of the three closing cases starts another activity.
        assertTrue(command(true, "{\"type\":\"shop\",\"item_id\":\"9\"}").isFinishing());
        assertTrue(command(true, "not json").isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theGoodsCardShowsTheDiscountsTheCommandCarries() throws Exception {
        // A coupon of 20 off 100 gives 80.00 and a rating of 80/100, shown as 8.0. A commission of
        // 15 gives 85.00 with the rebate on the right. A commission of 0.005 with a zero coupon
        // keeps the plain price label and hides both extras.
        assertEquals("惠享价￥80.00|8.0折|-", detail(",\"item_coupon_amount\":20"));
        assertEquals("惠享价￥85.00|-|返现￥15.0", detail(",\"item_commision_amount\":15"));
        assertEquals("价格￥100.00|-|-", detail(",\"item_commision_amount\":0.005,\"item_coupon_amount\":0"));
    }
}
