/*
 * Drives a price-guessing screen. It fetches a task from GuessApi, shows the goods' images, price
 * and two or three bid options, submits the chosen bid, and routes each outcome into prompt
 * activities whose answers come back through onActivityResult by request code. outerEntity holds
 * the current task and resultEntity its answer; bindGuess clears resultEntity, so a non-null value
 * means the shown task was already answered. The flags requesting, toplistRequesting, animating
 * and rewardsAnimating are raised while a call or animation runs, and handlers return early so
 * work does not overlap. Counters and amounts come from the shared GameState, and day markers and
 * first-time flags from AppConfig.
 */
package com.zenbelix.guess.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.Subscribe;
import com.fenneLin.utils.EventDispatcher;
import com.fenneLin.utils.OpenGuessHomeEvent;
import com.fenneLin.utils.UserInfoRefreshEvent;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.StringUtils;
import com.zenbelix.guess.activity.AddGoodsPromptActivity;
import com.zenbelix.guess.activity.AddGoodsResultActivity;
import com.zenbelix.guess.activity.AddPerspectiveCountPromptActivity;
import com.zenbelix.guess.activity.AddPerspectiveCountResultActivity;
import com.zenbelix.guess.activity.ChickHomeActivity;
import com.zenbelix.guess.activity.ChickResultActivity;
import com.zenbelix.guess.activity.GameoverPromptActivity;
import com.zenbelix.guess.activity.GuideActivity;
import com.zenbelix.guess.activity.LotteryPromptActivity;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.activity.ShoppingGuideActivity;
import com.zenbelix.guess.activity.SignInResultActivity;
import com.zenbelix.guess.activity.VirtualBuyToplistPromptActivity;
import com.zenbelix.guess.activity.WithdrawPromptActivity;
import com.zenbelix.guess.api.GUESSITEMSTATUS;
import com.zenbelix.guess.api.GUESSRESULT;
import com.zenbelix.guess.api.GuessGoodsEntity;
import com.zenbelix.guess.api.GuessOuterEntity;
import com.zenbelix.guess.api.GuessResultEntity;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.TaskBuilder;
import com.zenbelix.guess.api.SigninRefreshEvent;
import com.zenbelix.guess.api.TimedRecord;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.api.TaskTypeHolder;
import com.zenbelix.guess.app.GuessApp;
import com.zenbelix.guess.utils.SurveyLauncher;
import com.zenbelix.guess.utils.DouyinMidReporter;
import com.zenbelix.guess.view.CustomBtnView;
import com.zenbelix.guess.view.DancingView;
import com.zenbelix.guess.view.RewardsAnimView;
import com.zenbelix.guess.view.ShoppingGuideBubbleView;
import com.zenbelix.guess.view.SmallNumberView;
import com.zenbelix.guess.view.VirtualFinalSavedMoneyView;
import com.zenbelix.guess.view.WaveProgressView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class GuessFragment extends BaseFragment {

    @BindView(2131231687)
    ImageView shopping_person_iv;
    @BindView(2131231602)
    ImageView rank_iv;
    @BindView(2131231603)
    LinearLayout rank_ll;
    @BindView(2131231601)
    ImageView rank2_iv;
    @BindView(2131231604)
    VirtualFinalSavedMoneyView rank_tv;
    @BindView(2131231494)
    SmallNumberView ld_view;
    @BindView(2131231800)
    TextView title_num_tv;
    @BindView(2131230856)
    Banner banner;
    @BindView(2131231680)
    ShoppingGuideBubbleView shopping_guide_bubble_view;
    @BindView(2131231682)
    TextView shopping_hgbj_tv;
    @BindView(2131231686)
    TextView shopping_jrsq_tv;
    @BindView(2131231578)
    TextView priceTv;
    @BindView(2131231048)
    TextView goodsDescTv;
    @BindView(2131231047)
    RelativeLayout goodsBodyRl;
    @BindView(2131231050)
    RelativeLayout goods_wrap_rl;
    @BindView(2131231522)
    ImageView logo_iv;
    @BindView(2131230867)
    TextView goodsBid1Tv;
    @BindView(2131230868)
    TextView goodsBid2Tv;
    @BindView(2131230869)
    TextView goodsBid3Tv;
    @BindView(2131230986)
    DancingView dancing_view;
    @BindView(2131231043)
    LinearLayout goods_bid_ll;
    @BindView(2131231045)
    TextView goodsBidTipTv;
    @BindView(2131231044)
    LinearLayout goods_bid_tip_ll;
    @BindView(2131231049)
    TextView goods_detail_go_tv;
    @BindView(2131231056)
    ConstraintLayout guess_desc_cl;
    @BindView(2131231046)
    LinearLayout goods_bid_wrap_ll;
    @BindView(2131230908)
    ImageView chick_hb_iv;
    @BindView(2131230905)
    ImageView chick_fruit_iv;
    @BindView(2131230910)
    WaveProgressView chick_hb_wave;
    @BindView(2131230907)
    WaveProgressView chick_fruit_wave;
    @BindView(2131230883)
    RelativeLayout category_rl;
    @BindView(2131230882)
    GridView category_gridview;
    @BindView(2131231614)
    RewardsAnimView rewards_anim_view;
    @BindView(2131231797)
    RelativeLayout titleRl;
    @BindView(2131231721)
    ConstraintLayout sign_cl;
    @BindView(2131231723)
    LinearLayout sign_day_ll;
    @BindView(2131231724)
    CustomBtnView sign_go_tv;
    @BindView(2131231726)
    TextView sign_skip_tv;
    @BindView(2131231041)
    CustomBtnView go_btn;
    @BindView(2131231607)
    ImageView record_iv;

    /**
     * Null until showCategories runs; startGuess reads it only while category_rl is visible, which
     * only showCategories makes true.
     */
    private CategoryAdapter categoryAdapter;

    /**
     * Null until the first successful loadGuess, and many methods return early on null. bindGuess
     * replaces it on every load.
     */
    private GuessOuterEntity outerEntity;
    /**
     * Set by submitGuess or loadLastGuessResult and cleared by bindGuess, so bid() treats a
     * non-null value as "answered, fetch the next task".
     */
    private GuessResultEntity resultEntity;

    private boolean rewardsAnimating = false;
    /**
     * Shared by loadGuess, loadLastGuessResult and submitGuess, so at most one of these three
     * calls is in flight. Each call raises it after issuing the request, and both callbacks lower
     * it.
     */
    private boolean requesting = false;
    private boolean toplistRequesting = false;
    /**
     * Raised by the page transitions and sign-in fades and lowered in their end listeners. While
     * it is set, bid and startGuess do nothing.
     */
    private boolean animating = false;
    /**
     * Raised when the perspective-count prompt opens and lowered on request code 105, so repeated
     * taps on the answer tip cannot stack prompts.
     */
    private boolean perspectiveCountPending = false;

    /**
     * Computed in bindGuess. It picks the rank2_iv image and chooses the pos or type values sent
     * to the toplist prompt and to TaskTypeHolder.
     */
    private boolean hasRankBonus = false;
    /**
     * The record marked as today in showSignInDays. signInResultLaunch and onSignInComplete
     * dereference it, so both rely on a sign-in list having been shown first.
     */
    private TimedRecord signInDay;
    /**
     * Goods that arrive with the sign-in info, kept only when today is unsigned; it is forwarded
     * to the sign-in result screen when non-null.
     */
    private GuessGoodsEntity goodsEntity;
    /**
     * Category filter passed to getTask. It is restored from hc_curr_categoryids at start and
     * saved again when a category is picked; it is empty when the chosen category has no ids.
     */
    private String categoryIds;

    /**
     * Posted one second after onResume. It checks hasBinding because it can fire after the views
     * are released.
     */
    private Runnable toplistPollTask = new Runnable() {
        @Override
        public void run() {
            if (!hasBinding()) {
                return;
            }
            pollVirtualToplist();
        }
    };

    /**
     * Posted on goodsBidTipTv by scheduleHintAnim with a 3 s delay, and removed before each
     * repost.
     */
    private Runnable hintAnimTask = new Runnable() {
        @Override
        public void run() {
            playHintAnimation();
        }
    };

    /**
     * The running hint sequence, or null when none runs; its end listener resets it, and
     * scheduleHintAnim ends it before rescheduling.
     */
    private AnimatorSet hintAnimator;

    /**
     * Posted 3 s after bindGuess writes the reward/total title; it fades the title over to the
     * lottery countdown text.
     */
    private Runnable titleTask = new Runnable() {
        @Override
        public void run() {
            animateTitleText();
        }
    };

    @Override
    public int getLayoutRes() {
        return 2131427397;
    }

    @Override
    public void onActivityReady() {
        // Sign-in info is requested only when hc_first_signin is stored as true; otherwise the
        // sign-in panel stays in its layout state.
        if (AppConfig.getBoolean("hc_first_signin", false)) {
            loadSignInInfo();
        }
        categoryIds = AppConfig.getConfig("hc_curr_categoryids", "");
        // Hidden at start, so startGuess's page detection sees either the logo page or the
        // description page until categories are shown.
        category_rl.setVisibility(View.GONE);
        loadGuess(false);
        ((AnimationDrawable) shopping_person_iv.getDrawable()).start();
        ((AnimationDrawable) chick_hb_iv.getDrawable()).start();
        ((AnimationDrawable) chick_fruit_iv.getDrawable()).start();
        // Heights are zero before the first layout pass, so adjustGoodsHeight waits for it. The
        // listener removes itself so the extra space is added once.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // the free space is added once: a later layout would add it again
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adjustGoodsHeight();
            }
        });
    }

    /**
     * Grows goods_wrap_rl by the space left over. That space is the root height minus the title, a
     * fixed 40 dp plus 255 dp, and the goods body, capped at the wrap's width minus its height so
     * it never ends taller than square. Example: leftover 665 px with a 1000×600 wrap gives a cap
     * of 400, so the height grows by 400 to 1000. A negative result shrinks it, and zero leaves it
     * unchanged.
     */
    private void adjustGoodsHeight() {
        int height = rootView.getHeight() - titleRl.getHeight() - AppUtils.dpToPx(40) - AppUtils.dpToPx(255) - goodsBodyRl.getHeight();
        if (goods_wrap_rl.getWidth() - goods_wrap_rl.getHeight() < height) {
            height = goods_wrap_rl.getWidth() - goods_wrap_rl.getHeight();
        }
        if (height != 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) goods_wrap_rl.getLayoutParams();
            lp.height = lp.height + height;
            goods_wrap_rl.setLayoutParams(lp);
        }
    }

    private void refreshRankViews() {
        // Swaps the rank icon for the number row the first time a positive saved amount appears.
        // The shopping guide opens in that same step unless hc_show_shopping_guide is already
        // true.
        if (rank_iv.getVisibility() == View.VISIBLE && GameState.getInstance().getVirtualSavedAmount() > 0) {
            rank_iv.setVisibility(View.GONE);
            rank_ll.setVisibility(View.VISIBLE);
            if (!AppConfig.getBoolean("hc_show_shopping_guide", false)) {
                openShoppingGuide();
            }
            rank_tv.setNumber(GameState.getInstance().getVirtualFinalSavedAmount());
        }
        rank2_iv.setImageResource(hasRankBonus ? 2131166101 : 2131166100);
        // animateRankNumber does nothing while rank_ll is hidden or the number is unchanged, so
        // calling it on every refresh is harmless.
        animateRankNumber(GameState.getInstance().getVirtualFinalSavedAmount());
    }

    /**
     * Builds the text under the bids. If the goods are sold, it shows the discount range;
     * otherwise it shows price minus final price, for example "99.00" − "79.00" = 20.0. Spans
     * shrink the literal prefix and suffix to 75% while the inserted value keeps full size. Both
     * prices are parsed with Double.parseDouble, which throws on non-numeric strings.
     */
    private void updateBidTip() {
        if (outerEntity == null) {
            return;
        }
        SpannableStringBuilder ssb;
        if (outerEntity.getGoods().getSold() == 1) {
            ssb = new SpannableStringBuilder("");
            int start = ssb.length();
            ssb.append(outerEntity.getGoods().getDiscountRange());
            int end = ssb.length();
            ssb.append("");
            int endSt = ssb.length();
            ssb.setSpan(new RelativeSizeSpan(0.75f), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(0.75f), end, endSt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            double fee = Double.parseDouble(outerEntity.getGoods().getPrice()) - Double.parseDouble(outerEntity.getGoods().getFinalPrice());
            ssb = new SpannableStringBuilder("");
            int start = ssb.length();
            ssb.append(String.format("", fee));
            int end = ssb.length();
            ssb.append("");
            int endSt = ssb.length();
            ssb.setSpan(new RelativeSizeSpan(0.75f), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(0.75f), end, endSt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        goodsBidTipTv.setText(ssb);
    }

    /**
     * Request codes map back to the launchers: 101 add-goods prompt, 102 add-goods result, 104
     * result screen, 105 perspective prompt, 106 toplist prompt, 107 lottery prompt, 108 sign-in
     * result, 109 game over, 110 withdraw prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    openAddGoodsResult(data.getIntExtra("count", 0));
                }
                break;
            case 102:
                loadGuess(false);
                break;
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    // A confirmed result starts the next round from the category page and then
                    // runs the once-per-day reward check. Any other result reloads a task
                    // directly.
                    DouyinMidReporter.reportGetHbCount();
                    loadCategories();
                    checkFirstHbOfDay();
                } else {
                    loadGuess(false);
                }
                break;
            case 105:
                if (resultCode == Activity.RESULT_OK) {
                    openAddPerspectiveResult(data.getIntExtra("count", 0));
                }
                // Lowered whatever the result, so the prompt can open again on the next tap.
                perspectiveCountPending = false;
                break;
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    // A positive position opens the rank page with type 0. Otherwise a
                    // TaskTypeHolder (1 with rank bonus, 2 without) is posted and the main
                    // activity switches to page 1.
                    if (data.getIntExtra("pos", 0) > 0) {
                        openSaveMoneyRank(0);
                    } else {
                        EventDispatcher.getInstance().post(new TaskTypeHolder(hasRankBonus ? 1 : 2));
                        MainActivity.getInstance().selectPage(1);
                    }
                }
                break;
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    openLuckDraw();
                }
                break;
            case 108:
                // The sign-in panel fades out for any result, but the sign-in is posted only on
                // RESULT_OK.
                fadeOutSignIn();
                if (resultCode == Activity.RESULT_OK) {
                    onSignInComplete();
                }
                break;
            case 109:
                MainActivity.getInstance().selectPage(1);
                break;
            case 110:
                if (resultCode == Activity.RESULT_OK) {
                    MainActivity.getInstance().selectPage(2);
                }
                break;
        }
    }

    /**
     * If the first claim is already recorded for today, it goes straight to showRewardPrompt.
     * Otherwise it stores the current time, then uses the cached withdraw flag or asks the server
     * for the withdraw count. A count above zero caches the flag and shows the reward prompt; zero
     * opens the withdraw prompt. On failure it calls itself again, and because the time was
     * already stored, that second pass takes the first branch.
     */
    private void checkFirstHbOfDay() {
        if (AppUtils.isToday(AppConfig.getLong("hc_day_first_hb_time", 0))) {
            showRewardPrompt();
            return;
        }
        // 记录当天第一次领取的时间
        AppConfig.putLong("hc_day_first_hb_time", System.currentTimeMillis());
        if (AppConfig.getBoolean("hc_douyin_first_withdraw", false)) {
            showRewardPrompt();
            return;
        }

        GuessApi.getWithdrawCount(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                int count = (int) result;
                if (count > 0) {
                    AppConfig.putBoolean("hc_douyin_first_withdraw", true);
                    showRewardPrompt();
                } else {
                    openWithdrawPrompt();
                }
            }

            @Override
            public void onFailure(String code) {
                Toast.makeText(getActivity(), code, Toast.LENGTH_SHORT).show();
                checkFirstHbOfDay();
            }
        });
    }

    private void showRewardPrompt() {
        // Opens only when reward plus hint exceeds 20. For example, reward 18 and hint 3 give 21,
        // and with 25 errors the count sent is 25 − 18 − 1 = 6. The position is 0 with rank bonus
        // and −1 without.
        if (outerEntity != null && outerEntity.getReward() + outerEntity.getHint() > 20) {
            openVirtualBuyToplist(hasRankBonus ? 0 : -1, GameState.getInstance().getErrors() - outerEntity.getReward() - 1);
        }
    }

    @OnClick(2131231724)
    public void signin() {
        signInResultLaunch();
    }

    @OnClick(2131231726)
    public void skip_signin() {
        fadeOutSignIn();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Once the toplist has been shown today, polling is no longer managed here.
        if (AppUtils.isToday(AppConfig.getLong("hc_show_virtual_toplist", 0))) {
            return;
        }

        EventDispatcher.getInstance().removeCallbacks(toplistPollTask);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppUtils.isToday(AppConfig.getLong("hc_show_virtual_toplist", 0))) {
            return;
        }

        // Removing before posting keeps at most one poll pending across repeated resumes.
        EventDispatcher.getInstance().removeCallbacks(toplistPollTask);
        EventDispatcher.getInstance().postDelayed(toplistPollTask, 1000);
    }

    @Override
    public void onFragmentHide() {
        // Before the view exists rootView is null and the bound views cannot be touched.
        if (rootView == null) {
            return;
        }
        if (outerEntity == null) {
            loadGuess(false);
        }
        updateWaves();
    }

    /**
     * The checks run in order: running animations block the tap; a missing or already answered
     * task triggers a reload; no goods opens the add-goods prompt; no remaining guesses opens game
     * over; a task not in READY state reloads. Only then is the tapped view mapped to option index
     * 0, 1 or 2.
     */
    @OnClick({2131230867, 2131230868, 2131230869})
    public void bid(View tv) {
        if (rewardsAnimating) {
            return;
        }
        if (animating) {
            return;
        }
        if (outerEntity == null || resultEntity != null) {
            loadGuess(false);
            return;
        }
        // 商品没了
        if (GameState.getInstance().getGuessItemStatus() == GUESSITEMSTATUS.GUESS_ITEM_LACK.getValue()) {
            openAddGoodsPrompt();
            return;
        }
        // 竞猜次数没了
        if (GameState.getInstance().getRemaining() <= 0) {
            openGameoverPrompt();
            return;
        }

        if (outerEntity.getResult() != GUESSRESULT.GUESS_READY.getValue()) {
            loadGuess(false);
            return;
        }

        int which;
        switch (tv.getId()) {
            case 2131230867:
                which = 0;
                break;
            case 2131230868:
                which = 1;
                break;
            case 2131230869:
                which = 2;
                break;
            default:
                return;
        }

        submitGuess(which);
    }

    @OnClick({2131231602, 2131231603})
    public void rank() {
        // Type 1 when the rank page was already opened today (see openSaveMoneyRank), otherwise 0.
        openSaveMoneyRank(AppUtils.isToday(AppConfig.getLong("hc_open_virtual_toplist", 0)) ? 1 : 0);
    }

    /**
     * The page is read from visibility: a visible logo means the first page, a visible category
     * list the second, and anything else the description page.
     */
    @OnClick(2131231041)
    public void startGuess() {
        if (animating) {
            return;
        }
        // 第一页
        if (logo_iv.getVisibility() == View.VISIBLE) {
            transitionToGoods();
        }
        // 第二页
        else if (category_rl.getVisibility() == View.VISIBLE) {
            // The chosen category's ids must be stored before the transition, because
            // transitionCategoryToGoods ends with loadGuess(true), which reads categoryIds.
            TaskBuilder selCategory = categoryAdapter.getItems().get(categoryAdapter.getSelectedPosition());
            categoryIds = StringUtils.isNotEmpty(selCategory.getCategoryIds()) ? selCategory.getCategoryIds() : "";
            AppConfig.putString("hc_curr_categoryids", categoryIds);
            // 请求最新的商品
            transitionCategoryToGoods();
        }
        // 第三页
        else {
            transitionDescToGoods();
        }
    }

    @OnClick(2131231607)
    public void record() {
        SurveyLauncher.startSurveyFromFragment(this, GuessApp.getBaseUrl() + "/"
                + GuessApp.getProductCode() + "/hc/rewards");
    }

    @OnClick(2131231044)
    public void showAnswer() {
        highlightCorrectBid();
    }

    @OnClick({2131230906})
    public void goFruitHome() {
        openChickHome(1);
    }

    /**
     * Works only in debug builds. It clears the server-side guess data and then reloads the task.
     */
    @OnLongClick({2131231607})
    public void clear() {
        if (!AppUtils.isDebug()) {
            return;
        }
        GuessApi.clearGuess(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                Toast.makeText(getActivity(), "~数据清除成功~", Toast.LENGTH_SHORT).show();
                loadGuess(false);
            }

            @Override
            public void onFailure(String code) {
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick({2131230909})
    public void goHbHome() {
        openChickHome(0);
    }

    @Subscribe
    public void openGuessHome(OpenGuessHomeEvent event) {
        // Type "1" opens the fruit home and "0" the red-packet home, compared case-insensitively;
        // any other type is ignored.
        if ("1".equalsIgnoreCase(event.getType())) {
            goFruitHome();
        } else if ("0".equalsIgnoreCase(event.getType())) {
            goHbHome();
        }
    }

    @Subscribe
    public void userInfoRefresh(UserInfoRefreshEvent event) {
        // Fetches user info first, so the GameState values read in onSuccess are current. Amounts
        // are kept in hundredths and divided by 100.0, so 1234 becomes 12.34. Failures are
        // ignored.
        GuessApi.getUserInfo(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                title_num_tv.setText(String.format("离下个提现抽奖还差%d题", GameState.getInstance().getLotteryDrawRestCount()));
                shopping_hgbj_tv.setText(String.format("", GameState.getInstance().getVirtualTotalAmount() / 100.0d));
                shopping_jrsq_tv.setText(String.format("", GameState.getInstance().getVirtualSavedAmount() / 100.0d));
            }

            @Override
            public void onFailure(String code) {
            }
        });
    }

    @Subscribe
    public void signinRefresh(SigninRefreshEvent event) {
        // Only a panel that is currently shown is faded out.
        if (sign_cl.isShown()) {
            fadeOutSignIn();
        }
    }

    private void loadCategories() {
        GuessApi.getCategories(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                showCategories((List<TaskBuilder>) result);
            }

            @Override
            public void onFailure(String code) {
                // When categories fail to load, it falls back to loading a task without the
                // category step.
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                loadGuess(false);
            }
        });
    }

    /**
     * reload is passed straight to getTask; only transitionCategoryToGoods passes true. The
     * requesting flag is raised after the call is issued.
     */
    private void loadGuess(boolean reload) {
        if (requesting) {
            return;
        }
        GuessApi.getTask(reload, categoryIds, new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                requesting = false;
                bindGuess((GuessOuterEntity) result);
            }

            @Override
            public void onFailure(String code) {
                requesting = false;
                Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
            }
        });
        requesting = true;
    }

    private void loadSignInInfo() {
        GuessApi.getSigninInfo(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is an Object array holding the sign-in records at index 0 and the
                // goods at index 1.
                List<TimedRecord> timedRecords = (List<TimedRecord>) ((Object[]) result)[0];
                GuessGoodsEntity goodsEntity = (GuessGoodsEntity) ((Object[]) result)[1];
                showSignInDays(timedRecords, goodsEntity);
            }

            @Override
            public void onFailure(String code) {
                Toast.makeText(getActivity(), "~请求签到信息失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void pollVirtualToplist() {
        if (toplistRequesting) {
            return;
        }
        GuessApi.getVirtualBuyTopListPos(new GuessApi.ApiCallback() {

            @Override
            public void onSuccess(Object result) {
                toplistRequesting = false;
                // A null result leaves the day marker unset, so the next resume polls again.
                if (result == null) {
                    return;
                }

                int pos = (int) result;
                // Storing the time makes onResume and onPause stop polling for the rest of the
                // day, whatever the position.
                AppConfig.putLong("hc_show_virtual_toplist", System.currentTimeMillis());

                if (pos <= 0) {
                    return;
                }

                openVirtualBuyToplist(pos, 0);
            }

            @Override
            public void onFailure(String code) {
                toplistRequesting = false;
                Toast.makeText(getActivity(), code, Toast.LENGTH_SHORT).show();
            }
        });
        toplistRequesting = true;
    }

    private void openSimilarGoods() {
        if (outerEntity == null || outerEntity.getGoods() == null) {
            return;
        }
        // The goods id is formatted with %d, so getGoodsId must return an integral type.
        SurveyLauncher.startSurveyFromFragment(this,
                String.format("%s/%s/hc/goods/similar?itemId=%d", GuessApp.getBaseUrl(),
                        GuessApp.getProductCode(), outerEntity.getGoods().getGoodsId()));
    }

    private void bindGuess(GuessOuterEntity entity) {
        if (entity == null) {
            return;
        }
        this.outerEntity = entity;
        this.resultEntity = null;
        // Example: reward 5, errors 3 and a saved amount of 100 give true; a saved amount of 0
        // always gives false.
        this.hasRankBonus = entity.getReward() >= GameState.getInstance().getErrors()
                            && GameState.getInstance().getVirtualSavedAmount() > 0;

        updateWaves();

        // The title reads reward/total with the reward enlarged 1.3×; reward 12 and hint 8 give
        // "12/20".
        SpannableStringBuilder ssb;
        ssb = new SpannableStringBuilder("");
        int start;
        int end;
        start = ssb.length();
        ssb.append(String.valueOf(outerEntity.getReward()));
        end = ssb.length();
        ssb.append("/").append(String.valueOf(outerEntity.getReward() + outerEntity.getHint())).append("");
        ssb.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title_num_tv.setText(ssb);
        // Removing before posting keeps only one pending title swap when tasks load quickly one
        // after another.
        title_num_tv.removeCallbacks(titleTask);
        title_num_tv.postDelayed(titleTask, 3 * 1000);
        animateLdNumber(outerEntity.getScore());

        banner.setLoopTime(3000);
        banner.setBannerRound(AppUtils.dpToPx(15));
        banner.setBannerGalleryEffect(0, 0);

        List<String> banners = new ArrayList<>();
        // All small images are used when there are any; otherwise the single main image is used.
        if (entity.getGoods().getSmallUrls() != null && !entity.getGoods().getSmallUrls().isEmpty()) {
            banners.addAll(entity.getGoods().getSmallUrls());
        } else {
            banners.add(entity.getGoods().getImageUrl());
        }

        banner.setAdapter(new BannerImageAdapter<String>(banners) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(holder.imageView.getContext()).load(data).into(holder.imageView);
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                openSimilarGoods();
            }
        });
        banner.start();

        SpannableStringBuilder priceSsb = new SpannableStringBuilder("");
        start = priceSsb.length();
        priceSsb.append("").append(outerEntity.getGoods().getPrice());
        end = priceSsb.length();
        priceSsb.setSpan(new RelativeSizeSpan(2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTv.setText(priceSsb);

        goodsDescTv.setText(outerEntity.getGoods().getTitle());

        updateBidTip();

        // At least two bid options are required, since indexes 0 and 1 are read directly. Every
        // load resets each background so an earlier highlight does not carry over.
        goodsBid1Tv.setText("" + outerEntity.getGoods().getBidOptions().get(0));
        goodsBid1Tv.setBackgroundResource(2131165308);

        goodsBid2Tv.setText("" + outerEntity.getGoods().getBidOptions().get(1));
        goodsBid2Tv.setBackgroundResource(2131165308);

        // The third option and the margins change only when its visibility flips, so the spacing
        // always matches the number of options shown.
        if (outerEntity.getGoods().getBidOptions().size() > 2) {
            goodsBid3Tv.setText("" + outerEntity.getGoods().getBidOptions().get(2));
            goodsBid3Tv.setBackgroundResource(2131165308);
            if (goodsBid3Tv.getVisibility() == View.GONE) {
                goodsBid3Tv.setVisibility(View.VISIBLE);
                adjustBidMargins(true);
            }
        } else if (goodsBid3Tv.getVisibility() == View.VISIBLE) {
            goodsBid3Tv.setVisibility(View.GONE);
            adjustBidMargins(false);
        }

        // These updates apply only while the description page is visible. The button image depends
        // on whether reward plus hint is zero, and the bubble shows the discount only when a saved
        // amount exists.
        if (guess_desc_cl.getVisibility() == View.VISIBLE) {
            go_btn.setImageResource(outerEntity.getReward()
                                    + outerEntity.getHint() == 0 ? 2131166069 : 2131166067);
            if (GameState.getInstance().getVirtualSavedAmount() > 0) {
                shopping_guide_bubble_view.showNumber(GameState.getInstance().getVirtualBuyDiscount(), 2131166065);
            } else {
                shopping_guide_bubble_view.showNumber(-1, 2131166064);
            }

            shopping_hgbj_tv.setText(String.format("", GameState.getInstance().getVirtualTotalAmount() / 100.0d));
            shopping_jrsq_tv.setText(String.format("", GameState.getInstance().getVirtualSavedAmount() / 100.0d));
        }

        refreshRankViews();

        // Posted so the prompts open after this round of view updates. The order matters: missing
        // goods first, then no remaining guesses, then a failed task or action status 1 fetches
        // the last result, and finally the lottery prompt when no rest count is left and the score
        // is positive.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // 商品没了
                if (GameState.getInstance().getGuessItemStatus() == GUESSITEMSTATUS.GUESS_ITEM_LACK.getValue()) {
                    openAddGoodsPrompt();
                }
                // 竞猜次数没了
                else if (GameState.getInstance().getRemaining() <= 0) {
                    openGameoverPrompt();
                } else if (outerEntity.getResult() == GUESSRESULT.GUESS_FAIL.getValue()
                           || outerEntity.getGoods().getCurActionStatus() == 1) {
                    loadLastGuessResult();
                } else if (GameState.getInstance().getLotteryDrawRestCount() <= 0 && outerEntity.getScore() > 0) {
                    openLotteryPrompt();
                }
            }
        });

        // While the description page is shown, the hint waits; the page transitions schedule it
        // once the page is gone.
        if (guess_desc_cl.getVisibility() != View.VISIBLE) {
            scheduleHintAnim();
        }
    }

    private void scheduleHintAnim() {
        if (hintAnimator != null) {
            hintAnimator.end();
        }
        goodsBidTipTv.removeCallbacks(hintAnimTask);
        goodsBidTipTv.postDelayed(hintAnimTask, 3 * 1000);
    }

    /**
     * Plays one sequence on the tip. It fades out (500 ms), switches to the prompt text at 0.8
     * scale, fades in (500 ms), and pulses the scale 0.8→0.6→0.8 over 1000 ms then once in reverse
     * (2000 ms). It then fades out, restores scale 1 and the tip text, and fades in, about 4 s in
     * all.
     */
    private void playHintAnimation() {
        List<Animator> animators = new ArrayList<>();

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(goodsBidTipTv, "alpha", 1.0f, 0.0f);
        alphaAnim.setDuration(500);
        alphaAnim.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!hasBinding()) {
                    return;
                }
                goodsBidTipTv.setText("点这里看答案");
                goodsBidTipTv.setScaleX(0.8f);
                goodsBidTipTv.setScaleY(0.8f);
            }
        });
        animators.add(alphaAnim);

        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(goodsBidTipTv, "alpha", 0.0f, 1.0f);
        alphaAnim2.setDuration(500);
        animators.add(alphaAnim2);

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.8f, 0.6f, 0.8f);
        scaleAnim.setDuration(1000);
        scaleAnim.setRepeatCount(1);
        scaleAnim.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!hasBinding()) {
                    return;
                }
                float curVal = (float) animation.getAnimatedValue();
                goodsBidTipTv.setScaleX(curVal);
                goodsBidTipTv.setScaleY(curVal);
            }
        });
        animators.add(scaleAnim);


        ObjectAnimator alphaAnim3 = ObjectAnimator.ofFloat(goodsBidTipTv, "alpha", 1.0f, 0.0f);
        alphaAnim3.setDuration(500);
        alphaAnim3.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!hasBinding()) {
                    return;
                }
                goodsBidTipTv.setScaleX(1.0f);
                goodsBidTipTv.setScaleY(1.0f);
                updateBidTip();
            }
        });
        animators.add(alphaAnim3);

        ObjectAnimator alphaAnim4 = ObjectAnimator.ofFloat(goodsBidTipTv, "alpha", 0.0f, 1.0f);
        alphaAnim4.setDuration(500);
        animators.add(alphaAnim4);

        hintAnimator = new AnimatorSet();
        hintAnimator.playSequentially(animators);
        hintAnimator.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hintAnimator = null;
            }
        });
        hintAnimator.start();
    }

    /**
     * Uses the same requesting flag as loadGuess and submitGuess. The result screen opens with
     * showGoods false.
     */
    private void loadLastGuessResult() {
        if (requesting) {
            return;
        }
        GuessApi.getLastGuessResult(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                requesting = false;

                resultEntity = (GuessResultEntity) result;

                openChickResult(false);
            }

            @Override
            public void onFailure(String code) {
                requesting = false;
            }
        });
        requesting = true;
    }

    /**
     * Switches to the category page: the list and description become visible, the goods and bids
     * invisible, and the logo gone. The first category starts selected.
     */
    private void showCategories(List<TaskBuilder> categories) {
        category_rl.setVisibility(View.VISIBLE);
        goods_wrap_rl.setVisibility(View.INVISIBLE);
        guess_desc_cl.setVisibility(View.VISIBLE);
        goods_bid_ll.setVisibility(View.INVISIBLE);
        logo_iv.setVisibility(View.GONE);

        shopping_guide_bubble_view.showNumber(GameState.getInstance().getVirtualBuyDiscount(), 2131166065);
        go_btn.setImageResource(2131166067);

        shopping_hgbj_tv.setText(String.format("", GameState.getInstance().getVirtualTotalAmount() / 100.0d));
        shopping_jrsq_tv.setText(String.format("", GameState.getInstance().getVirtualSavedAmount() / 100.0d));

        refreshRankViews();
        updateWaves();

        ((AnimationDrawable) shopping_person_iv.getDrawable()).start();

        categoryAdapter = new CategoryAdapter(getContext(), categories);
        categoryAdapter.selectPosition(0);
        category_gridview.setAdapter(categoryAdapter);
    }

    /**
     * Builds one equal-width weighted TextView per day. Days with rewards are labelled with their
     * 1-based day number, and the others with cash divided by 100. An empty or null list changes
     * nothing.
     */
    private void showSignInDays(List<TimedRecord> records, GuessGoodsEntity goodsEntity) {
        if (records == null || records.isEmpty()) {
            return;
        }

        sign_day_ll.removeAllViews();
        for (int i = 0; i < records.size(); i++) {
            TimedRecord record = records.get(i);
            if (record.isToday()) {
                signInDay = record;
            }

            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xFF333333);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);

            int drawableId = 0;
            if (record.getRewards() > 0) {
                tv.setText(String.format("", i + 1));
                drawableId = record.isSigned() ? 2131166187 : 2131166186;
            } else {
                tv.setText(String.format("", record.getCash() / 100f));
                drawableId = record.isSigned() ? 2131166185 : 2131166184;
            }

            tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;

            sign_day_ll.addView(tv, lp);
        }

        // signInDay must have been found in the list. If today is unsigned, the goods are kept and
        // the panel fades in; otherwise the panel is detached from its parent.
        if (!signInDay.isSigned()) {
            this.goodsEntity = goodsEntity;
            fadeInSignIn();
        } else {
            ((ViewGroup) sign_cl.getParent()).removeView(sign_cl);
        }
    }

    /**
     * Three options use tighter margins (5, 18, 13/13 dp) and two options looser ones (15, 30,
     * 25/0 dp), so the bid block fills a similar height either way.
     */
    private void adjustBidMargins(boolean visible) {
        LinearLayout.LayoutParams lp;
        if (visible) {
            lp = (LinearLayout.LayoutParams) goods_bid_wrap_ll.getLayoutParams();
            lp.topMargin = AppUtils.dpToPx(5);
            goods_bid_wrap_ll.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) goods_bid_tip_ll.getLayoutParams();
            lp.topMargin = AppUtils.dpToPx(5);
            goods_bid_tip_ll.setLayoutParams(lp);

            lp = (LinearLayout.LayoutParams) goodsBid1Tv.getLayoutParams();
            lp.topMargin = AppUtils.dpToPx(18);
            goodsBid1Tv.setLayoutParams(lp);

            lp = (LinearLayout.LayoutParams) goodsBid2Tv.getLayoutParams();
            lp.topMargin = AppUtils.dpToPx(13);
            lp.bottomMargin = AppUtils.dpToPx(13);
            goodsBid2Tv.setLayoutParams(lp);
        } else {
            lp = (LinearLayout.LayoutParams) goods_bid_wrap_ll.getLayoutParams();
            lp.topMargin = AppUtils.dpToPx(15);
            goods_bid_wrap_ll.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) goods_bid_tip_ll.getLayoutParams();
            lp.topMargin = AppUtils.dpToPx(15);
            goods_bid_tip_ll.setLayoutParams(lp);

            lp = (LinearLayout.LayoutParams) goodsBid1Tv.getLayoutParams();
            lp.topMargin = AppUtils.dpToPx(30);
            goodsBid1Tv.setLayoutParams(lp);

            lp = (LinearLayout.LayoutParams) goodsBid2Tv.getLayoutParams();
            lp.topMargin = AppUtils.dpToPx(25);
            lp.bottomMargin = 0;
            goodsBid2Tv.setLayoutParams(lp);
        }
    }

    /**
     * Flies rewards from the centre of dancing_view to the centre of chick_hb_iv in window
     * coordinates, then opens the result screen with goods. rewardsAnimating blocks bids until the
     * animation finishes.
     */
    private void playRewardsAnim(boolean scarlet, int amount) {
        Rect rect = new Rect();
        dancing_view.getGlobalVisibleRect(rect);
        rewards_anim_view.setStartPoint(rect.centerX(), rect.centerY());

        chick_hb_iv.getGlobalVisibleRect(rect);
        rewards_anim_view.setEndPoint(rect.centerX(), rect.centerY());

        rewards_anim_view.show(new RewardsAnimView.OnFinishListener() {
            @Override
            public void onFinish() {
                rewardsAnimating = false;
                openChickResult(true);
            }
        });
        rewardsAnimating = true;
    }

    /**
     * Sends the text of the chosen option. A success refreshes the waves and plays the rewards
     * animation before the result screen; any other result opens the result screen at once. A
     * failed call reloads the task.
     */
    private void submitGuess(final int which) {
        if (requesting) {
            return;
        }
        GuessApi.postTask(outerEntity.getTaskId(), outerEntity.getGoods().getBidOptions().get(which),
                new GuessApi.ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        requesting = false;

                        resultEntity = (GuessResultEntity) result;
                        if (resultEntity.getResult() == GUESSRESULT.GUESS_SUCCESS.getValue()) {
                            updateWaves();
                            playRewardsAnim(false, resultEntity.getRewards() + resultEntity.getExtraRewards());
                        } else {
                            openChickResult(true);
                        }
                    }

                    @Override
                    public void onFailure(String code) {
                        requesting = false;
                        loadGuess(false);
                        Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
                    }
                });
        requesting = true;
    }

    private void openChickHome(int type) {
        Intent intent = new Intent(getActivity(), ChickHomeActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Both entities travel to the result screen, and its answer returns as code 104. The activity
     * is already started, so a failure while setting the transition is ignored.
     */
    private void openChickResult(boolean showShare) {
        Intent intent = new Intent(getActivity(), ChickResultActivity.class);
        intent.putExtra("guessEntity", outerEntity);
        intent.putExtra("resultEntity", resultEntity);
        intent.putExtra("showGoods", showShare);
        startActivityForResult(intent, 104);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    private void openGameoverPrompt() {
        Intent intent = new Intent(getActivity(), GameoverPromptActivity.class);
        startActivityForResult(intent, 109);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    private void openWithdrawPrompt() {
        Intent intent = new Intent(getActivity(), WithdrawPromptActivity.class);
        startActivityForResult(intent, 110);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    private void openLotteryPrompt() {
        // Requests the lottery tip with no callback, so its outcome is not used here.
        GuessApi.getLotteryDrawTip(null);
        Intent intent = new Intent(getActivity(), LotteryPromptActivity.class);
        startActivityForResult(intent, 107);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    private void openAddGoodsPrompt() {
        Intent intent = new Intent(getActivity(), AddGoodsPromptActivity.class);
        // outerEntity must be non-null here, since its ad config is read directly.
        intent.putExtra("adConfig", outerEntity.getAdConfig());
        startActivityForResult(intent, 101);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    private void openAddPerspectiveResult(int count) {
        Intent intent = new Intent(getActivity(), AddPerspectiveCountResultActivity.class);
        intent.putExtra("count", count);
        startActivity(intent);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    /**
     * errors travels under the extra name "count"; the answer returns as code 106.
     */
    private void openVirtualBuyToplist(int pos, int errors) {
        Intent intent = new Intent(getActivity(), VirtualBuyToplistPromptActivity.class);
        intent.putExtra("pos", pos);
        intent.putExtra("count", errors);
        startActivityForResult(intent, 106);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    private void openLuckDraw() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("guessBg", true);
        SurveyLauncher.startSurveyFromFragmentWithOptions(this,
                String.format("%s/%s/hc/luckdraw", GuessApp.getBaseUrl(),
                        GuessApp.getProductCode()), true, bundle);
    }

    private void openAddGoodsResult(int count) {
        Intent intent = new Intent(getActivity(), AddGoodsResultActivity.class);
        intent.putExtra("count", count);
        startActivityForResult(intent, 102);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The red-packet wave tracks the toplist success count against the current reward threshold,
     * and the fruit wave tracks virtual buy points against their threshold.
     */
    private void updateWaves() {
        chick_hb_wave.setMax(GameState.getInstance().getCurRewardThreshold());
        chick_hb_wave.setProgress(GameState.getInstance().getToplistSuccessItemThreshold());
        chick_fruit_wave.setMax(GameState.getInstance().getVirtualBuyPointThreshold());
        chick_fruit_wave.setProgress(GameState.getInstance().getVirtualBuyPoint());
    }

    private void signInResultLaunch() {
        Intent intent = new Intent(getActivity(), SignInResultActivity.class);
        // Requires signInDay from showSignInDays; the answer returns as code 108.
        intent.putExtra("rewards", signInDay.getRewards());
        intent.putExtra("cash", signInDay.getCash());
        if (goodsEntity != null) {
            intent.putExtra("goodsEntity", goodsEntity);
        }
        startActivityForResult(intent, 108);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    private void openShoppingGuide() {
        Intent intent = new Intent(getActivity(), ShoppingGuideActivity.class);

        // The rect is moved from screen coordinates to coordinates relative to the fragment root,
        // so the guide can place its highlight over rank_iv.
        int rid[] = new int[2];
        rootView.getLocationInWindow(rid);
        Rect rect = new Rect();
        rank_iv.getGlobalVisibleRect(rect);
        rect.offset(-rid[0], -rid[1]);
        intent.putExtra("rect", rect);

        startActivity(intent);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Works only while the bids are visible. When the ad flag is set, the perspective prompt opens
     * instead. Otherwise the first option equal to the final price, ignoring case, gets the
     * highlight background and the click is reported.
     */
    private void highlightCorrectBid() {
        if (goods_bid_ll.getVisibility() != View.VISIBLE) {
            return;
        }
        if (outerEntity == null || outerEntity.getGoods() == null) {
            return;
        }

        if (GameState.getInstance().isShowAddItemDetailAd()) {
            openAddPerspectiveCountPrompt();
            return;
        }

        for (int i = 0; i < outerEntity.getGoods().getBidOptions().size(); i++) {
            String bid = outerEntity.getGoods().getBidOptions().get(i);
            if (!outerEntity.getGoods().getFinalPrice().equalsIgnoreCase(bid)) {
                continue;
            }
            if (i == 0) {
                goodsBid1Tv.setBackgroundResource(2131165310);
            } else if (i == 1) {
                goodsBid2Tv.setBackgroundResource(2131165310);
            } else if (i == 2) {
                goodsBid3Tv.setBackgroundResource(2131165310);
            }
            GuessApi.postItemDetailClick(null);
            break;
        }
    }

    /**
     * Fades the title out, swaps it to the lottery countdown at zero alpha, and fades it back in,
     * 500 ms each way.
     */
    private void animateTitleText() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(title_num_tv, "alpha", 1.0f, 0.0f);
        alphaAnim.setDuration(500);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!hasBinding()) {
                    return;
                }
                title_num_tv.setText(String.format("离下个提现抽奖还差%d题", GameState.getInstance().getLotteryDrawRestCount()));
            }
        });
        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(title_num_tv, "alpha", 0.0f, 1.0f);
        alphaAnim2.setDuration(500);
        alphaAnim2.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(alphaAnim, alphaAnim2);
        animatorSet.start();
    }

    /**
     * Skips an unchanged score. The view slides up by its height, takes the new number while out
     * of sight, then slides in from below.
     */
    private void animateLdNumber(int score) {
        if (score == ld_view.getNumber()) {
            return;
        }

        ObjectAnimator upAnim = ObjectAnimator.ofFloat(ld_view, "translationY",
                0, -ld_view.getHeight());
        upAnim.setDuration(500);
        upAnim.setInterpolator(new AccelerateInterpolator());
        upAnim.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!hasBinding()) {
                    return;
                }
                ld_view.setNumber(score);
            }
        });

        ObjectAnimator downAnim = ObjectAnimator.ofFloat(ld_view, "translationY",
                ld_view.getHeight(), 0);
        downAnim.setDuration(500);
        downAnim.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(upAnim, downAnim);
        animatorSet.start();
    }

    private void animateRankNumber(int savedAmount) {
        // Same slide as animateLdNumber, but also skipped while the rank row is hidden.
        if (savedAmount == rank_tv.getNumber() || rank_ll.getVisibility() != View.VISIBLE) {
            return;
        }

        ObjectAnimator upAnim = ObjectAnimator.ofFloat(rank_tv, "translationY",
                0, -rank_tv.getHeight());
        upAnim.setDuration(500);
        upAnim.setInterpolator(new AccelerateInterpolator());
        upAnim.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!hasBinding()) {
                    return;
                }
                rank_tv.setNumber(savedAmount);
            }
        });

        ObjectAnimator downAnim = ObjectAnimator.ofFloat(rank_tv, "translationY",
                rank_tv.getHeight(), 0);
        downAnim.setDuration(500);
        downAnim.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(upAnim, downAnim);
        animatorSet.start();
    }

    private void openAddPerspectiveCountPrompt() {
        // The flag is raised before launching, so a second tap before the result comes back
        // returns here.
        if (perspectiveCountPending) {
            return;
        }
        perspectiveCountPending = true;
        Intent intent = new Intent(getActivity(), AddPerspectiveCountPromptActivity.class);
        intent.putExtra("adConfig", outerEntity.getAdConfig());
        startActivityForResult(intent, 105);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    private void openSaveMoneyRank(int type) {
        // The stored time makes rank() send type 1 for the rest of the day.
        AppConfig.putLong("hc_open_virtual_toplist", System.currentTimeMillis());
        SurveyLauncher.startSurveyFromFragment(this,
                String.format("%s/%s/rank/save-money?type=%d", GuessApp.getBaseUrl(),
                        GuessApp.getProductCode(), type));
    }

    /**
     * Goods and bids become visible first, so they show through while the logo and description
     * fade. At the end the description's alpha is reset to 1 so it is opaque when shown again. The
     * guide opens while hc_show_guide is unset; otherwise the hint is scheduled.
     */
    private void transitionToGoods() {
        goods_wrap_rl.setVisibility(View.VISIBLE);
        goods_bid_ll.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(ObjectAnimator.ofFloat(logo_iv, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(guess_desc_cl, "alpha", 1.0f, 0.0f));
        animatorSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (!hasBinding()) {
                    return;
                }
                ((AnimationDrawable) shopping_person_iv.getDrawable()).stop();
                logo_iv.setVisibility(View.GONE);
                guess_desc_cl.setAlpha(1.0f);
                guess_desc_cl.setVisibility(View.GONE);
                if (!AppConfig.getBoolean("hc_show_guide", false)) {
                    openGuide();
                } else {
                    scheduleHintAnim();
                }
            }
        });
        animatorSet.start();
        animating = true;
    }

    /**
     * Same as transitionToGoods but without the logo, for when the description page is the only
     * layer left over the goods.
     */
    private void transitionDescToGoods() {
        goods_bid_ll.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(ObjectAnimator.ofFloat(guess_desc_cl, "alpha", 1.0f, 0.0f));
        animatorSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (!hasBinding()) {
                    return;
                }
                ((AnimationDrawable) shopping_person_iv.getDrawable()).stop();
                guess_desc_cl.setAlpha(1.0f);
                guess_desc_cl.setVisibility(View.GONE);
                if (!AppConfig.getBoolean("hc_show_guide", false)) {
                    openGuide();
                } else {
                    scheduleHintAnim();
                }
            }
        });
        animatorSet.start();
        animating = true;
    }

    /**
     * Fades out the category list and description, then loads a fresh task with reload true for
     * the category just chosen.
     */
    private void transitionCategoryToGoods() {
        goods_wrap_rl.setVisibility(View.VISIBLE);
        goods_bid_ll.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(ObjectAnimator.ofFloat(category_rl, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(guess_desc_cl, "alpha", 1.0f, 0.0f));
        animatorSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (!hasBinding()) {
                    return;
                }
                ((AnimationDrawable) shopping_person_iv.getDrawable()).stop();
                category_rl.setAlpha(1.0f);
                category_rl.setVisibility(View.GONE);
                guess_desc_cl.setAlpha(1.0f);
                guess_desc_cl.setVisibility(View.GONE);
                loadGuess(true);
            }
        });
        animatorSet.start();
        animating = true;
    }

    /**
     * Alpha is set to 0 before showing the panel, so it does not flash at full opacity before the
     * fade starts.
     */
    private void fadeInSignIn() {
        sign_cl.setVisibility(View.VISIBLE);
        sign_cl.setAlpha(0.0f);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(sign_cl, "alpha", 0.0f, 1.0f);
        alphaAnim.setDuration(500);

        alphaAnim.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });

        alphaAnim.start();
        animating = true;
    }

    /**
     * The panel becomes GONE only after the fade ends, and only then is animating lowered.
     */
    private void fadeOutSignIn() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(sign_cl, "alpha", 1.0f, 0.0f);
        alphaAnim.setDuration(500);

        alphaAnim.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                sign_cl.setVisibility(View.GONE);
            }
        });
        alphaAnim.start();
        animating = true;
    }

    private void onSignInComplete() {
        // An already signed day is never posted again. A failure only shows a toast.
        if (signInDay.isSigned()) {
            return;
        }

        GuessApi.postMySignin(new GuessApi.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                updateWaves();
            }

            @Override
            public void onFailure(String code) {
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passes the positions of record_iv and the answer tip relative to the fragment root, plus the
     * current task. Without a task nothing opens.
     */
    private void openGuide() {
        if (outerEntity == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), GuideActivity.class);

        int[] ls = new int[2];
        rootView.getLocationInWindow(ls);

        Rect rect = new Rect();
        record_iv.getGlobalVisibleRect(rect);
        rect.offset(-ls[0], -ls[1]);
        intent.putExtra("rect", rect);

        Rect rect2 = new Rect();
        goods_bid_tip_ll.getGlobalVisibleRect(rect2);
        rect2.offset(-ls[0], -ls[1]);
        intent.putExtra("rect2", rect2);

        intent.putExtra("guessEntity", outerEntity);
        startActivity(intent);
        try {
            getActivity().overridePendingTransition(2130771980, 2130771981);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Grid adapter for the categories. selectedPosition and each item's selected flag are kept in
     * step, and row holders report taps back through CategoryClickListener.
     */
    public static class CategoryAdapter extends BaseAdapter implements CategoryClickListener {

        private Context context;
        private List<TaskBuilder> items;
        private int selectedPosition = 0;

        public CategoryAdapter(Context context, List<TaskBuilder> items) {
            this.context = context;
            this.items = items;
        }

        public List<TaskBuilder> getItems() {
            return items;
        }

        @Override
        public void onItemSelected(int pos) {
            // Tapping the row that is already selected causes no redraw.
            if (pos == selectedPosition) {
                return;
            }
            selectPosition(pos);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Out-of-range positions and a null list are ignored. The old item's flag is cleared
         * before the new one is set, then the grid is redrawn so exactly the selected icon shows.
         */
        public void selectPosition(int pos) {
            if (items == null || pos < 0 || pos >= items.size()) {
                return;
            }
            items.get(selectedPosition).setSelected(false);
            selectedPosition = pos;
            items.get(pos).setSelected(true);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holders are stored in the view tag, so recycled rows reuse their bindings instead of
            // searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(2131427369, parent, false);
                holder = new ViewHolder(convertView, this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bindItem(position, items.get(position));

            return convertView;
        }

        public static class ViewHolder {
            /**
             * Updated on each bind, so a recycled row reports the position it shows now.
             */
            private int position;
            private CategoryClickListener listener;
            @BindView(2131231077)
            ImageView icon_iv;
            @BindView(2131231672)
            ImageView select_icon_iv;

            public ViewHolder(View itemView, CategoryClickListener listener) {
                this.listener = listener;
                ButterKnife.bind(this, itemView);
            }

            /**
             * Both icons are loaded every time, and only their visibility changes with the
             * selection, so switching the selection does not wait on image loading.
             */
            public void bindItem(int position, TaskBuilder item) {
                this.position = position;
                Glide.with(icon_iv).load(item.getIconUrl()).placeholder(2131165325).into(icon_iv);
                Glide.with(select_icon_iv).load(item.getSelectIconUrl()).placeholder(2131165325).into(select_icon_iv);
                if (item.isSelected()) {
                    icon_iv.setVisibility(View.INVISIBLE);
                    select_icon_iv.setVisibility(View.VISIBLE);
                } else {
                    icon_iv.setVisibility(View.VISIBLE);
                    select_icon_iv.setVisibility(View.INVISIBLE);
                }
            }

            @OnClick(2131231093)
            public void onClick() {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        }
    }

    /**
     * Lets row holders report a tapped position to the adapter without holding the adapter type
     * itself.
     */
    interface CategoryClickListener {

        void onItemSelected(int pos);
    }
}
