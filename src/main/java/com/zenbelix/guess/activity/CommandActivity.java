/*
 * Shows a product card or a plain message built from a command passed in the launching intent.
 * When the left button is tapped, it opens a web page for the item, for similar items, or for a
 * keyword search. onCreate reads two extras, binds the views and calls renderCommand, which parses
 * the command JSON and stores the item type and id that go later reads to choose the URL. Before
 * navigating, go posts a PRICE_COMPARE task, and both buttons close the screen through the
 * overridden finish, which applies a custom transition.
 */
package com.zenbelix.guess.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.ImageLoaderUtils;
import com.fenneLin.utils.LogUtils;
import com.fenneLin.utils.EventDispatcher;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GUESSTASKTYPE;
import com.zenbelix.guess.api.GuessTask;
import com.zenbelix.guess.app.GuessApp;
import com.zenbelix.guess.utils.SurveyLauncher;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CommandActivity extends BaseActivity {
    /**
     * True when commandText holds item JSON; false makes commandText a plain search keyword in
     * both renderCommand and go.
     */
    private boolean isCommand = false;
    private String commandText;
    /**
     * Both filled by renderCommand from the JSON and read by go; they stay null when isCommand is
     * false.
     */
    private String itemId;
    private String itemType;

    /**
     * Package-private so the binding class in the same package can assign it. This rule holds for
     * each bound field below.
     */
    @BindView(R.id.left_btn)
    TextView leftBtn;
    @BindView(R.id.right_btn)
    TextView rightBtn;
    @BindView(R.id.msg_tv)
    TextView msgTv;

    @BindView(R.id.thumb_iv)
    ImageView thumbIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    /**
     * Bound to middle_price_tv; renderCommand puts the styled final-price line here.
     */
    @BindView(R.id.middle_price_tv)
    TextView priceAftercouponTv;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    /**
     * Shows the cashback text taken from item_commision_amount, or is hidden when there is none.
     */
    @BindView(R.id.right_price_tv)
    TextView priceAfterVipCouponTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command);
        // Must follow setContentView, because binding searches the window's content and throws if
        // a view is missing.
        ButterKnife.bind(this);
        isCommand = getIntent().getBooleanExtra("isCommand", false);
        commandText = getIntent().getStringExtra("commandText");
        // Needs the bound views and both extras, so it runs after the binding and the two reads
        // above.
        renderCommand();
        // Touches outside the window do not close the activity, leaving the buttons as the way
        // out.
        this.setFinishOnTouchOutside(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs. The new intent's extras are not read and nothing is re-rendered, so the first
        // command stays on screen.
        LogUtils.log("CommandActivity", "onNewIntent");
    }

    private void renderCommand() {
        if (isCommand) {
            try {
                // Malformed JSON throws here, and the catch below then closes the screen.
                JSONObject obj = new JSONObject(commandText);
                // A missing type defaults to item_detail, and matching ignores case.
                itemType = obj.optString("type", "item_detail");
                if (itemType.equalsIgnoreCase("item_detail")) {
                    leftBtn.setText("查看商品");
                    msgTv.setVisibility(View.GONE);
                    ((View) thumbIv.getParent()).setVisibility(View.VISIBLE);
                    nameTv.setText(obj.optString("item_title"));
                    // Missing numeric fields read as 0, which leads into the no-discount branches
                    // below.
                    double priceBeforeCoupon = obj.optDouble("item_price_before_coupon", 0);
                    double priceAfterVipCoupon = obj.optDouble("item_commision_amount", 0);
                    double couponAmount = obj.optDouble("item_coupon_amount", 0);
                    // 0: coupon and cashback, 1: only one of them, 2: neither
                    int mode;
                    // Amounts under 0.01 count as absent. With both absent, mode 2 makes the
                    // coupon row's parent INVISIBLE, so it still takes up its layout space.
                    if (priceAfterVipCoupon < 0.01 && couponAmount < 0.01) {
                        mode = 2;
                        ((View) couponTv.getParent()).setVisibility(View.INVISIBLE);
                    } else if (priceAfterVipCoupon < 0.01) {
                        mode = 1;
                        priceAfterVipCouponTv.setVisibility(View.GONE);
                        // The final price as tenths of the original, for example price 100,
                        // cashback 0 and coupon 20 gives (100 - 0 - 20) * 10 / 100 = 8.0, shown
                        // with the 折 suffix.
                        couponTv.setText(String.format("%.1f折", (priceBeforeCoupon - priceAfterVipCoupon - couponAmount) * 10 / priceBeforeCoupon));
                    } else if (couponAmount < 0.01) {
                        mode = 1;
                        couponTv.setVisibility(View.GONE);
                        // Concatenation uses the double's default text, so a cashback of 5 shows
                        // as 5.0, not 5.00.
                        priceAfterVipCouponTv.setText("返现￥" + priceAfterVipCoupon);
                    } else {
                        mode = 0;
                        couponTv.setText(String.format("%.1f折", (priceBeforeCoupon - priceAfterVipCoupon - couponAmount) * 10 / priceBeforeCoupon));
                        priceAfterVipCouponTv.setText("返现￥" + priceAfterVipCoupon);
                    }
                    ImageLoaderUtils.getInstance().displayImage(thumbIv, obj.optString("item_main_pic"));

                    final String prefix = "惠享价￥";
                    // Modes 1 and 2 show only the final price. Mode 2 swaps the label because
                    // there is no discount to advertise.
                    if (mode > 0) {
                        SpannableStringBuilder builder = new SpannableStringBuilder((mode == 2) ? "价格￥" : prefix);
                        int startIndex = builder.length();
                        // Final price is original minus cashback minus coupon, with two decimals;
                        // 100 - 5 - 15 gives 80.00.
                        builder.append(String.format("%.2f", priceBeforeCoupon - priceAfterVipCoupon - couponAmount));
                        int endIndex = builder.length();

                        // Only the digits between the label and the end are enlarged 1.5 times and
                        // bolded. EXCLUSIVE_EXCLUSIVE keeps text appended later outside the spans.
                        builder.setSpan(new RelativeSizeSpan(1.5f), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        priceAftercouponTv.setText(builder);
                    } else {
                        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
                        int startIndex = builder.length();
                        builder.append(String.format("%.2f", priceBeforeCoupon - priceAfterVipCoupon - couponAmount));
                        int endIndex = builder.length();
                        // Mode 0 also shows the original price, separated by a space from the
                        // final one.
                        builder.append(" ");
                        int originalStart = builder.length();

                        builder.append("￥");
                        // The original price is printed unrounded through String.valueOf, so 100
                        // appears as 100.0.
                        builder.append(String.valueOf(priceBeforeCoupon));
                        int originalEnd = builder.length();

                        builder.setSpan(new RelativeSizeSpan(1.5f), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Striking the original through and greying it marks it as the price
                        // before both discounts.
                        builder.setSpan(new StrikethroughSpan(), originalStart, originalEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(0xffbebebe), originalStart, originalEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        priceAftercouponTv.setText(builder);
                    }
                    itemId = obj.optString("item_id");
                } else if (itemType.equalsIgnoreCase("item_similar")) {
                    leftBtn.setText("查看相似优惠商品");
                    msgTv.setVisibility(View.VISIBLE);
                    ((View) thumbIv.getParent()).setVisibility(View.GONE);
                    msgTv.setText(obj.optString("title"));
                    itemId = obj.optString("item_id");
                } else {
                    // An unrecognised type closes the screen without rendering anything.
                    finish();
                }
            } catch (Throwable t) {
                t.printStackTrace();
                finish();
            }
        } else {
            // Non-command path: a fixed message replaces the product card, and go will search for
            // commandText.
            leftBtn.setText("查看同类折扣商品");
            msgTv.setVisibility(View.VISIBLE);
            ((View) thumbIv.getParent()).setVisibility(View.GONE);
            msgTv.setText("您要找的商品目前没有折扣信息");
        }
    }

    @OnClick(R.id.right_btn)
    public void cancel() {
        finish();
    }

    @OnClick(R.id.left_btn)
    public void go() {
        if (isCommand) {
            // Posted before any navigation. A command without item_id gives an empty id, because
            // optString returns an empty string for a missing key.
            EventDispatcher.getInstance().post(new GuessTask(GUESSTASKTYPE.PRICE_COMPARE, itemId));
            if ("item_detail".equalsIgnoreCase(itemType)) {
                // %d needs getUserId to return an integral type, or String.format throws; pid
                // carries AdSdkInit.rewardAppId.
                String url = String.format("%s/%s/goods/%s?uid=%d&pid=%s", GuessApp.getBaseUrl(), GuessApp.getProductCode(), itemId, AppConfig.getUserInfo().getUserId(), AdSdkInit.rewardAppId);
                SurveyLauncher.startSurvey(this, url);
            } else if ("item_similar".equalsIgnoreCase(itemType)) {
                String url = String.format("%s/%s/similar/goods/%s", GuessApp.getBaseUrl(), GuessApp.getProductCode(), itemId);
                // Similar items use the options variant of the launcher, passing false and null.
                SurveyLauncher.startSurveyWithOptions(this, url, false, null);
            }
        } else {
            // URL-encoding keeps spaces and non-ASCII keywords intact in the query. A command
            // whose type matches neither branch above only posts the task.
            String url = String.format("%s/%s/search?keyword=%s", GuessApp.getBaseUrl(), GuessApp.getProductCode(), URLEncoder.encode(commandText));
            SurveyLauncher.startSurvey(this, url);
        }

        // Runs on every branch, after the next screen has been started.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // The transition is applied after super.finish, and any failure is swallowed so
            // closing never throws from here.
            overridePendingTransition(R.anim.a_entry, R.anim.a_exit);
        } catch (Throwable t) {
        }
    }
}
