/*
 * Covers the sign-in result screen from its two callers: the guess page's sign-in panel, which
 * passes the day's goods, and the Task tab, which passes cash and no goods. signedToday reads the
 * server's sign-in days and reports whether today is signed, which is how each test proves that
 * closing the result screen did sign in. The price test builds the intent by hand to check that a
 * price stored as text is converted to whole cents before the coupon is taken off.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.activity.GuessPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.GuessGoodsEntity;
import com.zenbelix.guess.api.TimedRecord;
import com.zenbelix.guess.fragment.GuessFragment;
import com.zenbelix.guess.fragment.TaskFragment;

import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The sign-in result: from the guess page's sign-in panel (108) with the day's goods, and from the Task tab (100). */
public class SignInResultActivityTest extends AppTest {
    @SuppressWarnings("unchecked")
    private static boolean signedToday() throws Exception {
        // The API call returns an Object array whose first element is the list of days; the cast
        // fails loudly if that shape changes.
        List<TimedRecord> days = (List<TimedRecord>) ((Object[]) call(GuessApi::getSigninInfo))[0];
        for (TimedRecord day : days) {
            if (day.isToday()) {
                return day.isSigned();
            }
        }
        // A list without today is treated as a failure rather than as not signed.
        throw new AssertionError("no today");
    }

    @Test
    public void theGuessPagePanelSignsInThroughTheResultAndItsGoodsPage() throws Exception {
        // a user who signed in on an earlier day gets the panel on the guess page
        AppConfig.putBoolean("hc_first_signin", true);
        GuessFragment page = of(startMain());
        settle(1500);
        View panel = page.getView().findViewById(R.id.sign_cl);
        assertEquals(View.VISIBLE, panel.getVisibility());
        page.getView().findViewById(R.id.sign_go_tv).performClick();
        Activity result = settle(1000);
        assertTrue(result instanceof SignInResultActivity);

        assertEquals("惠豆+10", text(result, R.id.rewards_tv));
        assertEquals(R.drawable.hc_power, shadowOf(((ImageView) result.findViewById(R.id.rewards_iv)).getDrawable()).getCreatedFromResId());
        GuessGoodsEntity goods = result.getIntent().getParcelableExtra("goodsEntity");
        assertEquals(View.VISIBLE, result.findViewById(R.id.shopping_virtual_goods_cl).getVisibility());
        assertEquals(goods.getTitle(), text(result, R.id.shopping_virtual_goods_title_tv));
        assertEquals("销量 " + goods.getVolume(), text(result, R.id.shopping_virtual_goods_sales_tv));
        // Worked in cents to match the screen: e.g. price "19.99" and coupon "5.00" with no
        // commission give 1999 - 500 = 1499, shown as 14.99 before the full price.
        int price = (int) Math.round(Double.valueOf(goods.getPrice()) * 100), pay = price - (int) Math.round(Double.valueOf(goods.getCouponAmount()) * 100) - goods.getCommissionAmount();
        assertEquals(String.format(Locale.US, "￥%.2f￥%s", pay / 100.0, goods.getPrice()), text(result, R.id.shopping_virtual_goods_price_tv));
        assertEquals(R.drawable.hc_sign_in_custom_button2_bg, shadowOf(result.findViewById(R.id.rewards_got_tv).getBackground()).getCreatedFromResId());
        assertNotNull(((ImageView) result.findViewById(R.id.shopping_virtual_goods_thumb_iv)).getDrawable());

        result.findViewById(R.id.rewards_got_tv).performClick();
        assertTrue(result.isFinishing());
        // RESULT_OK is set before the goods page opens, so the guess page learns of the sign-in
        // even though another screen is now on top.
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        Activity goodsPage = settle(300);
        assertTrue(goodsPage instanceof SurveyWebView);
        // The goods URL carries the goods id, the current user id and the reward app id as pid.
        assertEquals(String.format(Locale.US, "http://api-server.example/yp/goods/%d?uid=%d&pid=%s", goods.getGoodsId(),
                AppConfig.getUserInfo().getUserId(), AdSdkInit.rewardAppId), goodsPage.getIntent().getStringExtra("url"));

        // Delivering the result is what hides the panel and signs in; before it the panel stays
        // visible.
        deliver(page.getActivity(), result);
        settle(1000);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(signedToday());
    }

    @Test
    public void aPriceJustBelowAWholeCentAsADoubleIsPaidInWholeCents() throws Exception {
        // 19.99 * 100 is 1998.9999999999998 as a double
        GuessGoodsEntity goods = new GuessGoodsEntity();
        goods.setPrice("19.99");
        goods.setCouponAmount("5.00");
        goods.setTitle("无线蓝牙耳机");
        goods.setImageUrl("http://api-server.example/img/g.png");
        MainActivity main = startMain();
        Intent intent = new Intent(main, SignInResultActivity.class);
        intent.putExtra("rewards", 10);
        intent.putExtra("goodsEntity", goods);
        main.startActivity(intent);
        Activity result = settle(500);
        assertEquals("￥14.99￥19.99", text(result, R.id.shopping_virtual_goods_price_tv));
    }

    @Test
    public void aCashDayFromTheTaskTabShowsTheCashAndItsButtonSignsIn() throws Exception {
        MainActivity main = startMain();
        main.selectPage(1);
        settle(1000);
        Fragment tasks = null;
        // The loop keeps the last TaskFragment in the manager's list and leaves tasks null if none
        // is found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tasks = f instanceof TaskFragment ? f : tasks;
        }
        // the seventh day of the row gives cash and no goods: the Task tab's intent for it
        Intent intent = new Intent(main, SignInResultActivity.class);
        intent.putExtra("rewards", 0);
        // cash is in cents: 50 is shown as 0.50 with the yuan sign, and rewards 0 picks the cash
        // icon instead of the points icon.
        intent.putExtra("cash", 50);
        tasks.startActivityForResult(intent, 100);
        Activity result = settle(1000);
        assertTrue(result instanceof SignInResultActivity);
        assertEquals("+0.50元", text(result, R.id.rewards_tv));
        assertEquals(R.drawable.hc_super_price_coupon, shadowOf(((ImageView) result.findViewById(R.id.rewards_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, result.findViewById(R.id.shopping_virtual_goods_cl).getVisibility());

        result.findViewById(R.id.rewards_got_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        // Without goods the button only closes the screen; no web page is opened.
        assertFalse(settle(300) instanceof SurveyWebView);
        deliver(main, result);
        settle(1000);
        assertTrue(signedToday());
    }
}
