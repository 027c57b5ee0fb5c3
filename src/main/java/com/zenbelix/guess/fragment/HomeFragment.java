/*
 * Drives the home screen of a guessing game: it shows the user's avatar, name, balance, monthly
 * rebate, invite count and correct-answer count, and it runs the cash withdrawal flow. Each time
 * the screen is shown or hidden, refreshHomeData shows the cached balance and requests the rebate
 * and withdrawal info from GuessApi; the withdrawal info callback then rebuilds the grid of cash
 * buttons. Picking a button stores it in selectedView and fills the progress and notes panel.
 * Tapping the withdraw button checks login, then the balance and answer targets, then optionally
 * shows a reward ad, and finally calls a balanceToCash API. Actions that need login open the auth
 * screen with an operation code, and onActivityResult replays that action when login succeeds.
 */
package com.zenbelix.guess.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.Subscribe;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.StringUtils;
import com.zenbelix.guess.R;
import com.zenbelix.guess.activity.AliZfbAuthActivity;
import com.zenbelix.guess.activity.MainActivity;
import com.zenbelix.guess.activity.RewardAdProxyActivity;
import com.zenbelix.guess.activity.SettingActivity;
import com.zenbelix.guess.activity.WithdrawResultActivity;
import com.zenbelix.guess.api.GuessWithdrawInfo;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.LotteryWithdrawEvent;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.app.GuessApp;
import com.zenbelix.guess.utils.DouyinMidReporter;
import com.zenbelix.guess.utils.SurveyLauncher;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    /**
     * Views bound by ButterKnife from fragment_home; they are usable only after the layout is
     * inflated, which is why onFragmentHide checks rootView first.
     */
    @BindView(R.id.avatar_iv)
    ImageView avatar_iv;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.hb_tv)
    TextView hb_tv;
    @BindView(R.id.fanxian_tv)
    TextView fanxian_tv;
    @BindView(R.id.invite_tv)
    TextView invite_tv;
    @BindView(R.id.task_tv)
    TextView task_tv;
    @BindView(R.id.recharge_ll)
    LinearLayout recharge_ll;
    @BindView(R.id.withdraw_ll)
    LinearLayout withdraw_ll;
    @BindView(R.id.withdraw_go_tv)
    TextView withdraw_go_tv;
    @BindView(R.id.withdraw_desc_tv)
    TextView withdraw_desc_tv;
    @BindView(R.id.withdraw_desc_ll)
    LinearLayout withdraw_desc_ll;
    @BindView(R.id.progress_tv)
    TextView progress_tv;
    @BindView(R.id.progress_sb)
    ProgressBar progress_sb;
    @BindView(R.id.withdraw_history_tv)
    TextView withdraw_history_tv;

    /**
     * Last withdrawal info from the server; set in bindWithdrawInfo before any method that reads
     * it runs, and replaced on each reload.
     */
    private GuessWithdrawInfo withdrawInfo;
    /**
     * The currently highlighted cash button; its tag is an index into withdrawInfo.getCashInfos(),
     * which handleWithdraw and showCashDetail use to look up the item.
     */
    private View selectedView;
    /**
     * Time of the last accepted withdraw tap, in milliseconds, used for a 3-second debounce.
     */
    private long lastWithdrawClickTime = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }

    /**
     * Runs both refreshes once the host activity is ready, so the balance, rebate, cash grid and
     * profile are filled on first show.
     */
    @Override
    public void onActivityReady() {
        refreshHomeData();
        refreshUserInfo();
    }

    /**
     * Reloads balance, rebate and withdrawal info when this callback fires, but only once the view
     * exists, because refreshHomeData writes to bound views.
     */
    @Override
    public void onFragmentHide() {
        if (rootView == null) {
            return;
        }
        refreshHomeData();
    }

    /**
     * Called again from onActivityResult (operation 2) after a successful login, so a user who
     * starts logged out still ends up running the withdrawal.
     */
    public void withdrawTenYuan() {
        if (!AppConfig.getUserInfo().isLogin()) {
            startAliAuth(2);
            return;
        }
        // Passes the literal 10 straight to withdrawCash without reading the cash list.
        withdrawCash(10);
    }

    @OnClick(R.id.fanxian_tv)
    public void fanxian() {
        // Operation 1 tells onActivityResult to reopen this rebate page after login succeeds.
        if (!AppConfig.getUserInfo().isLogin()) {
            startAliAuth(1);
            return;
        }
        SurveyLauncher.startSurveyFromFragment(this, String.format("%s/%s/vip/order?type=2", GuessApp.getBaseUrl(), GuessApp.getProductCode()));
    }

    @OnClick(R.id.invite_tv)
    public void invite() {
        SurveyLauncher.startSurveyFromFragment(this, String.format("%s/%s/hc/invite", GuessApp.getBaseUrl(), GuessApp.getProductCode()));
    }

    @OnClick(R.id.avatar_iv)
    public void login() {
        // Only opens the auth screen for users who are not logged in; operation 0 makes
        // onActivityResult refresh the profile without replaying anything.
        if (AppConfig.getUserInfo().isLogin()) {
            return;
        }
        startAliAuth(0);
    }

    @OnClick({R.id.withdraw_history_tv, R.id.task_tv})
    public void showWithdrawHistory() {
        SurveyLauncher.startSurveyFromFragment(this, String.format("%s/%s/hc/withdraw/records", GuessApp.getBaseUrl(), GuessApp.getProductCode()));
    }

    /**
     * The timestamp is updated before the login check, so a tap that opens the auth screen also
     * blocks further taps for 3 seconds.
     */
    @OnClick(R.id.withdraw_go_tv)
    public void withdraw() {
        if (System.currentTimeMillis() - lastWithdrawClickTime < 3000) {
            return;
        }
        lastWithdrawClickTime = System.currentTimeMillis();
        if (!AppConfig.getUserInfo().isLogin()) {
            startAliAuth(3);
            return;
        }
        handleWithdraw(true);
    }

    /**
     * Saves the time of a lottery withdrawal event; for the next 30 minutes refreshHomeData asks
     * the server for lottery items (needLottery 1). It then switches MainActivity to page 2.
     */
    @Subscribe
    public void lotteryWithdraw(LotteryWithdrawEvent event) {
        AppConfig.putLong("hc_lottery_with_draw_time", System.currentTimeMillis());
        MainActivity.getInstance().selectPage(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 300 is the auth screen opened by startAliAuth; it returns a result flag, the
        // operation code it was given, and an error message for failures.
        if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                boolean ok = data.getBooleanExtra("result", false);
                if (ok) {
                    refreshUserInfo();
                    int operation = data.getIntExtra("operation", 0);
                    // Replays the action that required login: 1 reopens the rebate page, 2 runs
                    // the ten-unit withdrawal, 3 resumes the selected withdrawal with the ad step.
                    // Operation 0 (avatar tap) only refreshes the profile.
                    if (operation == 1) {
                        fanxian();
                    } else if (operation == 2) {
                        withdrawTenYuan();
                    } else if (operation == 3) {
                        handleWithdraw(true);
                    }
                } else {
                    String errMsg = data.getStringExtra("msg");
                    Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 301) {
            if (resultCode == Activity.RESULT_OK) {
                refreshUserInfo();
            }
        } else if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                handleWithdraw(false);
            }
        }
    }

    @OnClick(R.id.setting_iv)
    public void setting() {
        startActivityForResult(new Intent(getActivity(), SettingActivity.class), 301);
    }

    /**
     * True while a rebate request is in flight; requestRebate drops new calls until either
     * callback clears it.
     */
    private boolean rebateLoading = false;

    /**
     * Fetches this month's rebate text and draws it under the label via showRebate; a failure
     * leaves the previous text on screen.
     */
    private void requestRebate() {
        if (rebateLoading) {
            return;
        }
        GuessApi.getCurMonthBenefit(new GuessApi.ApiCallback() {
            @Override
            public void onFailure(String message) {
                rebateLoading = false;
            }

            @Override
            public void onSuccess(Object data) {
                rebateLoading = false;
                showRebate((String) data);
            }
        });
        rebateLoading = true;
    }

    /**
     * Hands the ad config from the latest withdrawal info to the ad proxy; handleWithdraw calls
     * this only when that config is not null.
     */
    private void openRewardAd() {
        RewardAdProxyActivity.startForFragment(this, withdrawInfo.getAdConfig());
    }

    /**
     * Redraws the balance after a successful user-info call, reading it from GameState rather than
     * from the callback data. The balance is in cents, so 1234 shows as 12.34. A failure leaves
     * the old text.
     */
    private void refreshBalance() {
        GuessApi.getUserInfo(new GuessApi.ApiCallback() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(Object data) {
                hb_tv.setText(String.format("%.2f", (double) GameState.getInstance().getBalance() / 100.0));
            }
        });
    }

    /**
     * Loads the avatar with Glide as a circle with a 2dp border, or falls back to the default
     * drawable when there is no image URL. The name falls back to the numeric user id when the
     * display name is empty.
     */
    private void refreshUserInfo() {
        if (StringUtils.isNotEmpty(AppConfig.getUserInfo().getImgUrl())) {
            Glide.with(this).load(AppConfig.getUserInfo().getImgUrl()).apply(RequestOptions.bitmapTransform(
                    new jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation(AppUtils.dpToPx(2), 0xFFFFDB87))).into(avatar_iv);
        } else {
            avatar_iv.setImageResource(R.drawable.icon_avatar);
        }
        name_tv.setText(StringUtils.isNotEmpty(AppConfig.getUserInfo().getDisplayName()) ? AppConfig.getUserInfo().getDisplayName() : ("" + AppConfig.getUserInfo().getUserId()));
    }

    private boolean withdrawInfoLoading = false;

    /**
     * Shows the cached balance at once, then starts the rebate and withdrawal-info requests, each
     * of which fills in its own views when it returns.
     */
    private void refreshHomeData() {
        hb_tv.setText(String.format("%.2f", (double) GameState.getInstance().getBalance() / 100.0));
        requestRebate();
        // 60 * 30 * 1000 is 1,800,000 ms, or 30 minutes since the last lottery withdrawal event;
        // in that window lottery items are requested.
        if (System.currentTimeMillis() - AppConfig.getLong("hc_lottery_with_draw_time", 0) < 60 * 30 * 1000) {
            loadWithdrawInfo(1);
        } else {
            loadWithdrawInfo(0);
        }
    }

    /**
     * Requests a normal cash-out. On success the server returns the amount as an int; the balance
     * and cash grid are refreshed and the result screen opens. On failure the result screen opens
     * with amount 0, and the message is not used.
     */
    private void withdrawCash(int level) {
        GuessApi.balanceToCash(level, new GuessApi.ApiCallback() {
            @Override
            public void onFailure(String message) {
                showWithdrawResult(false, 0);
            }

            @Override
            public void onSuccess(Object data) {
                int value = (int) data;
                refreshBalance();
                loadWithdrawInfo(0);
                showWithdrawResult(true, value);
                DouyinMidReporter.reportFirstWithdraw();
            }
        });
    }

    /**
     * Same flow as withdrawCash, but for lottery items; the item's cash name is sent as the
     * lottery type.
     */
    private void withdrawAlipay(String lotteryType) {
        GuessApi.balanceToCashByLottery(lotteryType, new GuessApi.ApiCallback() {
            @Override
            public void onFailure(String message) {
                showWithdrawResult(false, 0);
            }

            @Override
            public void onSuccess(Object data) {
                int value = (int) data;
                refreshBalance();
                loadWithdrawInfo(0);
                showWithdrawResult(true, value);
                DouyinMidReporter.reportFirstWithdraw();
            }
        });
    }

    /**
     * need_ad is true for a user tap and false after the ad returns. Whenever the targets are not
     * met, the records page opens instead of a withdrawal request.
     */
    private void handleWithdraw(boolean need_ad) {
        if (selectedView == null) {
            return;
        }
        int idx = (int) selectedView.getTag();
        GuessWithdrawInfo.CashInfo cashInfo = withdrawInfo.getCashInfos().get(idx);
        // A lottery item needs only enough balance; any item in the list may be withdrawn.
        if (cashInfo.getCashTypeLotteryDraw() == 1) {
            if (cashInfo.getCashValue() > GameState.getInstance().getBalance()) {
                showWithdrawHistory();
                return;
            }
            if (withdrawInfo.getAdConfig() != null && need_ad) {
                openRewardAd();
            } else {
                withdrawAlipay(cashInfo.getCashName());
            }
        } else {
            // A normal item is withdrawn only at the user's current level, and only when both the
            // balance and the correct-answer count reach the item's targets.
            if (idx != withdrawInfo.getCurWithDrawLevel()) {
                return;
            }
            if (cashInfo.getCashValue() > GameState.getInstance().getBalance() || cashInfo.getGuessItemLimit() > withdrawInfo.getGuessSuccessItemCount()) {
                showWithdrawHistory();
                return;
            }
            if (withdrawInfo.getAdConfig() != null && need_ad) {
                openRewardAd();
            } else {
                // Unlike the lottery branch, this passes the item's cash value and not its name.
                withdrawCash(cashInfo.getCashValue());
            }
        }
    }

    /**
     * Draws "monthly rebate" on one line and the value on the next, red, bold and 1.8 times
     * larger; the two similar methods below use the same styling.
     */
    private void showRebate(String benefit) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("当月返现\n");
        int start = ssb.length();
        ssb.append(benefit);
        int end = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(0xFFFF392E), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(1.8f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        fanxian_tv.setText(ssb);
    }

    /**
     * Opens the result screen with the success flag and the amount; the amount is 0 when the
     * request failed.
     */
    private void showWithdrawResult(boolean result, int value) {
        Intent intent = new Intent(getActivity(), WithdrawResultActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("amount", value);
        startActivity(intent);
    }

    private void showInviteCount(int count) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("邀请好友\n");
        int start = ssb.length();
        ssb.append(String.valueOf(count));
        int end = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(0xFFFF392E), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(1.8f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        invite_tv.setText(ssb);
    }

    private void showSuccessCount(int count) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("正确答题\n");
        int start = ssb.length();
        ssb.append(String.valueOf(count));
        int end = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(0xFFFF392E), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(1.8f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Styling matches showRebate; only the label, the number and the target view differ.
        task_tv.setText(ssb);
        // The background depends only on whether guessCountContinue equals 1.
        if (GameState.getInstance().getGuessCountContinue() == 1) {
            task_tv.setBackgroundResource(R.drawable.btn_task);
        } else {
            task_tv.setBackgroundResource(R.drawable.btn_task_new);
        }
    }

    /**
     * Formats an amount in cents with no trailing zeros: 500 gives "5", 150 gives "1.5", 155 gives
     * "1.55".
     */
    private String formatCash(int cashValue) {
        if (cashValue % 100 == 0) {
            return String.valueOf(cashValue / 100);
        } else if (cashValue % 10 == 0) {
            return String.format("%.1f", (double) cashValue / 100.0);
        } else {
            return String.format("%.2f", (double) cashValue / 100.0);
        }
    }

    /**
     * Rebuilds the cash grid from withdrawInfo, three equal-weight buttons per row. Row count is
     * the ceiling of items / 3, so 7 items give 3 rows.
     */
    private void buildCashButtons() {
        withdraw_ll.setVisibility(View.VISIBLE);
        // Clears the previous grid, because this method runs again on every reload of withdrawal
        // info.
        recharge_ll.removeAllViews();
        int itemCount = withdrawInfo.getCashInfos().size();
        int rowCount = itemCount / 3;
        if (itemCount % 3 != 0) {
            rowCount++;
        }
        // Set once a lottery item has been selected; it stops the current-level item from taking
        // the selection later in the same pass.
        boolean hasSelectedLottery = false;
        for (int i = 0; i < rowCount; i++) {
            LinearLayout.LayoutParams layoutParams = null;
            LinearLayout ll = new LinearLayout(getActivity());
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                layoutParams.topMargin = AppUtils.dpToPx(10);
            }
            ll.setGravity(Gravity.CENTER_VERTICAL);
            recharge_ll.addView(ll, layoutParams);

            for (int idx = 0; idx < 3; idx++) {
                int j = i * 3 + idx;
                TextView tv = new TextView(getActivity());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tv.setBackgroundResource(R.drawable.bg_cash_selector);
                tv.setTextColor(getResources().getColorStateList(R.color.txt_cash_selector));
                tv.getPaint().setFakeBoldText(true);
                layoutParams = new LinearLayout.LayoutParams(0, AppUtils.dpToPx(60));
                // Buttons are 5dp apart: the first has a right margin, the middle has both, the
                // last only a left margin.
                if (idx == 0) {
                    layoutParams.rightMargin = AppUtils.dpToPx(5);
                } else {
                    int margin = AppUtils.dpToPx(5);
                    if (idx != 2) {
                        layoutParams.rightMargin = margin;
                    }
                    layoutParams.leftMargin = margin;
                }
                layoutParams.weight = 1.0f;
                ll.addView(tv, layoutParams);
                if (j < itemCount) {
                    GuessWithdrawInfo.CashInfo cashInfo = withdrawInfo.getCashInfos().get(j);
                    // The text is the amount, then " 元" and an optional name on a new line, all
                    // shown at 0.6 size after the number. Names of items at or above the current
                    // level are orange.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(formatCash(cashInfo.getCashValue()));
                    int start = ssb.length();
                    ssb.append(" 元");
                    if (StringUtils.isNotEmpty(cashInfo.getCashName())) {
                        ssb.append("\n");
                        int nameStart = ssb.length();
                        ssb.append(cashInfo.getCashName());
                        int end = ssb.length();
                        if (j >= withdrawInfo.getCurWithDrawLevel()) {
                            ssb.setSpan(new ForegroundColorSpan(0xFFFF8E00), nameStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    int end = ssb.length();
                    ssb.setSpan(new RelativeSizeSpan(0.6f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(ssb);
                    // The tag is the item's index in the cash list; handleWithdraw, selectCashItem
                    // and showCashDetail rely on it.
                    tv.setTag(j);
                    // Each lottery item is selected as it is built, so the last lottery item in
                    // the list keeps the selection.
                    if (cashInfo.getCashTypeLotteryDraw() == 1) {
                        selectCashItem(tv);
                        hasSelectedLottery = true;
                    } else {
                        // Items below the current level are disabled, so selectCashItem ignores
                        // them. The current-level item is selected only when no lottery item came
                        // before it.
                        if (j < withdrawInfo.getCurWithDrawLevel()) {
                            tv.setEnabled(false);
                        } else if (j == withdrawInfo.getCurWithDrawLevel()) {
                            if (!hasSelectedLottery) {
                                selectCashItem(tv);
                            }
                        }
                    }
                } else {
                    // Slots past the end of the list stay invisible but keep their width, so the
                    // last row lines up with full rows.
                    tv.setVisibility(View.INVISIBLE);
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectCashItem(v);
                    }
                });
            }
        }
        // When there is no lottery item and the user has passed every level, the withdraw button
        // turns inactive and the notes panel is hidden.
        if (!hasSelectedLottery && withdrawInfo.getCurWithDrawLevel() >= itemCount) {
            withdraw_go_tv.setClickable(false);
            withdraw_go_tv.setBackgroundResource(R.drawable.btn_bg_inactive);
            withdraw_desc_ll.setVisibility(View.GONE);
        }
    }

    private void bindWithdrawInfo(GuessWithdrawInfo info) {
        // The field must be set first because buildCashButtons, selectCashItem and showCashDetail
        // all read withdrawInfo.
        withdrawInfo = info;
        showInviteCount(info.getSubUserCount());
        showSuccessCount(info.getGuessSuccessItemCount());
        buildCashButtons();
    }

    /**
     * Tapping the already selected button does nothing. Otherwise the selection moves, the
     * withdraw button is enabled for lottery items or levels up to the current one, and the detail
     * panel is redrawn.
     */
    private void selectCashItem(View itemView) {
        if (!itemView.isEnabled()) {
            return;
        }
        if (itemView != selectedView) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = itemView;
            selectedView.setSelected(true);
            int idx = (int) itemView.getTag();
            if (withdrawInfo.getCashInfos().get(idx).getCashTypeLotteryDraw() == 1 || idx <= withdrawInfo.getCurWithDrawLevel()) {
                withdraw_go_tv.setClickable(true);
                withdraw_go_tv.setBackgroundResource(R.drawable.btn_bg);
            } else {
                withdraw_go_tv.setClickable(false);
                withdraw_go_tv.setBackgroundResource(R.drawable.btn_bg_inactive);
            }
            showCashDetail(idx);
        }
    }

    /**
     * Fills the notes panel for the item at this index: a title with the amount, a progress bar,
     * and one numbered row per note.
     */
    private void showCashDetail(int level) {
        // The first two children of the panel are kept; everything after them is note rows from
        // the previous item and is removed before new ones are added.
        if (withdraw_desc_ll.getChildCount() > 2) {
            withdraw_desc_ll.removeViews(2, withdraw_desc_ll.getChildCount() - 2);
        }
        GuessWithdrawInfo.CashInfo cashInfo = withdrawInfo.getCashInfos().get(level);
        withdraw_desc_tv.setText(String.format("%s元提现说明", formatCash(cashInfo.getCashValue())));
        if (cashInfo.getCashTypeLotteryDraw() == 1) {
            // Lottery items track only the balance. When the balance exceeds the value, the text is
            // forced to 100%, and ProgressBar clamps the larger progress to its max.
            boolean is_finished = GameState.getInstance().getBalance() >= cashInfo.getCashValue();
            // Example: balance 250 against a value of 1000 gives 0.25, so the bar is at 25 and the
            // text reads 25.00%.
            double fgtr = GameState.getInstance().getBalance() * 1.0 / cashInfo.getCashValue();
            progress_sb.setMax(100);
            progress_sb.setProgress((int) (fgtr * 100));
            if (is_finished) {
                progress_tv.setText("100%");
            } else {
                progress_tv.setText(String.format("%.2f%%", fgtr * 100));
            }
        } else {
            // Levels above the current one always show an empty bar.
            if (level > withdrawInfo.getCurWithDrawLevel()) {
                progress_sb.setMax(100);
                progress_sb.setProgress(0);
                progress_tv.setText("0.00%");
            } else {
                // Normal levels split the bar evenly between balance and correct answers. Example:
                // balance 300 against a value of 1000 gives 0.15, 4 of 10 answers adds 0.2, so the
                // bar shows 35.00%. It reads 100% only when both targets are met. A guess limit of
                // 0 counts that half as already complete.
                boolean is_finished = GameState.getInstance().getBalance() >= cashInfo.getCashValue();
                double fgtr;
                if (is_finished) {
                    fgtr = 0.5;
                } else {
                    fgtr = (GameState.getInstance().getBalance() * 1.0 / cashInfo.getCashValue()) * 0.5;
                }
                if (cashInfo.getGuessItemLimit() > 0) {
                    is_finished &= withdrawInfo.getGuessSuccessItemCount() >= cashInfo.getGuessItemLimit();
                    fgtr += Math.min((double) withdrawInfo.getGuessSuccessItemCount() / cashInfo.getGuessItemLimit(), 1.0) * 0.5;
                } else {
                    fgtr += 0.5;
                }
                progress_sb.setMax(100);
                progress_sb.setProgress((int) (fgtr * 100));
                if (is_finished) {
                    progress_tv.setText("100%");
                } else {
                    progress_tv.setText(String.format("%.2f%%", fgtr * 100));
                }
            }
        }
        // Each note becomes a row with a red index starting at 1 and the note text, 5dp below the
        // row before it.
        for (int i = 0; i < cashInfo.getCashNotes().size(); i++) {
            LinearLayout.LayoutParams layoutParams = null;
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setGravity(Gravity.TOP);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = AppUtils.dpToPx(5);
            withdraw_desc_ll.addView(ll, layoutParams);

            TextView orderTv = new TextView(getActivity());
            orderTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            orderTv.setTextColor(0xFFFF392E);
            orderTv.setText(String.valueOf(i + 1));
            orderTv.setBackgroundResource(R.drawable.bg_number);
            orderTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.addView(orderTv, layoutParams);

            TextView tv = new TextView(getActivity());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setTextColor(0xFF666666);
            tv.setText(cashInfo.getCashNotes().get(i));
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = AppUtils.dpToPx(4);
            ll.addView(tv, layoutParams);
        }
    }

    /**
     * needLottery is 1 only within 30 minutes of a lottery withdrawal event; a load already in
     * flight causes new calls to be dropped. A failure hides the whole withdrawal section, and
     * buildCashButtons shows it again on the next success.
     */
    private void loadWithdrawInfo(int needLottery) {
        if (withdrawInfoLoading) {
            return;
        }
        GuessApi.getUserWithdrawInfo(needLottery, new GuessApi.ApiCallback() {
            @Override
            public void onFailure(String message) {
                withdrawInfoLoading = false;
                withdraw_ll.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object data) {
                withdrawInfoLoading = false;
                bindWithdrawInfo((GuessWithdrawInfo) data);
            }
        });
        withdrawInfoLoading = true;
    }

    /**
     * Opens the auth screen with request code 300 and the operation that onActivityResult will
     * replay. Any error from the slide-up transition is ignored, so the auth screen still opens.
     */
    private void startAliAuth(int operation) {
        Intent intent = new Intent(getActivity(), AliZfbAuthActivity.class);
        intent.putExtra("operation", operation);
        startActivityForResult(intent, 300);
        try {
            getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        } catch (Throwable e) {
        }
    }
}
