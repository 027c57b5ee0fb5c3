/*
 * Drives the Task tab through the whole app and checks its counters, the seven-day sign-in row,
 * and how task rows react to actions taken elsewhere. row finds a task by exact title by scrolling
 * the RecyclerView, because only bound rows exist as children; text and act wrap it so that
 * lambdas passed to until can call it without checked exceptions. Tests reach the tasks through
 * other screens (the clipboard command screen, a Taobao page, a web bridge, an event post) and
 * then wait on the visible row state.
 */
package com.zenbelix.guess.fragment;

import static com.zenbelix.guess.fragment.HomeFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.activityComm.SurveyWebView;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.CommandActivity;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.activity.SignInResultActivity;
import com.zenbelix.guess.activity.SplashActivityTest;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.TaskTypeHolder;
import com.zenbelix.guess.utils.AlibcUtil;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Task tab from the start: counters, the sign-in row, the task list, its actions and claims. */
public class TaskFragmentTest extends AppTest {
    /** A text of the task row with that title. */
    static String text(View root, String title, int id) {
        // Rethrows any failure as AssertionError, an unchecked error, which is what lets until's
        // lambdas use this helper.
        try {
            return text(row(root, title), id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static View act(View root, String title) {
        try {
            return row(root, title).findViewById(R.id.act_tv);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The task row with that title, scrolled into view. */
    static View row(View root, String title) throws Exception {
        RecyclerView list = root.findViewById(R.id.recycleview);
        // Scrolls to every adapter position in turn and follows 100 ms so the row is laid out; a
        // title matched anywhere among the visible children ends the search, so duplicate titles
        // return the first one visible.
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            AppStart.follow(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.title_tv);
                // contentEquals compares the title against the CharSequence without converting it
                // and requires an exact match, not a prefix.
                if (t != null && title.contentEquals(t.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no task " + title);
    }

    static View taskTab() throws Exception {
        MainActivity main = startFresh();
        // Page index 1 of the main pager is the Task tab.
        main.selectPage(1);
        AppStart.follow(1000);
        return tab(main, TaskFragment.class);
    }

    @Test
    public void signingInThroughTheResultScreenFlagsTodayAndLocksTheButton() throws Exception {
        View root = taskTab();
        LinearLayout days = root.findViewById(R.id.sign_day_Ll);
        assertEquals(7, days.getChildCount());
        assertEquals("第1天", ((TextView) days.getChildAt(0)).getText().toString());
        // The seventh day cell shows the reward amount rather than a day label.
        assertEquals("0.50元", ((TextView) days.getChildAt(6)).getText().toString());
        assertEquals("0.00", text(root, R.id.task_hb_tv));
        assertEquals("3", text(root, R.id.task_perspective_tv));
        TextView go = root.findViewById(R.id.sign_go_tv);
        assertTrue(go.isEnabled());

        go.performClick();
        Activity result = AppStart.follow(500);
        assertTrue(result instanceof SignInResultActivity);
        // The result screen is handed a reward of 10 through its "rewards" extra.
        assertEquals(10, result.getIntent().getIntExtra("rewards", 0));
        result.findViewById(R.id.rewards_got_tv).performClick();
        assertTrue(result.isFinishing());
        deliver(MainActivity.getInstance(), result);
        // The sign-in state reaches the button asynchronously after the result is delivered, so it
        // is awaited before asserting.
        until(5000, () -> !go.isEnabled());

        assertFalse(go.isEnabled());
        assertEquals(R.drawable.sign_day_hd_signed,
                shadowOf(((TextView) days.getChildAt(0)).getCompoundDrawables()[1]).getCreatedFromResId());
        assertTrue(AppConfig.getBoolean("hc_first_signin", false));
    }

    @Test
    public void withoutSignInDataTheSignInButtonOpensNothing() throws Exception {
        // no network (as for the splash's offline test), and no kept connection is reused
        Field client = GuessApi.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        ((OkHttpClient) client.get(null)).connectionPool().evictAll();
        // Only the finally block switches the network back on, so a failure inside cannot leave
        // later tests offline.
        SplashActivityTest.offline();
        try {
            MainActivity main = startMain();
            main.selectPage(1);
            AppStart.follow(500);
            tab(main, TaskFragment.class).findViewById(R.id.sign_go_tv).performClick();
            AppStart.follow(500);
            // With no sign-in data loaded, the tap starts no activity and MainActivity stays on
            // top.
            assertTrue(top() instanceof MainActivity);
        } finally {
            SplashActivityTest.online();
        }
    }

    @Test
    public void aPriceCompareFromTheCommandScreenMakesItsTaskClaimableOnce() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Placing the command JSON on the clipboard before the app starts leads to a
        // CommandActivity being opened at start, which is then found among the running activities.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "{\"type\":\"item_similar\",\"item_id\":\"610001\",\"title\":\"相似商品\"}"));
        View root = taskTab();
        assertEquals("0/1", text(row(root, "比价1次"), R.id.progress_tv));

        CommandActivity command = null;
        for (ActivityController<? extends Activity> c : AppStart.running) {
            // Keeps the last running CommandActivity; none running leaves it null and the next
            // click throws.
            command = c.get() instanceof CommandActivity ? (CommandActivity) c.get() : command;
        }
        command.findViewById(R.id.left_btn).performClick();
        Activity page = AppStart.follow(1000);
        assertTrue(page instanceof SurveyWebView);
        page.finish();
        returnTo(MainActivity.getInstance());
        // Task progress is refreshed after returning to the main screen, so the row is polled
        // until it reads 1/1.
        until(5000, () -> "1/1".equals(text(root, "比价1次", R.id.progress_tv)));

        View compare = row(root, "比价1次");
        assertEquals("1/1", text(compare, R.id.progress_tv));
        assertEquals("领取奖励", text(compare, R.id.act_tv));
        compare.findViewById(R.id.act_tv).performClick();
        // Claiming raises the perspective counter from 3 to 6 and marks the row complete; both are
        // awaited together.
        until(5000, () -> "已完成".equals(text(root, "比价1次", R.id.act_tv)) && "6".equals(text(root, R.id.task_perspective_tv)));
        assertEquals("已完成", text(row(root, "比价1次"), R.id.act_tv));
        assertEquals("6", text(root, R.id.task_perspective_tv));

        row(root, "比价1次").findViewById(R.id.act_tv).performClick();
        AppStart.follow(1000);
        // A second tap on a completed task produces no toast and leaves the counter at 6, so the
        // reward is claimed once.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("6", text(root, R.id.task_perspective_tv));
    }

    @Test
    public void aCouponOpenedFromAPageIsReportedForTheCouponTask() throws Exception {
        View root = taskTab();
        // The JSON passes an item id and URL; the final false is passed through to openTaobaoPage
        // unchanged.
        AlibcUtil.openTaobaoPage(MainActivity.getInstance(), "{\"url\":\"https://item.example/610002\",\"itemId\":\"610002\"}", false);
        AppStart.follow(500); // on Taobao's page, while the coupon report goes out
        returnTo(MainActivity.getInstance());
        // The coupon report is sent while the Taobao page is in front, and the count updates after
        // returning.
        until(5000, () -> "1/1".equals(text(root, "领取1张优惠券", R.id.progress_tv)));
        View coupon = row(root, "领取1张优惠券");
        assertEquals("1/1", text(coupon, R.id.progress_tv));
        assertEquals("领取奖励", text(coupon, R.id.act_tv));
    }

    @Test
    public void tasksBelowTheirTargetOpenTheirPagesTheReaderOrTheGuessTab() throws Exception {
        View root = taskTab();
        String[][] pages = {{"比价1次", "/yp/hc/how-to-compare-price"}, {"领取1张优惠券", "/yp/hc/how-to-receive-coupon"},
                {"邀请1位好友", "/yp/hc/invite?task=1"}};
        // Tapping a row body (not its action button) on an unfinished task opens the help or
        // invite page with the listed suffix; the failing URL is used as the assertion message.
        for (String[] p : pages) {
            row(root, p[0]).performClick();
            Activity page = AppStart.follow(500);
            assertTrue(page instanceof SurveyWebView);
            assertTrue(page.getIntent().getStringExtra("url"), page.getIntent().getStringExtra("url").endsWith(p[1]));
            page.finish();
            AppStart.follow(200);
        }

        row(root, "观看2次视频").findViewById(R.id.act_tv).performClick();
        boolean opened = false;
        // The reader is checked through its log lines: at least one under that tag has to carry
        // the current user's id.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NovelReader")) {
            opened |= item.msg.contains("userId=" + AppConfig.getUserInfo().getUserId());
        }
        assertTrue(opened);

        row(root, "猜对5个商品").findViewById(R.id.act_tv).performClick();
        AppStart.follow(500);
        // The guessing task's action switches the main pager to page 0.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) MainActivity.getInstance().findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aFocusRequestPulsesTheFirstOpenTaskThatGivesAnswers() throws Exception {
        View root = taskTab();
        // Leaving the Task tab first lets the event posted below be handled when the tab is
        // selected again.
        MainActivity.getInstance().selectPage(0);
        AppStart.follow(200);
        // frames only as the clock is let pass, so the pulse can be watched while it runs
        ShadowChoreographer.setPaused(true);
        // The task type posted here picks the price-compare row, not the guessing row, as the
        // first open task to pulse.
        EventDispatcher.getInstance().post(new TaskTypeHolder(2));
        MainActivity.getInstance().selectPage(1);
        // A scale below 1 shows the pulse animation is running on that row's action button.
        until(5000, () -> act(root, "比价1次").getScaleX() < 1.0f);
        assertTrue(row(root, "比价1次").findViewById(R.id.act_tv).getScaleX() < 1.0f);
        assertEquals(1.0f, row(root, "猜对5个商品").findViewById(R.id.act_tv).getScaleX(), 0);
        // After five followed seconds the pulse has ended and the button is back at full scale.
        AppStart.follow(5000);
        assertEquals(1.0f, row(root, "比价1次").findViewById(R.id.act_tv).getScaleX(), 0);
    }
}
