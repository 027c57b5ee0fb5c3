/*
 * Tests the clipboard check the app makes when it starts or returns to the foreground. Text is put
 * on the system clipboard, the app is started fresh or paused and resumed, and commandScreen looks
 * for the CommandActivity that was offered. The first test checks the fields a JSON goods command
 * shows and the task it reports. The second checks that the app's own shared text is not offered,
 * while other copied text is offered as a non-command search.
 */
package com.zenbelix.guess.utils;

import static com.zenbelix.guess.utils.SurveyLauncherTest.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.CommandActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ClipboardCommandsTest extends AppTest {
    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Finishing screens are skipped, so a command screen that was just dismissed does not count.
     * Returns null when none is open.
     */
    private static CommandActivity commandScreen() {
        for (ActivityController<? extends Activity> c : AppStart.running) {
            if (c.get() instanceof CommandActivity && !c.get().isFinishing()) {
                return (CommandActivity) c.get();
            }
        }
        return null;
    }

    /** The home button and back: the screen on top stops, then starts again. */
    private static void leaveAndComeBack() throws Exception {
        // The last controller in running is the screen on top.
        ActivityController<? extends Activity> top = AppStart.running.get(AppStart.running.size() - 1);
        top.pause().stop();
        // Waiting between stop and restart lets delayed work run as if the app stayed in the
        // background.
        AppStart.follow(1000);
        top.restart().resume();
        AppStart.follow(1500);
    }

    @Test
    public void aGoodsCommandOnTheClipboardIsOfferedAtStartAndOpensItsGoodsWithThePriceCompareReported() throws Exception {
        copy("{\"type\":\"item_detail\",\"item_id\":\"7\",\"item_title\":\"保温杯\",\"item_price_before_coupon\":100,"
                + "\"item_commision_amount\":10,\"item_coupon_amount\":20,\"item_main_pic\":\"http://api-server.example/img/7.png\"}");
        startFresh();
        CommandActivity command = commandScreen();
        assertEquals("查看商品", text(command, R.id.left_btn));
        assertEquals(View.GONE, command.findViewById(R.id.msg_tv).getVisibility());
        assertEquals("保温杯", text(command, R.id.name_tv));
        // A price of 100 minus a coupon of 20 shows as 70.00 next to the earlier 100.0. 70/100
        // gives the "7.0" label, and the commission of 10 shows as 10.0.
        assertEquals("惠享价￥70.00 ￥100.0", text(command, R.id.middle_price_tv));
        assertEquals("7.0折", text(command, R.id.coupon_tv));
        assertEquals("返现￥10.0", text(command, R.id.right_price_tv));
        assertEquals(0, SurveyLauncherTest.taskProcess(3));

        command.findViewById(R.id.left_btn).performClick();
        assertTrue(command.isFinishing());
        // The goods URL is built from item_id 7, the user id and AdSdkInit.rewardAppId as the pid.
        assertEquals("http://api-server.example/yp/goods/7?uid=" + AppConfig.getUserInfo().getUserId() + "&pid=" + AdSdkInit.rewardAppId,
                SurveyLauncherTest.page().getIntent().getStringExtra("url"));
        // Opening the goods takes task type 3 from 0 to 1 on the server, which happens
        // asynchronously.
        SurveyLauncherTest.await(() -> SurveyLauncherTest.taskProcess(3) == 1);
    }

    @Test
    public void theAppsOwnSharedCommandIsNotOfferedButOtherCopiedTextIsWhenTheAppComesBack() throws Exception {
        Activity page = SurveyLauncherTest.open("http://api-server.example/yp/goods/7");
        // A taokouling share puts shareUrl on the clipboard. On return the app does not offer that
        // text back as a command.
        js(page, "shareGoods", "{\"shareType\":\"taokouling\",\"shareUrl\":\"￥AbCd1234￥ 打开手机淘宝\"}");
        leaveAndComeBack();
        assertEquals(null, commandScreen());

        copy("保温杯 正品");
        leaveAndComeBack();
        CommandActivity command = commandScreen();
        // Plain copied text opens the command screen with isCommand false and the text passed
        // through unchanged.
        assertFalse(command.getIntent().getBooleanExtra("isCommand", true));
        assertEquals("保温杯 正品", command.getIntent().getStringExtra("commandText"));
        assertEquals("您要找的商品目前没有折扣信息", text(command, R.id.msg_tv));
    }
}
