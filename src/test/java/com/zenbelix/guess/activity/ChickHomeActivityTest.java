/*
 * Opens the two chick homes of the guess page, the red packet home and the fruit home, and checks
 * their images, web page, rotating tips, lights and QR panel. Each test first pauses the
 * choreographer, so frames follow the clock and AppStart.follow moves time in bounded steps.
 * Leaving a home must stop its halo animator and end the blink chain, which the first test checks
 * by comparing light alpha values over time. field and task come from GuessFragmentTest: one reads
 * a private field, the other gives the current task.
 */
package com.zenbelix.guess.activity;

import static com.zenbelix.guess.fragment.GuessFragmentTest.field;
import static com.zenbelix.guess.fragment.GuessFragmentTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.OpenGuessHomeEvent;
import com.fenneLin.views.CommonWebView;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.GuessEntity;
import com.zenbelix.guess.fragment.GuessFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The two chick homes the guess page opens. Their lights blink until the home is left: each blink's
 * end starts the next. Robolectric cuts an INFINITE repeat to one, but not such a chain, and by default every frame
 * request moves its clock on, so the looper is never idle and building the activity never returns.
 * Here frames follow the clock (paused choreographer) and time passes in bounded steps, as on a device.
 */
public class ChickHomeActivityTest extends AppTest {
    @Before
    public void pauseFrames() throws Exception {
        // Must be set before the app starts, or building a home never returns.
        ShadowChoreographer.setPaused(true);
    }

    private static String page(Activity home) {
        // The url last loaded into the web view inside the bottom CommonWebView.
        return shadowOf(((CommonWebView) home.findViewById(R.id.chick_home_bottom_view)).getInnerWebView()).getLastLoadedUrl();
    }

    @Test
    public void theRedPacketHomeShowsTheBasketTheBeansAndRotatingTips() throws Exception {
        GuessFragment tab = guessTab();
        // This tap opens the red packet home; chick_fruit_rl opens the fruit home.
        tab.getView().findViewById(R.id.chick_hb_rl).performClick();
        Activity home = AppStart.follow(300);
        assertTrue(home instanceof ChickHomeActivity);
        assertEquals(R.mipmap.chick_iv_basket_hintcoin, image(home, R.id.chick_home_basket_iv));
        assertEquals(R.mipmap.chick_iv_rewards_hintcoin, image(home, R.id.chick_home_rewards_iv));
        // field reads the private "max" of the wave view, here 100.
        assertEquals(100, field(home.findViewById(R.id.chick_home_wave_view), "max"));
        assertEquals("http://api-server.example/yp/hc/rp-records?total=0.00", page(home));
        assertEquals(View.GONE, home.findViewById(R.id.chick_home_fruit_draw_btn).getVisibility());
        // Both frame animations run as soon as the home is shown.
        assertTrue(((AnimationDrawable) ((ImageView) home.findViewById(R.id.chick_home_tree_iv)).getDrawable()).isRunning());
        assertTrue(((AnimationDrawable) ((ImageView) home.findViewById(R.id.chick_home_chick_iv)).getDrawable()).isRunning());

        assertEquals("（赚）惠豆\n猜对商品价格奖励惠豆", text(home, R.id.chick_home_bubble_tv));
        AppStart.follow(3000);
        // Tips change every 3 s.
        assertEquals("（领）红包\n积满惠豆即可生成红包", text(home, R.id.chick_home_bubble_tv));
        // the first light has faded in by now
        assertTrue(home.findViewById(R.id.chick_home_light_1_iv).getAlpha() > 0);
        AppStart.follow(100);
        // A tap on the bubble moves to the next tip, which shows within the second.
        home.findViewById(R.id.chick_home_bubble_ll).performClick();
        AppStart.follow(1000);
        assertEquals("（加）速红包\n连续猜对惠豆奖励提升100%", text(home, R.id.chick_home_bubble_tv));

        home.onBackPressed();
        assertTrue(home.isFinishing());
        // once the home is gone its halo stops, and each light ends its first blink (at most 14 s from
        // the start) without starting another
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(((ValueAnimator) field(home, "haloAnimator")).isRunning());
        float[] lights = {home.findViewById(R.id.chick_home_light_1_iv).getAlpha(),
                home.findViewById(R.id.chick_home_light_2_iv).getAlpha(), home.findViewById(R.id.chick_home_light_3_iv).getAlpha()};
        // Seven seconds later all three alphas are the same, so no new blink started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(lights[0], home.findViewById(R.id.chick_home_light_1_iv).getAlpha(), 0);
        assertEquals(lights[1], home.findViewById(R.id.chick_home_light_2_iv).getAlpha(), 0);
        assertEquals(lights[2], home.findViewById(R.id.chick_home_light_3_iv).getAlpha(), 0);
    }

    @Test
    public void theFruitHomeShowsThePrizeOnceFiveGoodsAreRightAndItsQrCode() throws Exception {
        GuessFragment tab = guessTab();
        // the fruit home, as the page's event opens it: no prize yet
        EventDispatcher.getInstance().post(new OpenGuessHomeEvent("1"));
        Activity home = AppStart.follow(500);
        assertTrue(home instanceof ChickHomeActivity);
        assertEquals(R.mipmap.chick_iv_basket_score, image(home, R.id.chick_home_basket_iv));
        assertEquals("http://api-server.example/yp/hc/score-records?score=0&total=5", page(home));
        assertEquals(View.GONE, home.findViewById(R.id.chick_home_fruit_draw_btn).getVisibility());
        assertEquals("（领）免费水果1箱\n省钱积分满30分免费兑换", text(home, R.id.chick_home_bubble_tv));
        home.onBackPressed();

        // Five right answers through GuessApi reach the prize total of 5.
        for (int i = 0; i < 5; i++) {
            GuessEntity task = task();
            call(cb -> GuessApi.postTask(task.getTaskId(), task.getGoods().getFinalPrice(), cb));
        }
        // Time for the page to pick up the new score before the tap.
        AppStart.follow(300);
        tab.getView().findViewById(R.id.chick_fruit_rl).performClick();
        home = AppStart.follow(500);
        assertEquals("http://api-server.example/yp/hc/score-records?score=5&total=5", page(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.chick_home_fruit_draw_btn).getVisibility());
        assertEquals("恭喜通关！\n您可领取免费水果1箱", text(home, R.id.chick_home_bubble_tv));
        assertEquals("ID " + AppConfig.getUserInfo().getUserId(), text(home, R.id.chick_home_id_tv));
        // Only the date's shape is checked, not its value.
        assertTrue(text(home, R.id.chick_home_date_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        AppStart.follow(3000);
        // Once the prize is won the tip no longer rotates after 3 s.
        assertEquals("恭喜通关！\n您可领取免费水果1箱", text(home, R.id.chick_home_bubble_tv));
        // a tap on the bubble leaves the win message
        home.findViewById(R.id.chick_home_bubble_ll).performClick();
        AppStart.follow(3000);
        assertEquals("恭喜通关！\n您可领取免费水果1箱", text(home, R.id.chick_home_bubble_tv));

        home.findViewById(R.id.chick_home_fruit_draw_btn).performClick();
        AppStart.follow(600);
        assertEquals(View.VISIBLE, home.findViewById(R.id.chick_home_qrcode_cl).getVisibility());
        // The mask fades in fully behind the QR panel during the 600 ms.
        assertEquals(1f, home.findViewById(R.id.chick_home_mask_view).getAlpha(), 0.01f);
        // Back closes the QR panel first, then the home
        home.onBackPressed();
        AppStart.follow(1000);
        assertFalse(home.isFinishing());
        assertEquals(View.GONE, home.findViewById(R.id.chick_home_qrcode_cl).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.chick_home_mask_view).getVisibility());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
