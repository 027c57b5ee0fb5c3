/*
 * Shows a sign-in reward over a blurred background. The reward is either an integer count or a
 * cash amount in cents, both taken from the intent. When a goodsEntity extra is present, a goods
 * card also shows the computed pay price and the savings. onCreate binds the views and plays a
 * sound, then posts setupLayout so it runs after layout, when view heights are known and can be
 * used to position the reward block. The main button opens the goods detail page when goods are
 * present and otherwise just finishes; both paths set RESULT_OK. finish always applies a custom
 * transition.
 */
package com.zenbelix.guess.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.utils.StatusBarUtil;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GuessGoodsEntity;
import com.zenbelix.guess.app.GuessApp;
import com.zenbelix.guess.utils.SoundPlayer;
import com.zenbelix.guess.utils.SurveyLauncher;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zenbelix.guess.view.SavedMoneyView;

public class SignInResultActivity extends BaseActivity {

    /**
     * These are injected in onCreate. setupLayout reads their measured heights, which are valid
     * only once the posted runnable runs after layout.
     */
    @BindView(R.id.root)                        RelativeLayout rootView;
    @BindView(R.id.rewards_rl)                  RelativeLayout rewards_rl;
    @BindView(R.id.rewards_iv)                  ImageView rewards_iv;
    @BindView(R.id.rewards_tv)                  TextView rewards_tv;
    @BindView(R.id.rewards_got_tv)              TextView rewards_got_tv;
    @BindView(R.id.light_iv)                    ImageView light_iv;
    @BindView(R.id.shopping_virtual_goods_cl)   ConstraintLayout shopping_virtual_goods_cl;
    @BindView(R.id.shopping_virtual_goods_thumb_iv)     ImageView shopping_virtual_goods_thumb_iv;
    @BindView(R.id.shopping_virtual_goods_title_tv)     TextView shopping_virtual_goods_title_tv;
    @BindView(R.id.shopping_virtual_goods_sales_tv)     TextView shopping_virtual_goods_sales_tv;
    @BindView(R.id.shopping_virtual_goods_price_tv)     TextView shopping_virtual_goods_price_tv;
    @BindView(R.id.shopping_virtual_goods_save_view)    SavedMoneyView shopping_virtual_goods_save_view;

    /**
     * This is read from the intent in setupLayout, and null means there is no goods card.
     * getRewards calls openDetail only when it is non-null, and the card that also triggers
     * openDetail is hidden when it is null.
     */
    private GuessGoodsEntity goodsEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_result);
        ButterKnife.bind(this);

        try {
            StatusBarUtil.setColor(this, 0xc0 << 24, 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Posting defers setupLayout until the root has been laid out, so the getHeight calls
        // return real sizes instead of 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                setupLayout();
            }
        });

        SoundPlayer.getInstance().play("sound_right");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupLayout() {

        Bitmap blurBackgroundBitmap = MainActivity.getInstance().loadBlurredBackground(true);
        if (blurBackgroundBitmap != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.setBackground(new BitmapDrawable(getResources(), blurBackgroundBitmap));
            } else {
                rootView.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBackgroundBitmap));
            }
        }

        goodsEntity = getIntent().getParcelableExtra("goodsEntity");

        // This is the vertical space left after the reward block and the button. With a goods
        // card, the card's height plus 30dp and 50dp of spacing are also taken out.
        int freeSpace = rootView.getHeight() - rewards_rl.getHeight() - rewards_got_tv.getHeight();
        if (goodsEntity != null) {
            freeSpace -= shopping_virtual_goods_cl.getHeight() + AppUtils.dpToPx(30.0f) + AppUtils.dpToPx(50.0f);
        }

        // Half of the free space is taken, and two thirds of that half becomes the top margin. For
        // example, 900 px free gives 450, and then a 300 px margin above the reward block.
        freeSpace /= 2;
        ((RelativeLayout.LayoutParams) rewards_rl.getLayoutParams()).topMargin = freeSpace * 2 / 3;
        // Setting the params back requests a new layout, so the changed margin takes effect.
        rewards_rl.setLayoutParams(rewards_rl.getLayoutParams());

        int rewards = getIntent().getIntExtra("rewards", 0);
        int cash = getIntent().getIntExtra("cash", 0);
        // A positive reward count takes priority. Otherwise the cash extra, in cents, is shown
        // with two decimals, so 250 shows as +2.50 followed by its unit.
        if (rewards > 0) {
            rewards_iv.setImageResource(R.drawable.hc_power);
            rewards_tv.setText(String.format("惠豆+%d", rewards));
        } else {
            rewards_iv.setImageResource(R.drawable.hc_super_price_coupon);
            rewards_tv.setText(String.format("+%.2f元", cash / 100.00f));
        }

        // The linear interpolator makes the light image spin at a constant speed.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hc_rotate_proc);
        animation.setInterpolator(new LinearInterpolator());
        light_iv.startAnimation(animation);

        if (goodsEntity == null) {
            shopping_virtual_goods_cl.setVisibility(View.GONE);
        } else {
            // Price and discount are decimal strings rounded to whole cents ("19.99" is 1999). The
            // coupon is already in cents. For example, "20.00", "5.00" and 300 give
            // 2000-500-300 = 1200 to pay.
            int priceCent = (int) Math.round(Double.valueOf(goodsEntity.getPrice()) * 100);
            int discountPriceCent = (int) Math.round(Double.valueOf(goodsEntity.getCouponAmount()) * 100);
            int couponCent = goodsEntity.getCommissionAmount();
            int shouldPayCent = priceCent - discountPriceCent - couponCent;

            shopping_virtual_goods_cl.setVisibility(View.VISIBLE);

            // The thumbnail corners are rounded by 6dp converted to pixels.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(6)));

            Glide.with(this)
                    .load(goodsEntity.getImageUrl())
                    .apply(options)
                    .into(shopping_virtual_goods_thumb_iv);
            shopping_virtual_goods_title_tv.setText(goodsEntity.getTitle());
            shopping_virtual_goods_sales_tv.setText(String.format("销量 %d", goodsEntity.getVolume()));
            // The text is "￥" plus the amount to pay, then "￥" plus the original price. payStart
            // marks the end of the first "￥", and payEnd and priceStart mark the boundary between
            // the two parts.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("￥");
            int payStart = spannableStringBuilder.length();
            // In the 1200-cent example this appends "12.00", and "￥20.00" follows as the
            // struck-through original price.
            spannableStringBuilder.append(String.format("%.2f", shouldPayCent / 100.0));
            int payEnd = spannableStringBuilder.length();
            int priceStart = spannableStringBuilder.length();
            spannableStringBuilder.append("￥");
            spannableStringBuilder.append(goodsEntity.getPrice());
            int priceEnd = spannableStringBuilder.length();
            // The color covers the first "￥" and the pay amount, the 1.5x size covers only the
            // amount, and the strikethrough covers the second "￥" and the original price.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(0xffffe7a3), 0, payEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new RelativeSizeSpan(1.5f), payStart, payEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StrikethroughSpan(), priceStart, priceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shopping_virtual_goods_price_tv.setText(spannableStringBuilder);
            // The savings are the price minus the amount to pay, which equals discount plus
            // coupon. In the example that is 800 cents.
            shopping_virtual_goods_save_view.setNumber(priceCent - shouldPayCent);

            // When a goods card is shown, the button gets a second background.
            rewards_got_tv.setBackgroundResource(R.drawable.hc_sign_in_custom_button2_bg);
        }
    }

    @OnClick(R.id.rewards_got_tv)
    public void getRewards() {
        // The sound plays before either branch, so it plays on every tap.
        SoundPlayer.getInstance().play("sound_buy");

        // With goods, the tap opens the detail page, which itself finishes with RESULT_OK. Without
        // goods, it finishes with RESULT_OK directly.
        if (goodsEntity != null) {
            openDetail();
        } else {
            finishWithResult(true);
        }
    }

    /**
     * RESULT_OK is set only when result is true, and every call in this class passes true.
     */
    private void finishWithResult(boolean result) {
        if (result) {
            setResult(Activity.RESULT_OK);
        }

        finish();
    }

    @OnClick(R.id.shopping_virtual_goods_cl)
    public void openDetail() {
        // The detail URL joins the base URL, the product code and the goods ID, then adds the user
        // ID and rewardAppId as the uid and pid query parameters. The %d formats require integral
        // goods and user IDs.
        SurveyLauncher.startSurvey(this, String.format("%s/%s/goods/%d?uid=%d&pid=%s", GuessApp.getBaseUrl(), GuessApp.getProductCode(), goodsEntity.getGoodsId(), AppConfig.getUserInfo().getUserId(), AdSdkInit.rewardAppId));
        finishWithResult(true);
    }

    @Override
    public void finish() {
        super.finish();

        // A transition error is swallowed, and the activity still finishes because super.finish
        // has already run.
        try {
            overridePendingTransition(R.anim.hc_small_2_big, R.anim.hc_big_2_small);
        } catch (Throwable t) {

        }
    }
}
