/*
 * Drives the Home tab through the whole app in Robolectric and checks what it shows and where its
 * taps lead. await, tab, cell, alipayIntent, alipayReturns and loginWithAlipay are chained by the
 * tests (and exported to other test classes) to go from a tap to a finished Alipay login whose
 * result is delivered back to MainActivity. Time moves only through AppStart.follow, the main
 * looper idle calls and, where the code uses the wall clock, Thread.sleep. The tests cover header
 * values, grid selection, login-gated withdrawals, web tiles, and a lottery withdrawal paid after
 * a reward ad.
 */
package com.zenbelix.guess.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.fenneLin.views.RewardAdActivity;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.AliZfbAuthActivity;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.activity.RewardAdProxyActivity;
import com.zenbelix.guess.activity.WithdrawResultActivity;
import com.zenbelix.guess.api.GuessApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The Home tab from the start: header, withdraw levels, the Alipay login a withdrawal asks for, the H5 lottery request. */
public class HomeFragmentTest extends AppTest {
    /** Follows the app until a screen of that class is on top: the stand-in answers in real time. */
    public static <T extends Activity> T await(Class<T> cls) throws Exception {
        // Fifty rounds of follow(100) give the app about five seconds of followed time before
        // giving up; each round's return value is treated as the activity on top.
        for (int i = 0; i < 50; i++) {
            Activity top = AppStart.follow(100);
            if (cls.isInstance(top)) {
                return cls.cast(top);
            }
        }
        // Lists the simple names of all running activities in the failure message, so a wrong
        // screen on top is visible in the test output.
        StringBuilder open = new StringBuilder();
        for (ActivityController<? extends Activity> c : AppStart.running) {
            open.append(' ').append(c.get().getClass().getSimpleName());
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on top; open:" + open);
    }

    /**
     * Looks the fragment up by class among the activity's attached fragments and returns its view,
     * or null when no fragment of that class is attached (or it has no view yet).
     */
    public static View tab(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    public static View homeTab() throws Exception {
        MainActivity main = startFresh();
        // Page index 2 of the main pager is the Home tab, as the ViewPager check in the lottery
        // test confirms.
        main.selectPage(2);
        // One second of followed time lets the fragment create its view and fill it from the API
        // before callers read it.
        AppStart.follow(1000);
        return tab(main, HomeFragment.class);
    }

    /** The cell of the cash grid whose text starts with the amount. */
    static TextView cell(View home, String amount) {
        // The grid is a LinearLayout of rows, each row a ViewGroup whose children are all
        // TextViews; a non-TextView child would throw ClassCastException here.
        LinearLayout grid = home.findViewById(R.id.recharge_ll);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView tv = (TextView) row.getChildAt(j);
                // Matching on the amount followed by a space and the unit keeps "1" from matching
                // a cell such as "10 元".
                if (tv.getText().toString().startsWith(amount + " 元")) {
                    return tv;
                }
            }
        }
        throw new AssertionError("no cell " + amount);
    }

    /** The intent AliZfbAuthActivity hands to Alipay; the stand-in's auth URL is the one Alipay sends back. */
    public static Intent alipayIntent() throws Exception {
        // Polls up to 300 times, each sleeping 10 ms of wall clock and idling the main looper by
        // 10 ms, so background work and UI posts both get time to start the Alipay intent.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // An intent with no component is implicit, meaning it is addressed to another app
            // rather than to one of this app's activities; peek leaves it queued and only the
            // matching case consumes it with getNextStartedActivity.
            if (next != null && next.getComponent() == null) {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no intent for Alipay");
    }

    /** Alipay returns: the VIEW intent goes to the activity its manifest filter names. */
    public static Activity alipayReturns(Intent back) throws Exception {
        // Resolves the returning VIEW intent against the app's manifest filters, then makes it
        // explicit so AppStart.open can start the activity that would receive it; resolveActivity
        // returning null would throw here.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0);
        back.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        return AppStart.open(back);
    }

    /** On the auth screen the Home tab opens: consent, Alipay, and the screen's result back to the main screen. */
    public static void loginWithAlipay() throws Exception {
        Activity auth = await(AliZfbAuthActivity.class);
        auth.findViewById(R.id.chick_privacy_check).performClick();
        // Idling after the consent click lets the checkbox state settle before the go button reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        auth.findViewById(R.id.chick_aliauth_go_tv).performClick();
        alipayReturns(alipayIntent());
        // Waits up to five seconds for the auth screen to finish, then delivers its result to the
        // current MainActivity as onActivityResult would.
        until(5000, auth::isFinishing);
        assertTrue(auth.isFinishing());
        deliver(MainActivity.getInstance(), auth);
    }

    /** Watches the reward ad to its end and closes it. */
    static void watchToEnd(Activity ad) throws Exception {
        assertTrue(ad instanceof RewardAdActivity);
        // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand to
        // start the ad's countdown.
        WebView page = find(ad.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        // Follows the ad's length plus one second, e.g. a "seconds" extra of 15 gives 16000 ms; a
        // missing extra gives just 1000 ms.
        AppStart.follow(ad.getIntent().getIntExtra("seconds", 0) * 1000L + 1000);
        assertTrue(clickClose(ad.getWindow().getDecorView()));
    }

    @Test
    public void aWithdrawalAsksForAnAlipayLoginThenPaysTheLevelAndShowsTheResult() throws Exception {
        // After six correct answers the balance and progress reach the 0.3 level, so the withdraw
        // button goes straight to the Alipay login.
        MainActivity main = startFresh();
        long userId = AppConfig.getUserInfo().getUserId();
        play(6);
        main.selectPage(2);
        AppStart.follow(1000);
        View home = tab(main, HomeFragment.class);
        assertEquals(String.valueOf(userId), text(home, R.id.name_tv));
        assertEquals("0.30", text(home, R.id.hb_tv));
        assertEquals("当月返现\n0.00", text(home, R.id.fanxian_tv));
        assertEquals("正确答题\n6", text(home, R.id.task_tv));
        assertTrue(cell(home, "0.3").isSelected());
        assertEquals("0.3元提现说明", text(home, R.id.withdraw_desc_tv));
        assertEquals("100%", text(home, R.id.progress_tv));

        home.findViewById(R.id.withdraw_go_tv).performClick();
        loginWithAlipay();
        Activity result = await(WithdrawResultActivity.class);
        assertTrue(result.getIntent().getBooleanExtra("result", false));
        // The amount extra is in hundredths: the 0.3 level is passed as 30.
        assertEquals(30, result.getIntent().getIntExtra("amount", 0));
        assertTrue(AppConfig.getUserInfo().isLogin());
        // The logged-in name ends with the user id's remainder by 10000, e.g. id 1234567 shows
        // 4567.
        assertEquals("支付宝用户" + userId % 10000, text(home, R.id.name_tv));
        // The balance and the selected level refresh asynchronously after the payout, so both are
        // awaited before the paid 0.3 cell is checked as disabled and the 1 level as selected.
        until(5000, () -> "0.00".equals(text(home, R.id.hb_tv)) && "1元提现说明".equals(text(home, R.id.withdraw_desc_tv)));
        assertEquals("0.00", text(home, R.id.hb_tv));
        assertFalse(cell(home, "0.3").isEnabled());
        assertTrue(cell(home, "1").isSelected());
    }

    @Test
    public void theGridSelectsTheCurrentLevelAndAShortBalanceOpensTheRecords() throws Exception {
        // With no answers played the current level still shows half its progress.
        View home = homeTab();
        LinearLayout notes = home.findViewById(R.id.withdraw_desc_ll);
        assertTrue(cell(home, "0.3").isSelected());
        assertEquals("50.00%", text(home, R.id.progress_tv));
        // The notes list holds five children both before and after the selection changes.
        assertEquals(2 + 3, notes.getChildCount());

        cell(home, "5").performClick();
        assertTrue(cell(home, "5").isSelected());
        assertFalse(cell(home, "0.3").isSelected());
        assertEquals("5元提现说明", text(home, R.id.withdraw_desc_tv));
        assertEquals("0.00%", text(home, R.id.progress_tv));
        assertEquals(2 + 3, notes.getChildCount());
        // Selecting a level whose progress is 0.00% makes the withdraw button not clickable.
        assertFalse(home.findViewById(R.id.withdraw_go_tv).isClickable());

        cell(home, "0.3").performClick();
        assertTrue(home.findViewById(R.id.withdraw_go_tv).isClickable());
        // The avatar also starts the Alipay login; after it the top is checked not to be a web
        // page, so the later records page comes only from the withdraw tap.
        home.findViewById(R.id.avatar_iv).performClick();
        loginWithAlipay();
        AppStart.follow(500);
        assertTrue(AppConfig.getUserInfo().isLogin());
        assertFalse(AppStart.follow(100) instanceof SurveyWebView);

        // Logged in, the withdraw tap on this level opens the withdrawal records page in
        // SurveyWebView instead of the auth or result screen.
        home.findViewById(R.id.withdraw_go_tv).performClick();
        Activity records = AppStart.follow(500);
        assertTrue(records instanceof SurveyWebView);
        assertTrue(records.getIntent().getStringExtra("url").endsWith("/yp/hc/withdraw/records"));
    }

    @Test
    public void theRebateAskedLoggedOutOpensAfterTheLoginAndTheTilesOpenTheirPages() throws Exception {
        View home = homeTab();
        // Each row pairs a label with the URL suffix expected for the tile at the same index in
        // tiles.
        String[][] pages = {{"invite", "/yp/hc/invite"}, {"records", "/yp/hc/withdraw/records"}};
        int[] tiles = {R.id.invite_tv, R.id.task_tv};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Activity page = AppStart.follow(500);
            assertTrue(page instanceof SurveyWebView);
            assertTrue(page.getIntent().getStringExtra("url").endsWith(pages[i][1]));
            // Each page is closed and given time to leave the stack, so the next follow returns
            // the next tile's page.
            page.finish();
            AppStart.follow(200);
        }

        // Tapped while logged out, the rebate tile first asks for the Alipay login and only then
        // opens its orders page.
        home.findViewById(R.id.fanxian_tv).performClick();
        loginWithAlipay();
        Activity orders = await(SurveyWebView.class);
        assertEquals("http://api-server.example/yp/vip/order?type=2", orders.getIntent().getStringExtra("url"));
    }

    @Test
    public void theH5WithdrawRequestOpensTheLotteryItemThatIsPaidAfterTheAd() throws Exception {
        MainActivity main = startFresh();
        // Ten answers, the lottery-draw tip call and two more answers set up the lottery item that
        // the H5 request later selects.
        play(10);
        call(GuessApi::getLotteryDrawTip);
        play(2);
        main.selectPage(2);
        AppStart.follow(1000);
        View home = tab(main, HomeFragment.class);
        home.findViewById(R.id.withdraw_go_tv).performClick();
        loginWithAlipay();
        // The first withdrawal here is paid at once; its result screen is closed so the Home tab
        // is back in front.
        await(WithdrawResultActivity.class).finish();
        Thread.sleep(3000); // the withdraw button drops taps within 3 s of the last, by the wall clock

        home.findViewById(R.id.withdraw_history_tv).performClick();
        Activity page = AppStart.follow(1000);
        assertTrue(page instanceof SurveyWebView);
        // Moving the main pager to another tab lets the later check show that the H5 request
        // itself brings the Home tab back.
        main.selectPage(0);
        AppStart.follow(200);
        YPWebviewFragment bridge = null;
        for (Fragment f : ((SurveyWebView) page).getSupportFragmentManager().getFragments()) {
            // Keeps the last YPWebviewFragment found among the page's fragments.
            bridge = f instanceof YPWebviewFragment ? (YPWebviewFragment) f : bridge;
        }
        assertNotNull(bridge);
        bridge.withdraw();
        // The bridge's withdraw call makes the Home tab select the 0.2 lottery cell, which shows
        // up as the description text changing.
        until(5000, () -> text(home, R.id.withdraw_desc_tv).startsWith("0.2元"));

        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        TextView lottery = cell(home, "0.2");
        assertTrue(lottery.isSelected());
        assertTrue(lottery.getText().toString().contains("抽奖提现"));
        page.finish();
        returnTo(main);
        home.findViewById(R.id.withdraw_go_tv).performClick();
        Activity ad = await(RewardAdActivity.class);
        Activity proxy = null;
        for (ActivityController<? extends Activity> c : AppStart.running) {
            // Keeps the last running RewardAdProxyActivity; results pass ad to proxy to main, so
            // the proxy has to be found before the ad finishes.
            proxy = c.get() instanceof RewardAdProxyActivity ? c.get() : proxy;
        }
        watchToEnd(ad);
        deliver(proxy, ad);
        AppStart.follow(200);
        deliver(main, proxy);
        Activity result = await(WithdrawResultActivity.class);
        // The lottery level of 0.2 is paid as 20 hundredths, and only after the ad is watched.
        assertEquals(20, result.getIntent().getIntExtra("amount", 0));
    }
}
