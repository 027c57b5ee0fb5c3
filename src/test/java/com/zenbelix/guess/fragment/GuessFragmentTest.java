/*
 * Exercises the Guess tab on the main screen: the intro page, the goods page with its three bids,
 * the peek at the answer, the round trip to the result screen, the category and sign-in panels,
 * and the debug-only wipe. The helpers read what the backend holds for the user (task) and drawn
 * state the views expose no getter for (field). Each test then compares what the tab shows with
 * the server's state. With frames paused, each step waits a fixed number of milliseconds through
 * AppStart.follow before checking.
 */
package com.zenbelix.guess.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.UserInfoRefreshEvent;
import com.youth.banner.Banner;
import com.zenbelix.guess.AppStart;
import com.zenbelix.guess.AppTest;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.AddPerspectiveCountPromptActivity;
import com.zenbelix.guess.activity.ChickResultActivity;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.GuessEntity;
import com.zenbelix.guess.api.GuessResultEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The Guess tab (tab 0 of the main screen) against the backend stand-in: its goods, pages, bids, answer and panels. */
public class GuessFragmentTest extends AppTest {
    @Before
    public void pauseFrames() throws Exception {
        // frames follow the clock: animations run as time passes, not all at once when the looper idles
        ShadowChoreographer.setPaused(true);
    }

    /** The goods the stand-in holds for the user now. */
    public static GuessEntity task() throws Exception {
        // Reads the same hc_curr_categoryids the tab uses, defaulting to an empty string, so the
        // goods match what the tab shows.
        return (GuessEntity) call(cb -> GuessApi.getTask(false, AppConfig.getConfig("hc_curr_categoryids", ""), cb));
    }

    /** Taps the bid button that shows the right price, or one that does not. */
    public static void bid(GuessFragment tab, boolean right) throws Exception {
        String answer = task().getGoods().getFinalPrice();
        for (int id : new int[] {R.id.bid1_tv, R.id.bid2_tv, R.id.bid3_tv}) {
            TextView bid = tab.getView().findViewById(id);
            // contentEquals compares the price with the button's CharSequence. Comparing the
            // result with right matches the button showing the price when right is true, and any
            // other shown button when it is false.
            if (bid.isShown() && answer.contentEquals(bid.getText()) == right) {
                bid.performClick();
                return;
            }
        }
        throw new AssertionError("no such bid");
    }

    /** The first shown view of the class under v (for images, one that takes taps). */
    public static <T extends View> T find(View v, Class<T> cls) {
        // An ImageView matches only when it has a click listener, so images that take no taps are
        // skipped. Views of other classes match once they are shown.
        if (cls.isInstance(v) && v.isShown() && (v.hasOnClickListeners() || !(v instanceof ImageView))) {
            return cls.cast(v);
        }
        // The search is depth-first with children in order, so the first match in layout order
        // wins; it returns null when nothing under v matches.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A view's drawn state that it keeps no getter for (a wave's max and progress, a button's image). */
    public static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's exact class, so name must be declared there
        // and not on a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String text(GuessFragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    static int background(View v) {
        // Compares resource ids, which is how the tests tell bid_btn_normal from bid_btn_right.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theTabShowsTheCurrentGoodsItsThreeBidsCountersAndWaves() throws Exception {
        GuessFragment tab = guessTab();
        View root = tab.getView();
        GuessEntity task = task();
        // the intro page first: the logo and the go button over the goods
        assertEquals(View.VISIBLE, root.findViewById(R.id.logo_iv).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.guess_desc_cl).getVisibility());
        assertEquals(task.getGoods().getPrice(), text(tab, R.id.price_tv));
        assertEquals(task.getGoods().getTitle(), text(tab, R.id.goods_desc_tv));
        int[] bids = {R.id.bid1_tv, R.id.bid2_tv, R.id.bid3_tv};
        for (int i = 0; i < 3; i++) {
            assertEquals(task.getGoods().getBidOptions().get(i), text(tab, bids[i]));
            assertEquals(R.drawable.bid_btn_normal, background(root.findViewById(bids[i])));
        }
        assertEquals(task.getGoods().getSmallUrls().size(), ((Banner) root.findViewById(R.id.banner)).getRealCount());
        // right after the load the title counts the guesses, three seconds later the draws left
        assertEquals("0/0", text(tab, R.id.title_num_tv));
        AppStart.follow(3000);
        assertEquals("离下个提现抽奖还差10题", text(tab, R.id.title_num_tv));
        assertEquals(0, ((com.zenbelix.guess.view.SmallNumberView) root.findViewById(R.id.ld_view)).getNumber());
        // The red-packet wave fills toward 100 and the fruit wave toward 5.
        assertEquals(100, field(root.findViewById(R.id.chick_hb_wave), "max"));
        assertEquals(5, field(root.findViewById(R.id.chick_fruit_wave), "max"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rank_iv).getVisibility());
        assertEquals(R.drawable.go_btn_start, shadowOf((android.graphics.drawable.Drawable) field(root.findViewById(R.id.go_btn), "image")).getCreatedFromResId());
    }

    /**
     * A 400dp-high screen is too short for the layout, so the goods area gets a fixed positive
     * height; a second layout pass must leave that height as it is rather than shrink it again.
     */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void onAShortScreenTheGoodsAreaGivesUpTheMissingSpaceOnce() throws Exception {
        View root = guessTab().getView();
        View goods = root.findViewById(R.id.goods_wrap_rl);
        int height = goods.getLayoutParams().height;
        assertTrue(height > 0);
        root.requestLayout();
        AppStart.follow(200);
        assertEquals(height, goods.getLayoutParams().height);
    }

    @Test
    public void closingTheScreenStopsTheTabsEndlessAnimations() throws Exception {
        View root = guessTab().getView();
        View go = root.findViewById(R.id.go_btn), dancer = root.findViewById(R.id.dancing_view), wave = root.findViewById(R.id.chick_hb_wave);
        // Killing the activities must clear the go button's and the wave's animator fields and
        // stop the dancer's animator, which stays in place.
        AppStart.kill();
        assertNull(field(go, "animator"));
        assertFalse(((ValueAnimator) field(dancer, "animator")).isStarted());
        assertNull(field(wave, "waveAnimator"));
    }

    @Test
    public void goLeadsFromTheIntroToTheBidsAndTheTipPointsAtTheAnswer() throws Exception {
        AppConfig.putBoolean("hc_show_guide", true);
        GuessFragment tab = guessTab();
        View root = tab.getView();
        root.findViewById(R.id.go_btn).performClick();
        // 600 ms lets the intro hide and the bid area appear.
        AppStart.follow(600);
        assertEquals(View.GONE, root.findViewById(R.id.logo_iv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.guess_desc_cl).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.goods_wrap_rl).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.goods_bid_ll).getVisibility());
        assertTrue(root.findViewById(R.id.bid1_tv).isShown());
        // three seconds on, the tip under the bids tells where the answer is
        AppStart.follow(3500);
        assertEquals("点这里看答案", text(tab, R.id.goods_bid_tip_tv));
    }

    @Test
    public void aClaimedRedPacketOpensTheCategoriesWhoseChoiceIsKeptAndPicksTheGoods() throws Exception {
        GuessFragment tab = goodsPage();
        View root = tab.getView();
        // the result screen hands back a claimed red packet (request 104, OK)
        tab.onActivityResult(104, Activity.RESULT_OK, null);
        AppStart.follow(500);
        GridView grid = root.findViewById(R.id.category_gridview);
        assertEquals(View.VISIBLE, root.findViewById(R.id.category_rl).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.go_btn).getVisibility());
        assertTrue(grid.getCount() > 2);
        // The first category is selected at the start; tapping the third moves the single
        // selection to it.
        View first = grid.getChildAt(0), third = grid.getChildAt(2);
        assertEquals(View.VISIBLE, first.findViewById(R.id.select_icon_iv).getVisibility());
        assertEquals(View.INVISIBLE, third.findViewById(R.id.select_icon_iv).getVisibility());
        third.performClick();
        AppStart.follow(100);
        // The child at position 2 is looked up again after the tap instead of reusing the earlier
        // reference.
        third = grid.getChildAt(2);
        assertEquals(View.VISIBLE, third.findViewById(R.id.select_icon_iv).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.select_icon_iv).getVisibility());

        root.findViewById(R.id.go_btn).performClick();
        AppStart.follow(1000);
        // The third category's id, 3, is stored only when go is pressed, and task() then reads the
        // goods of that category.
        assertEquals("3", AppConfig.getConfig("hc_curr_categoryids", ""));
        assertEquals(View.GONE, root.findViewById(R.id.category_rl).getVisibility());
        assertTrue(root.findViewById(R.id.bid1_tv).isShown());
        assertEquals(task().getGoods().getTitle(), text(tab, R.id.goods_desc_tv));
    }

    @Test
    public void bidsReachTheResultScreenWithTheVerdict() throws Exception {
        GuessFragment tab = goodsPage();
        View root = tab.getView();
        GuessEntity first = task();
        bid(tab, true);
        // the coins fly from the dancer to the red packet, then the result opens
        boolean flying = false;
        Activity result = null;
        // Polls in 100 ms steps for up to 3000 ms and notes whether the coin view was shown at any
        // step, since it may be hidden again by the time the result opens.
        for (int t = 0; t < 3000 && !(result instanceof ChickResultActivity); t += 100) {
            result = AppStart.follow(100);
            flying |= root.findViewById(R.id.rewards_anim_view).isShown();
        }
        assertTrue(flying);
        assertTrue(result instanceof ChickResultActivity);
        GuessResultEntity verdict = result.getIntent().getParcelableExtra("resultEntity");
        // Result 1 is the verdict for a right bid; the wrong bid below gets 2.
        assertEquals(1, verdict.getResult());
        assertEquals(first.getTaskId(), ((GuessEntity) result.getIntent().getParcelableExtra("guessEntity")).getTaskId());
        assertTrue(result.getIntent().getBooleanExtra("showGoods", false));
        // The red-packet wave advances by exactly this bid's reward.
        assertEquals(verdict.getRewards(), field(root.findViewById(R.id.chick_hb_wave), "progress"));

        // closed without a claim: the page loads the next goods, a wrong bid opens the result at once
        result.finish();
        deliver(tab.getActivity(), result);
        AppStart.follow(500);
        assertNotEquals(first.getGoods().getTitle(), text(tab, R.id.goods_desc_tv));
        bid(tab, false);
        // A wrong bid opens the result within 500 ms, with no coin flight first.
        result = AppStart.follow(500);
        assertTrue(result instanceof ChickResultActivity);
        assertEquals(2, ((GuessResultEntity) result.getIntent().getParcelableExtra("resultEntity")).getResult());
    }

    @Test
    public void theAnswerLightsTheRightBidCountsThePeekAndAtTheEndAsksForMore() throws Exception {
        GuessFragment tab = goodsPage();
        View root = tab.getView();
        String answer = task().getGoods().getFinalPrice();
        // Taken before the first peek; each peek spends one, checked after reloading the user info
        // from the server.
        int peeks = GameState.getInstance().getItemDetailCount();
        root.findViewById(R.id.goods_bid_tip_ll).performClick();
        AppStart.follow(300);
        for (int id : new int[] {R.id.bid1_tv, R.id.bid2_tv, R.id.bid3_tv}) {
            TextView bid = root.findViewById(id);
            assertEquals(answer.contentEquals(bid.getText()) ? R.drawable.bid_btn_right : R.drawable.bid_btn_normal, background(bid));
        }
        call(GuessApi::getUserInfo);
        assertEquals(peeks - 1, GameState.getInstance().getItemDetailCount());

        // Spends the remaining peeks; once none are left, the next tap opens the prompt to add
        // more instead of showing the answer.
        for (int i = 1; i < peeks; i++) {
            root.findViewById(R.id.goods_bid_tip_ll).performClick();
            AppStart.follow(300);
        }
        root.findViewById(R.id.goods_bid_tip_ll).performClick();
        assertTrue(AppStart.follow(300) instanceof AddPerspectiveCountPromptActivity);
    }

    @Test
    public void aWrongBidLeftUnansweredIsShownAgainWithoutTheGoodsCard() throws Exception {
        GuessFragment tab = goodsPage();
        GuessEntity task = task();
        bid(tab, false);
        Activity result = AppStart.follow(500);
        assertTrue(result instanceof ChickResultActivity);
        // a result screen that Android recreates closes at once without an answer: the guess is still open
        result.finish();
        deliver(tab.getActivity(), result);
        Activity again = AppStart.follow(500);
        assertTrue(again instanceof ChickResultActivity && again != result);
        assertEquals(2, ((GuessResultEntity) again.getIntent().getParcelableExtra("resultEntity")).getResult());
        // The reopened screen carries the same task and verdict, but with showGoods false.
        assertFalse(again.getIntent().getBooleanExtra("showGoods", true));
        assertEquals(task.getTaskId(), ((GuessEntity) again.getIntent().getParcelableExtra("guessEntity")).getTaskId());
    }

    @Test
    public void theSignInPanelListsTheWeekAndSkipHidesIt() throws Exception {
        // a user who signed in on an earlier day gets the panel
        AppConfig.putBoolean("hc_first_signin", true);
        GuessFragment tab = guessTab();
        View panel = tab.getView().findViewById(R.id.sign_cl);
        ViewGroup days = tab.getView().findViewById(R.id.sign_day_ll);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(7, days.getChildCount());
        TextView day = (TextView) days.getChildAt(0);
        // Index 1 of the compound drawables is the top drawable of the day label.
        assertEquals(R.drawable.sign_day_hd, shadowOf(day.getCompoundDrawables()[1]).getCreatedFromResId());
        tab.getView().findViewById(R.id.sign_skip_tv).performClick();
        AppStart.follow(600);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void onResumeThePageAsksForItsToplistPlaceOnlyAfterAPurchase() throws Exception {
        GuessFragment tab = goodsPage();
        AppStart.follow(1200);
        // Before any purchase, no toplist stamp is stored and no prompt opens.
        assertEquals(0, AppConfig.getLong("hc_show_virtual_toplist", 0));
        assertFalse(AppStart.running.get(AppStart.running.size() - 1).get() instanceof com.zenbelix.guess.activity.VirtualBuyToplistPromptActivity);

        GuessEntity task = task();
        // A bid and a virtual buy on the server make the purchase; pausing and resuming only the
        // main activity's controller then runs the page's resume step again.
        call(cb -> GuessApi.postTask(task.getTaskId(), task.getGoods().getFinalPrice(), cb));
        call(GuessApi::postVirtualBuy);
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : AppStart.running) {
            if (c.get() == tab.getActivity()) {
                c.pause().resume();
            }
        }
        // After the purchase, resuming opens the prompt and sets the hc_show_virtual_toplist
        // stamp.
        assertTrue(AppStart.follow(1500) instanceof com.zenbelix.guess.activity.VirtualBuyToplistPromptActivity);
        assertTrue(AppConfig.getLong("hc_show_virtual_toplist", 0) > 0);
    }

    @Test
    public void aUserInfoRefreshShowsTheDrawsLeft() throws Exception {
        GuessFragment tab = goodsPage();
        GuessEntity task = task();
        call(cb -> GuessApi.postTask(task.getTaskId(), task.getGoods().getFinalPrice(), cb));
        // The refresh event alone redraws the title from the server's counters: one right bid
        // leaves 9 draws.
        EventDispatcher.getInstance().post(new UserInfoRefreshEvent());
        AppStart.follow(300);
        assertEquals("离下个提现抽奖还差9题", text(tab, R.id.title_num_tv));
    }

    @Test
    public void recordAndBannerOpenTheirPagesAndALongPressWipesOnlyADebugBuild() throws Exception {
        GuessFragment tab = goodsPage();
        View root = tab.getView();
        root.findViewById(R.id.record_iv).performClick();
        Activity page = AppStart.follow(300);
        assertTrue(page instanceof SurveyWebView);
        assertEquals("http://api-server.example/yp/hc/rewards", page.getIntent().getStringExtra("url"));
        find(root.findViewById(R.id.banner), ImageView.class).performClick();
        page = AppStart.follow(300);
        assertEquals("http://api-server.example/yp/hc/goods/similar?itemId=" + task().getGoods().getGoodsId(), page.getIntent().getStringExtra("url"));

        GuessEntity task = task();
        call(cb -> GuessApi.postTask(task.getTaskId(), task.getGoods().getFinalPrice(), cb));
        // Without the debuggable flag a long press does nothing: no toast appears and the draws
        // stay at 9.
        root.findViewById(R.id.record_iv).performLongClick();
        AppStart.follow(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(9, GameState.getInstance().getLotteryDrawRestCount());

        // Setting FLAG_DEBUGGABLE on the live ApplicationInfo turns the same long press into a
        // wipe that resets draws to 10 and the title to 0/0.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        root.findViewById(R.id.record_iv).performLongClick();
        AppStart.follow(500);
        assertEquals("~数据清除成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(10, GameState.getInstance().getLotteryDrawRestCount());
        assertEquals("0/0", text(tab, R.id.title_num_tv));
    }
}
