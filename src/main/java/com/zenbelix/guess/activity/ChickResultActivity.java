package com.zenbelix.guess.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenneLin.utils.StringUtils;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GUESSRESULT;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.api.GuessEntity;
import com.zenbelix.guess.api.GuessResultEntity;
import com.zenbelix.guess.app.GuessApp;
import com.zenbelix.guess.utils.SoundPlayer;
import com.zenbelix.guess.utils.SurveyLauncher;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zenbelix.guess.view.AdFactorView;
import com.zenbelix.guess.view.LdNumberView;
import com.zenbelix.guess.view.RewardsAnimView;
import com.zenbelix.guess.view.SavedMoneyView;
import com.zenbelix.guess.view.ShoppingVirtualBubbleView;
import com.zenbelix.guess.view.WaveProgressView;

import java.util.ArrayList;
import java.util.List;

public class ChickResultActivity extends BaseActivity {
  private boolean requesting = false;
  private boolean bought = false;

  @BindView(R.id.chick_root)
  ConstraintLayout chick_root;
  @BindView(R.id.chick_basket_iv)
  ImageView chick_basket_iv;
  @BindView(R.id.chick_chick_iv)
  ImageView chick_chick_iv;
  @BindView(R.id.chick_double_iv)
  ImageView chick_double_iv;
  @BindView(R.id.chick_light_iv)
  ImageView chick_light_iv;

  @BindView(R.id.chick_result_ld_view)
  LdNumberView chick_result_ld_view;
  @BindView(R.id.chick_result_result_iv)
  ImageView chick_result_result_iv;
  @BindView(R.id.chick_result_add_hd_tv)
  TextView chick_result_add_hd_tv;
  @BindView(R.id.chick_result_extra_add_hd_tv)
  TextView chick_result_extra_add_hd_tv;
  @BindView(R.id.chick_result_hd_tv)
  TextView chick_result_hd_tv;
  @BindView(R.id.chick_result_doubled_tv)
  TextView chick_result_doubled_tv;
  @BindView(R.id.chick_result_skip_tv)
  TextView chick_result_skip_tv;
  @BindView(R.id.chick_result_go_tv)
  TextView chick_result_go_tv;
  @BindView(R.id.chick_bubble_iv)
  ImageView chick_bubble_iv;
  @BindView(R.id.chick_basket_rl)
  RelativeLayout chick_basket_rl;
  @BindView(R.id.chick_result_hb_rl)
  RelativeLayout chick_result_hb_rl;
  @BindView(R.id.chick_result_hb_iv)
  ImageView chick_result_hb_iv;
  @BindView(R.id.chick_result_hb_tip_iv)
  ImageView chick_result_hb_tip_iv;
  @BindView(R.id.chick_result_hb_wave)
  WaveProgressView chick_result_hb_wave;
  @BindView(R.id.chick_result_ground_iv)
  ImageView chick_result_ground_iv;
  @BindView(R.id.progress_sb)
  ProgressBar progress_sb;
  @BindView(R.id.chick_result_rl)
  RelativeLayout chick_result_rl;
  @BindView(R.id.chick_complete_rl)
  RelativeLayout chick_complete_rl;
  @BindView(R.id.chick_complete_go_tv)
  TextView chick_complete_go_tv;
  @BindView(R.id.chick_complete_rewards_iv)
  ImageView chick_complete_rewards_iv;
  @BindView(R.id.chick_complete_rewards_anim_iv)
  ImageView chick_complete_rewards_anim_iv;
  @BindView(R.id.chick_complete_rewards_tv)
  TextView chick_complete_rewards_tv;
  @BindView(R.id.chick_complete_ad_tv)
  AdFactorView chick_complete_ad_tv;
  @BindView(R.id.chick_complete_light_iv)
  ImageView chick_complete_light_iv;
  @BindView(R.id.shopping_virtual_cl)
  ConstraintLayout shopping_virtual_cl;
  @BindView(R.id.shopping_virtual_guide_thumb_iv)
  ImageView shopping_virtual_guide_thumb_iv;
  @BindView(R.id.shopping_virtual_guide_go_tv)
  TextView shopping_virtual_guide_go_tv;
  @BindView(R.id.shopping_virtual_guide_cl)
  ConstraintLayout shopping_virtual_guide_cl;
  @BindView(R.id.shopping_virtual_person_iv)
  ImageView shopping_virtual_person_iv;
  @BindView(R.id.shopping_virtual_cart_iv)
  ImageView shopping_virtual_cart_iv;
  @BindView(R.id.shopping_virtual_goods_cl)
  ConstraintLayout shopping_virtual_goods_cl;
  @BindView(R.id.shopping_virtual_giveup_go_tv)
  TextView shopping_virtual_giveup_go_tv;
  @BindView(R.id.shopping_virtual_buy_go_tv)
  TextView shopping_virtual_buy_go_tv;
  @BindView(R.id.shopping_virtual_goods_thumb_iv)
  ImageView shopping_virtual_goods_thumb_iv;
  @BindView(R.id.shopping_virtual_goods_title_tv)
  TextView shopping_virtual_goods_title_tv;
  @BindView(R.id.shopping_virtual_goods_sales_tv)
  TextView shopping_virtual_goods_sales_tv;
  @BindView(R.id.shopping_virtual_goods_price_tv)
  TextView shopping_virtual_goods_price_tv;
  @BindView(R.id.shopping_virtual_goods_save_view)
  SavedMoneyView shopping_virtual_goods_save_view;
  @BindView(R.id.shopping_virtual_hgbj_tv)
  TextView shopping_virtual_hgbj_tv;
  @BindView(R.id.shopping_virtual_jrsq_tv)
  TextView shopping_virtual_jrsq_tv;
  @BindView(R.id.shopping_virtual_bubble_view)
  ShoppingVirtualBubbleView shopping_virtual_bubble_view;

  private GuessEntity guessEntity;
  private GuessResultEntity resultEntity;
  private int skipCountdown = 3;
  private int rewardType = 0;
  private boolean animating = false;
  private boolean rewardClaimed = false;
  private boolean overBudget = false;
  private int personImage;

  /**
   * Ticks once a second starting from skipCountdown 3: "2 s" after 1 s, "1 s" after 2 s. At 0 the
   * label switches to the give-up text and the task stops reposting itself.
   */
  private Runnable skipCountdownTask = new Runnable() {
    @Override
    public void run() {
      skipCountdown--;
      if (skipCountdown > 0) {
        chick_result_skip_tv.setText(String.format("%d s", skipCountdown));
        chick_result_skip_tv.postDelayed(this, 1000);
      } else {
        if (resultEntity.getResult() == GUESSRESULT.GUESS_SUCCESS.getValue()) {
          chick_result_skip_tv.setText("放弃2倍奖励，继续下一商品");
        } else {
          chick_result_skip_tv.setText("放弃连对，继续下一商品");
        }
      }
    }
  };

  /**
   * Runs when the ad returns a non-zero "result". Type 4 forces the skip, 1 skips or resets
   * without a click, and 3 submits the ad result. Any other type, including 2 from go(), just
   * closes.
   */
  private void onAdResultBack() {
    if (rewardType == 4){
      forceSkipAd(false);
    } else if (rewardType == 1) {
      submitSkipOrReset(false);
    } else if (rewardType == 3) {
      submitAdResult(false);
    } else {
      finishWithResult(false);
    }
  }

  /**
   * Opens the reward ad; the type decides what happens when the ad returns
   * (1 skip/reset after a wrong guess, 3 submit ad result, 4 forced skip, other finish).
   */
  private void showRewardAd(int type) {
    if (requesting) {
      return;
    }
    // rewardType is read only when the ad screen returns. onActivityResult clears requesting for
    // request code 10000.
    rewardType = type;
    RewardAdProxyActivity.startForActivity(this, guessEntity.getAdConfig());
    requesting = true;
  }

  private void bindGoodsCard() {
    // Decimal price strings are rounded to whole cents, e.g. "12.50" -> 1250 and "8.00" -> 800,
    // so the saved-money view below gets 450.
    int originalPrice = (int) Math.round(100.0 * Double.valueOf(guessEntity.getGoods().getPrice()));
    int price = (int) Math.round(100.0 * Double.valueOf(guessEntity.getGoods().getFinalPrice()));
    // Virtual total and saved amounts are divided by 100 and shown with two decimals: 1234 -> "12.34".
    shopping_virtual_hgbj_tv.setText(String.format("%.2f", GameState.getInstance().getVirtualTotalAmount() / 100.0));
    shopping_virtual_jrsq_tv.setText(String.format("%.2f", GameState.getInstance().getVirtualSavedAmount() / 100.0));

    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(6)));
    Glide.with(this).load(guessEntity.getGoods().getImageUrl()).apply(options).into(shopping_virtual_goods_thumb_iv);
    shopping_virtual_goods_title_tv.setText(guessEntity.getGoods().getTitle());
    shopping_virtual_goods_sales_tv.setText(String.format("销量 %d", resultEntity.getItemSellCount()));
    SpannableStringBuilder ssb = new SpannableStringBuilder("￥");
    int priceStart = ssb.length();
    ssb.append(guessEntity.getGoods().getFinalPrice());
    int priceEnd = ssb.length();
    int originalPriceStart = ssb.length();
    ssb.append("￥");
    ssb.append(guessEntity.getGoods().getPrice());
    int originalPriceEnd = ssb.length();
    // The text is "￥" + getFinalPrice() + "￥" + getPrice(). The colour runs from 0 to the end
    // of the first price, the 1.5x size covers only getFinalPrice(), and the strike covers the second
    // "￥" and getPrice(). With "8.00" and "12.50" that is colour 0–5, size 1–5 and strike
    // 5–11.
    ssb.setSpan(new ForegroundColorSpan(0xFFFFE7A3), 0, priceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new RelativeSizeSpan(1.5f), priceStart, priceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new StrikethroughSpan(), originalPriceStart, originalPriceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    shopping_virtual_goods_price_tv.setText(ssb);
    shopping_virtual_goods_save_view.setNumber(originalPrice - price);
    // overBudget is set only when the price is above getVirtualTotalAmount(). In that case buy() opens the
    // invite page instead of posting a purchase.
    if (price > GameState.getInstance().getVirtualTotalAmount()) {
      overBudget = true;
      shopping_virtual_goods_cl.setVisibility(View.VISIBLE);
      shopping_virtual_guide_cl.setVisibility(View.GONE);
      shopping_virtual_guide_go_tv.setVisibility(View.GONE);
      // When getInviteTaskRewarded() is 1 the buy button is greyed and disabled, so only give-up is left.
      if (resultEntity.getInviteTaskRewarded() == 1) {
        shopping_virtual_buy_go_tv.setBackgroundResource(R.drawable.shopping_et_btn_buy_gray);
        shopping_virtual_buy_go_tv.setEnabled(false);
      } else {
        shopping_virtual_buy_go_tv.setBackgroundResource(R.drawable.shopping_et_btn_buy);
      }
    } else if (guessEntity.getReward() == 0) {
      shopping_virtual_goods_cl.setVisibility(View.INVISIBLE);
      shopping_virtual_guide_cl.setVisibility(View.VISIBLE);
      shopping_virtual_guide_go_tv.setVisibility(View.VISIBLE);
      shopping_virtual_giveup_go_tv.setVisibility(View.GONE);
      shopping_virtual_buy_go_tv.setVisibility(View.GONE);
      setPersonImage(R.drawable.icon_ruledog);
      return;
    } else {
      shopping_virtual_guide_cl.setVisibility(View.GONE);
      shopping_virtual_goods_cl.setVisibility(View.VISIBLE);
      // With no virtual saved amount and a reward of 10 or more, give-up and buy hide. The guide button
      // stays, and because the guide card is gone, join() sends its tap to requestBuy().
      if (GameState.getInstance().getVirtualSavedAmount() <= 0 && guessEntity.getReward() >= 10) {
        shopping_virtual_giveup_go_tv.setVisibility(View.GONE);
        shopping_virtual_buy_go_tv.setVisibility(View.GONE);
        shopping_virtual_guide_go_tv.setBackgroundResource(R.drawable.shopping_et_btn_invite);
      } else {
        shopping_virtual_guide_go_tv.setVisibility(View.GONE);
      }
    }

    setPersonImage(R.drawable.icon_wait);
  }

  private void requestBuy() {
    // Blocked after a successful purchase, while any request is outstanding, and while an
    // animation runs.
    if (bought || requesting || animating) {
      return;
    }
    // requesting is set after the call is posted and cleared by both callbacks. While it is set,
    // further buy, skip, ad-submit and ad-open calls return at once.
    GuessApi.postVirtualBuy(new GuessApi.ApiCallback() {
      @Override
      public void onSuccess(Object result) {
        requesting = false;
        // The callback result is the deducted price, which the bubble shows during the buy
        // animation.
        purchaseGoods((Integer) result);
      }

      @Override
      public void onFailure(String message) {
        requesting = false;
        playGiveUpAnimation();
        Toast.makeText(ChickResultActivity.this, "~购买失败~", Toast.LENGTH_SHORT).show();
      }
    });
    requesting = true;
  }

  private void purchaseGoods(int price) {
    SoundPlayer.getInstance().play("sound_buy");
    bought = true;
    playBuyGoodsAnimation(price);
  }

  private void openInviteLink() {
    SurveyLauncher.startSurvey(this,
        String.format("%s/%s/hc/invite?task=1",
            GuessApp.getBaseUrl(), GuessApp.getProductCode()));
    playGiveUpAnimation();
  }

  private void playBuyGoodsAnimation(int price) {
    final List<Animator> elements = new ArrayList<>();
    elements.add(ObjectAnimator.ofFloat(shopping_virtual_goods_cl, "scaleX", 1.0f, 0.0f));
    elements.add(ObjectAnimator.ofFloat(shopping_virtual_goods_cl, "scaleY", 1.0f, 0.0f));
    elements.add(ObjectAnimator.ofFloat(shopping_virtual_goods_cl, "alpha", 1.0f, 0.5f));

    // Centres are taken in global coordinates. The card travels the straight line from its own
    // centre to the cart's centre.
    Path path = new Path();
    Rect bound = new Rect();
    shopping_virtual_goods_cl.getGlobalVisibleRect(bound);
    path.moveTo(bound.centerX(), bound.centerY());
    shopping_virtual_cart_iv.getGlobalVisibleRect(bound);
    path.lineTo(bound.centerX(), bound.centerY());
    final PathMeasure measure = new PathMeasure(path, false);
    ValueAnimator animator = ValueAnimator.ofFloat(0, measure.getLength());
    final float[] currentPosition = new float[2];
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is a distance along the path, from 0 to its length, not a 0–1
        // fraction.
        float distance = (float)animation.getAnimatedValue();
        measure.getPosTan(distance, currentPosition, null);
        // Half the size is subtracted so the card's centre, not its corner, follows the path.
        shopping_virtual_goods_cl.setX(currentPosition[0] - shopping_virtual_goods_cl.getWidth() / 2);
        shopping_virtual_goods_cl.setY(currentPosition[1] - shopping_virtual_goods_cl.getHeight() / 2);
      }
    });
    elements.add(animator);

    if (shopping_virtual_guide_go_tv.getVisibility() == View.VISIBLE) {
      elements.add(ObjectAnimator.ofFloat(shopping_virtual_guide_go_tv, "alpha", 1.0f, 0.0f));
    } else {
      elements.add(ObjectAnimator.ofFloat(shopping_virtual_giveup_go_tv, "alpha", 1.0f, 0.0f));
      elements.add(ObjectAnimator.ofFloat(shopping_virtual_buy_go_tv, "alpha", 1.0f, 0.0f));
    }

    final AnimatorSet shrinkSet = new AnimatorSet();
    shrinkSet.playTogether(elements);
    shrinkSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        setPersonImage(R.drawable.icon_happy);
      }
    });

    shopping_virtual_bubble_view.setVisibility(View.VISIBLE);
    shopping_virtual_bubble_view.showDecimalValue(price, R.drawable.pice_color_sub);
    shopping_virtual_bubble_view.setAlpha(0.0f);
    List<Animator> revealing = new ArrayList<>();
    revealing.add(ObjectAnimator.ofFloat(shopping_virtual_bubble_view, "alpha", 0.0f, 1.0f));
    // A positive taskCash means the completion panel is active, so its button is revealed instead of
    // the result button.
    if (resultEntity.getTaskCash() > 0) {
      chick_complete_go_tv.setVisibility(View.VISIBLE);
      chick_complete_go_tv.setAlpha(0.0f);
      revealing.add(ObjectAnimator.ofFloat(chick_complete_go_tv, "alpha", 0.0f, 1.0f));
    } else {
      chick_result_go_tv.setVisibility(View.VISIBLE);
      chick_result_go_tv.setAlpha(0.0f);
      revealing.add(ObjectAnimator.ofFloat(chick_result_go_tv, "alpha", 0.0f, 1.0f));
    }
    AnimatorSet revealSet = new AnimatorSet();
    revealSet.playTogether(revealing);

    final AnimatorSet phases = new AnimatorSet();
    // setDuration on the outer set gives 700 ms to each child. The two phases run one after the
    // other, about 1.4 s in total.
    phases.setDuration(700);
    phases.setInterpolator(new AccelerateDecelerateInterpolator());
    phases.playSequentially(shrinkSet, revealSet);
    phases.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
        shopping_virtual_goods_cl.setVisibility(View.GONE);
        shopping_virtual_giveup_go_tv.setVisibility(View.GONE);
        shopping_virtual_buy_go_tv.setVisibility(View.GONE);
        shopping_virtual_guide_go_tv.setVisibility(View.GONE);

        // The skip countdown starts only on the result panel, with doubleReward 0 and a score above 2.
        // These are the same conditions that make go() offer the double-reward ad.
        if (resultEntity.getTaskCash() <= 0 && resultEntity.getDoubleReward() == 0 && guessEntity.getScore() > 2) {
          chick_result_skip_tv.setVisibility(View.VISIBLE);
          chick_result_skip_tv.setText(String.format("%d s", skipCountdown));
          chick_result_skip_tv.postDelayed(skipCountdownTask, 1000);
        }

        // Refreshed after the purchase so the labels show the new virtual total and saved amounts.
        shopping_virtual_hgbj_tv.setText(String.format("%.2f", GameState.getInstance().getVirtualTotalAmount() / 100.0));
        shopping_virtual_jrsq_tv.setText(String.format("%.2f", GameState.getInstance().getVirtualSavedAmount() / 100.0));
      }
    });
    phases.start();
    // animating is set after start() and cleared by the end listener. While it is set, taps on go,
    // skip, reward, give-up, guide and goods are ignored.
    animating = true;
  }

  private void playGuideSlideIn() {
    if (animating) {
      return;
    }

    List<Animator> sliding = new ArrayList<>();
    sliding.add(ObjectAnimator.ofFloat(shopping_virtual_guide_go_tv, "alpha", 1.0f, 0.0f));
    shopping_virtual_giveup_go_tv.setVisibility(View.VISIBLE);
    shopping_virtual_giveup_go_tv.setAlpha(0.0f);
    shopping_virtual_buy_go_tv.setVisibility(View.VISIBLE);
    shopping_virtual_buy_go_tv.setAlpha(0.0f);
    final AnimatorSet buttons = new AnimatorSet();
    buttons.playTogether(
        ObjectAnimator.ofFloat(shopping_virtual_giveup_go_tv, "alpha", 0.0f, 1.0f),
        ObjectAnimator.ofFloat(shopping_virtual_buy_go_tv, "alpha", 0.0f, 1.0f)
    );
    buttons.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        // The person switches to waiting as soon as the buttons start to appear.
        setPersonImage(R.drawable.icon_wait);
      }
    });
    // This chain fades the guide button out, then fades give-up and buy in. With 700 ms applied to
    // each step it takes about 1.4 s, while the slides take 0.7 s.
    sliding.add(buttons);
    final AnimatorSet fadeChain = new AnimatorSet();
    fadeChain.playSequentially(sliding);

    List<Animator> swapping = new ArrayList<>();
    swapping.add(fadeChain);
    // The guide card slides left by its right edge while the goods card starts shifted right by
    // its own right edge. The two swap places in 700 ms.
    swapping.add(ObjectAnimator.ofFloat(shopping_virtual_guide_cl, "translationX", 0.0f, -1 * shopping_virtual_guide_cl.getRight()));
    shopping_virtual_goods_cl.setVisibility(View.VISIBLE);
    shopping_virtual_goods_cl.setTranslationX(shopping_virtual_goods_cl.getRight());
    swapping.add(ObjectAnimator.ofFloat(shopping_virtual_goods_cl, "translationX", shopping_virtual_goods_cl.getRight(), 0.0f));

    final AnimatorSet swapSet = new AnimatorSet();
    swapSet.setDuration(700);
    swapSet.setInterpolator(new AccelerateDecelerateInterpolator());
    swapSet.playTogether(swapping);
    swapSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
        shopping_virtual_guide_cl.setVisibility(View.GONE);
        shopping_virtual_guide_go_tv.setVisibility(View.GONE);
      }
    });
    swapSet.start();
    animating = true;
  }

  private void submitSkipOrReset(boolean skip) {
    if (requesting) {
      return;
    }
    // skip is true only from the skip label. It is false when the reset follows an ad or a zero
    // score.
    GuessApi.postSkip(guessEntity.getTaskId(), false, skip, new GuessApi.ApiCallback() {
      @Override
      public void onSuccess(Object result) {
        requesting = false;
        finishWithResult(false);
      }

      @Override
      public void onFailure(String message) {
        requesting = false;
        Toast.makeText(ChickResultActivity.this, "~猜错跳过、重置失败~", Toast.LENGTH_SHORT).show();
      }
    });
    requesting = true;
  }

  private void forceSkipAd(boolean click) {
    if (requesting) {
      return;
    }
    GuessApi.postSkipGuessFailLimit(click, new GuessApi.ApiCallback() {
      @Override
      public void onSuccess(Object result) {
        requesting = false;
        finishWithResult(false);
      }

      @Override
      public void onFailure(String message) {
        requesting = false;
        Toast.makeText(ChickResultActivity.this, "~强制看广告跳过失败~", Toast.LENGTH_SHORT).show();
      }
    });
    requesting = true;
  }

  /**
   * Doubled and transfer results keep this screen open; any other result closes it.
   */
  private void submitAdResult(boolean click) {
    if (requesting) {
      return;
    }
    GuessApi.postAd(guessEntity.getTaskId(), click, new GuessApi.ApiCallback() {
      @Override
      public void onSuccess(Object data) {
        requesting = false;
        GuessResultEntity result = (GuessResultEntity) data;
        if (result.getResult() == GUESSRESULT.GUESS_DOUBLED.getValue()) {
          showDoubledReward(result);
        } else if (result.getResult() == GUESSRESULT.GUESS_TRANSFER_REWARD_TO_CASH.getValue()) {
          showTransferReward(result);
        } else {
          finishWithResult(false);
        }
      }

      @Override
      public void onFailure(String message) {
        requesting = false;
        Toast.makeText(ChickResultActivity.this, "~广告提交失败~", Toast.LENGTH_SHORT).show();
      }
    });
    requesting = true;
  }

  private void showDoubledReward(GuessResultEntity result) {
    SoundPlayer.getInstance().play("sound_right");

    // taskCash and extraInfo are copied so that getReward() and the next-button choice see the new
    // amounts.
    resultEntity.setTaskCash(result.getTaskCash());
    resultEntity.setExtraInfo(result.getExtraInfo());
    // Both amounts are shown doubled, e.g. an amount of 5 -> "+10".
    chick_result_add_hd_tv.setText("+" + result.getRewards() * 2);
    chick_result_extra_add_hd_tv.setText("连对+" + result.getExtraRewards() * 2);
    chick_result_hd_tv.setText(String.format("%d/%d惠豆", GameState.getInstance().getToplistSuccessItemThreshold(), GameState.getInstance().getCurRewardThreshold()));
    chick_result_hb_wave.setMax(GameState.getInstance().getCurRewardThreshold());
    chick_result_hb_wave.setProgress(GameState.getInstance().getToplistSuccessItemThreshold());

    // A positive taskCash switches to the completion panel; otherwise the double offer is animated on
    // the result panel.
    if (result.getTaskCash() > 0) {
      chick_result_rl.setVisibility(View.GONE);
      chick_complete_rl.setVisibility(View.VISIBLE);
      chick_result_hb_tip_iv.setImageResource(R.drawable.chick_hint_hd_2);
      chick_result_hd_tv.setText(String.format("￥%.2f", GameState.getInstance().getRemainRewards() / 100.0));
      chick_complete_rewards_tv.setText(String.format("+%.2f元", result.getTaskCash() / 100.0));
      chick_complete_ad_tv.setVisibility(View.GONE);
      Animation rotation = AnimationUtils.loadAnimation(ChickResultActivity.this, R.anim.chick_rotation);
      rotation.setInterpolator(new LinearInterpolator());
      chick_complete_light_iv.startAnimation(rotation);
    } else {
      showDoubleOffer();
    }
  }

  private void showTransferReward(GuessResultEntity result) {
    SoundPlayer.getInstance().play("sound_right");

    // Storing the transfer result makes getReward() take the fly-and-claim path.
    resultEntity.setResult(result.getResult());
    resultEntity.setTaskCash(result.getTaskCash());
    resultEntity.setExtraInfo(result.getExtraInfo());
    // The label first shows remainRewards minus the incoming taskCash, 1500 and 300 -> "￥12.00". The
    // fly animation then flashes "+3.00" and settles on "￥15.00".
    chick_result_hd_tv.setText(String.format("￥%.2f", (GameState.getInstance().getRemainRewards() - result.getTaskCash()) / 100.0));
    chick_complete_rewards_tv.setText(String.format("+%.2f元", result.getTaskCash() / 100.0));
    if (StringUtils.isNotEmpty(result.getExtraInfo())) {
      chick_complete_ad_tv.setFactor(result.getExtraInfo());
      chick_complete_ad_tv.setVisibility(View.VISIBLE);
    }
    chick_complete_go_tv.setBackgroundResource(R.drawable.chick_et_btn_finish);
  }

  private void playRewardFlyAnimation(final RewardsAnimView.OnFinishListener onFinish) {
    SoundPlayer.getInstance().play("sound_buy");

    int[] location = new int[2];
    chick_complete_rl.getLocationInWindow(location);
    Rect source = new Rect();
    chick_complete_rewards_iv.getGlobalVisibleRect(source);
    Rect destination = new Rect();
    chick_result_hb_rl.getGlobalVisibleRect(destination);

    // Centres are made relative to chick_complete_rl's window position before being used with
    // setX/setY.
    final float startX = source.centerX() - location[0];
    final float startY = source.centerY() - location[1];
    final float endX = destination.centerX() - location[0];
    final float endY = destination.centerY() - location[1];

    chick_complete_rewards_anim_iv.setVisibility(View.VISIBLE);
    chick_complete_rewards_anim_iv.setX(startX - chick_complete_rewards_anim_iv.getWidth() / 2);
    chick_complete_rewards_anim_iv.setY(startY - chick_complete_rewards_anim_iv.getHeight() / 2);

    final ValueAnimator fly = ValueAnimator.ofFloat(0, 1);
    fly.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float percent = (float) valueAnimator.getAnimatedValue();
        float x = (endX - startX) * percent;
        float y = (endY - startY) * percent;
        chick_complete_rewards_anim_iv.setX(startX - chick_complete_rewards_anim_iv.getWidth() / 2 + x);
        chick_complete_rewards_anim_iv.setY(startY - chick_complete_rewards_anim_iv.getHeight() / 2 + y);
      }
    });
    List<Animator> moving = new ArrayList<>();
    moving.add(fly);
    moving.add(ObjectAnimator.ofFloat(chick_complete_rewards_anim_iv, "scaleX", 1.0f, 0.0f));
    moving.add(ObjectAnimator.ofFloat(chick_complete_rewards_anim_iv, "scaleY", 1.0f, 0.0f));
    moving.add(ObjectAnimator.ofFloat(chick_complete_rewards_anim_iv, "alpha", 1.0f, 0.8f));

    AnimatorSet flySet = new AnimatorSet();
    flySet.setDuration(1000);
    flySet.playTogether(moving);

    // The label fades out in 300 ms, switches to "+taskCash", and fades in. After a 500 ms wait it
    // fades out, switches back to the remainRewards value, and fades in. That is 1.7 s, longer than
    // the 1 s flight, so onFinish runs after about 1.7 s. A taskCash of 300 shows "+3.00".
    List<Animator> labelSteps = new ArrayList<>();
    ObjectAnimator hideBalance = ObjectAnimator.ofFloat(chick_result_hd_tv, "alpha", 1.0f, 0.0f);
    hideBalance.setDuration(300);
    hideBalance.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        chick_result_hd_tv.setText(String.format("+%.2f", resultEntity.getTaskCash() / 100.0));
      }
    });
    labelSteps.add(hideBalance);
    ObjectAnimator showTotal = ObjectAnimator.ofFloat(chick_result_hd_tv, "alpha", 0.0f, 1.0f);
    showTotal.setDuration(300);
    labelSteps.add(showTotal);
    ObjectAnimator hideTotal = ObjectAnimator.ofFloat(chick_result_hd_tv, "alpha", 1.0f, 0.0f);
    hideTotal.setStartDelay(500);
    hideTotal.setDuration(300);
    hideTotal.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        chick_result_hd_tv.setText(String.format("￥%.2f", GameState.getInstance().getRemainRewards() / 100.0));
      }
    });
    labelSteps.add(hideTotal);
    ObjectAnimator showBalance = ObjectAnimator.ofFloat(chick_result_hd_tv, "alpha", 0.0f, 1.0f);
    showBalance.setDuration(300);
    labelSteps.add(showBalance);
    AnimatorSet labelSet = new AnimatorSet();
    labelSet.playSequentially(labelSteps);

    AnimatorSet rewardSet = new AnimatorSet();
    rewardSet.playTogether(flySet, labelSet);
    rewardSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
        if (onFinish != null) {
          onFinish.onFinish();
        }
      }
    });
    rewardSet.start();

    // The static icon and the rotating light are hidden once the copy starts flying, so only the
    // copy is seen.
    chick_complete_rewards_iv.setVisibility(View.INVISIBLE);
    chick_complete_light_iv.clearAnimation();
    chick_complete_light_iv.setVisibility(View.INVISIBLE);
    animating = true;
  }

  private void showDoubleOffer() {
    Resources resources = getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    final int pixels = metrics.heightPixels;
    final float density = metrics.density;
    // Screen height in dp, e.g. 1280 px at density 2.0 -> 640. Under 700, the end listener sets
    // the go button's top margin to 310 dp and the ground's to -80 dp.
    final int heightDp = (int)(pixels / density);

    List<Animator> fadingOut = new ArrayList<>();
    // Phase one fades skip and go out over 700 ms, accelerating. Its end listener restyles go
    // before phase two fades it back in together with the double image and text.
    fadingOut.add(ObjectAnimator.ofFloat(chick_result_skip_tv, "alpha", 1.0f, 0.0f));
    fadingOut.add(ObjectAnimator.ofFloat(chick_result_go_tv, "alpha", 1.0f, 0.0f));
    final AnimatorSet fadeOutSet = new AnimatorSet();
    fadeOutSet.setDuration(700);
    fadeOutSet.setInterpolator(new AccelerateInterpolator());
    fadeOutSet.playTogether(fadingOut);
    fadeOutSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        chick_result_skip_tv.setVisibility(View.GONE);
        chick_result_go_tv.setBackgroundResource(R.drawable.chick_btn);
        if (heightDp < 700) {
          RelativeLayout.LayoutParams goParams = (RelativeLayout.LayoutParams) chick_result_go_tv.getLayoutParams();
          goParams.topMargin = AppUtils.dpToPx(-60 + 370);
          chick_result_go_tv.setLayoutParams(goParams);
          RelativeLayout.LayoutParams groundParams = (RelativeLayout.LayoutParams) chick_result_ground_iv.getLayoutParams();
          groundParams.topMargin = AppUtils.dpToPx(24 - 104);
          chick_result_ground_iv.setLayoutParams(groundParams);
        }
      }
    });

    List<Animator> fadingIn = new ArrayList<>();
    AnimatorSet fadeInSet = new AnimatorSet();
    chick_result_doubled_tv.setVisibility(View.VISIBLE);
    chick_result_doubled_tv.setAlpha(0.0f);
    chick_double_iv.setVisibility(View.VISIBLE);
    chick_double_iv.setAlpha(0.0f);
    fadingIn.add(ObjectAnimator.ofFloat(chick_double_iv, "alpha", 0.0f, 1.0f));
    fadingIn.add(ObjectAnimator.ofFloat(chick_result_go_tv, "alpha", 0.0f, 1.0f));
    fadingIn.add(ObjectAnimator.ofFloat(chick_result_doubled_tv, "alpha", 0.0f, 1.0f));
    fadeInSet.setDuration(700);
    fadeInSet.setInterpolator(new DecelerateInterpolator());
    fadeInSet.playTogether(fadingIn);

    final AnimatorSet offerSet = new AnimatorSet();
    offerSet.playSequentially(fadeOutSet, fadeInSet);
    offerSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
      }
    });
    offerSet.start();
    animating = true;
  }

  /**
   * RESULT_OK is set only when a reward was claimed; otherwise the caller receives the default
   * result.
   */
  private void finishWithResult(boolean reward) {
    if (reward) {
      setResult(Activity.RESULT_OK);
    }
    finish();
  }

  /**
   * personImage remembers the last resource id, so a repeated call does not restart the frame
   * animation. It starts at 0, which no resource id uses, so the first call always sets the image.
   * The drawable must be an AnimationDrawable or the cast fails.
   */
  private void setPersonImage(int image) {
    if (personImage != image) {
      personImage = image;
      shopping_virtual_person_iv.setImageResource(image);
      ((AnimationDrawable)shopping_virtual_person_iv.getDrawable()).start();
    }
  }

  /**
   * Shrinks the goods card and fades its buttons, then shows the balance bubble and the next
   * button. Used by give-up, a failed purchase and the invite link; ignored while another
   * animation runs.
   */
  private void playGiveUpAnimation() {
    if (animating) {
      return;
    }
    final AnimatorSet shrinkSet = new AnimatorSet();
    shrinkSet.playTogether(
        ObjectAnimator.ofFloat(shopping_virtual_goods_cl, "alpha", 1.0f, 0.0f),
        ObjectAnimator.ofFloat(shopping_virtual_goods_cl, "scaleX", 1.0f, 0.0f),
        ObjectAnimator.ofFloat(shopping_virtual_goods_cl, "scaleY", 1.0f, 0.0f),
        ObjectAnimator.ofFloat(shopping_virtual_giveup_go_tv, "alpha", 1.0f, 0.0f),
        ObjectAnimator.ofFloat(shopping_virtual_buy_go_tv, "alpha", 1.0f, 0.0f)
    );
    shrinkSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        setPersonImage(R.drawable.icon_ruledog);
      }
    });

    shopping_virtual_bubble_view.setVisibility(View.VISIBLE);
    shopping_virtual_bubble_view.showIntValue(GameState.getInstance().getVirtualBuyCount(), R.drawable.pice_color);
    shopping_virtual_bubble_view.setAlpha(0.0f);
    List<Animator> revealing = new ArrayList<>();
    revealing.add(ObjectAnimator.ofFloat(shopping_virtual_bubble_view, "alpha", 0.0f, 1.0f));
    if (resultEntity.getTaskCash() > 0) {
      chick_complete_go_tv.setVisibility(View.VISIBLE);
      chick_complete_go_tv.setAlpha(0.0f);
      revealing.add(ObjectAnimator.ofFloat(chick_complete_go_tv, "alpha", 0.0f, 1.0f));
    } else {
      chick_result_go_tv.setVisibility(View.VISIBLE);
      chick_result_go_tv.setAlpha(0.0f);
      revealing.add(ObjectAnimator.ofFloat(chick_result_go_tv, "alpha", 0.0f, 1.0f));
    }
    final AnimatorSet revealSet = new AnimatorSet();
    revealSet.playTogether(revealing);

    final AnimatorSet phases = new AnimatorSet();
    phases.setDuration(700);
    // 700 ms applies to each of the two phases, about 1.4 s in total.
    phases.setInterpolator(new AccelerateDecelerateInterpolator());
    phases.playSequentially(shrinkSet, revealSet);
    phases.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
        shopping_virtual_goods_cl.setVisibility(View.GONE);
        shopping_virtual_giveup_go_tv.setVisibility(View.GONE);
        shopping_virtual_buy_go_tv.setVisibility(View.GONE);

        if (resultEntity.getTaskCash() <= 0 && resultEntity.getDoubleReward() == 0 && guessEntity.getScore() > 2) {
          chick_result_skip_tv.setVisibility(View.VISIBLE);
          chick_result_skip_tv.setText(String.format("%d s", skipCountdown));
          chick_result_skip_tv.postDelayed(skipCountdownTask, 1000);
        }
      }
    });
    phases.start();
    animating = true;
  }

  private void initResult() {
    // Both entities must be present in the intent; "showGoods" defaults to true.
    guessEntity = getIntent().getParcelableExtra("guessEntity");
    resultEntity = getIntent().getParcelableExtra("resultEntity");
    boolean showRecommend = getIntent().getBooleanExtra("showGoods", true);
    // Reuses the main screen's background bitmap when there is one. setBackground needs API 16;
    // older devices use the deprecated setter.
    Bitmap bitmap = MainActivity.getInstance().loadBlurredBackground(true);
    if (bitmap != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        chick_root.setBackground(new BitmapDrawable(getResources(), bitmap));
      } else {
        chick_root.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
      }
    }
    chick_result_hb_wave.setMax(GameState.getInstance().getCurRewardThreshold());
    chick_result_hb_wave.setProgress(GameState.getInstance().getToplistSuccessItemThreshold());
    chick_result_hd_tv.setText(String.format("%d/%d惠豆", GameState.getInstance().getToplistSuccessItemThreshold(), GameState.getInstance().getCurRewardThreshold()));
    if (resultEntity.getResult() == GUESSRESULT.GUESS_SUCCESS.getValue()) {
      SoundPlayer.getInstance().play("sound_right");

      // A correct guess shows the score including this win (score + 1); a wrong guess shows the
      // unchanged score.
      chick_result_ld_view.setNumber(guessEntity.getScore() + 1, true);
      chick_result_result_iv.setImageResource(R.drawable.chick_result_result_2);
      chick_result_add_hd_tv.setText("+" + resultEntity.getRewards());
      if (resultEntity.getExtraRewards() > 0) {
        chick_result_extra_add_hd_tv.setText("连对+" + resultEntity.getExtraRewards());
      } else {
        chick_result_extra_add_hd_tv.setVisibility(View.GONE);
      }
      if (resultEntity.getTaskCash() > 0) {
        chick_result_rl.setVisibility(View.GONE);
        chick_complete_rl.setVisibility(View.VISIBLE);
        chick_result_hb_tip_iv.setImageResource(R.drawable.chick_hint_hd_2);
        chick_result_hd_tv.setText(String.format("￥%.2f", GameState.getInstance().getRemainRewards() / 100.0));
        chick_complete_rewards_tv.setText(String.format("+%.2f元", resultEntity.getTaskCash() / 100.0));
        chick_complete_ad_tv.setVisibility(View.GONE);
        chick_complete_go_tv.setVisibility(View.INVISIBLE);
        Animation rotation = AnimationUtils.loadAnimation(ChickResultActivity.this, R.anim.chick_rotation);
        rotation.setInterpolator(new LinearInterpolator());
        chick_complete_light_iv.startAnimation(rotation);
      } else {
        progress_sb.setMax(GameState.getInstance().getCurRewardThreshold());
        progress_sb.setProgress(GameState.getInstance().getToplistSuccessItemThreshold());
        // Scores 0 and 1 each get their own bubble; any higher score hides it.
        if (guessEntity.getScore() == 0) {
          chick_bubble_iv.setImageResource(R.drawable.chick_bubble_info_1);
        } else if (guessEntity.getScore() != 1) {
          chick_bubble_iv.setVisibility(View.GONE);
        } else {
          chick_bubble_iv.setImageResource(R.drawable.chick_bubble_info_2);
        }
        chick_chick_iv.setImageResource(R.drawable.chick_reward);
        if (resultEntity.getDoubleReward() == 1) {
          chick_double_iv.setVisibility(View.VISIBLE);
          chick_result_go_tv.setBackgroundResource(R.drawable.chick_btn);
        } else if (guessEntity.getScore() > 2) {
          chick_result_go_tv.setBackgroundResource(R.drawable.chick_et_btn_finish_take);
        } else {
          chick_result_go_tv.setBackgroundResource(R.drawable.chick_btn);
        }
        // Go and skip stay hidden until the goods card is bought or given up. Without a goods card
        // they are shown at once below.
        chick_result_go_tv.setVisibility(View.INVISIBLE);
        chick_result_skip_tv.setVisibility(View.INVISIBLE);
        Animation rotation = AnimationUtils.loadAnimation(ChickResultActivity.this, R.anim.chick_rotation);
        rotation.setInterpolator(new LinearInterpolator());
        chick_light_iv.startAnimation(rotation);
        ((AnimationDrawable)chick_chick_iv.getDrawable()).start();
      }

      if (showRecommend) {
        bindGoodsCard();
      } else {
        shopping_virtual_cl.setVisibility(View.GONE);
        shopping_virtual_goods_cl.setVisibility(View.GONE);
        shopping_virtual_guide_cl.setVisibility(View.GONE);

        if (chick_complete_rl.getVisibility() == View.VISIBLE) {
          chick_complete_go_tv.setVisibility(View.VISIBLE);
        } else {
          chick_result_go_tv.setVisibility(View.VISIBLE);
          if (resultEntity.getDoubleReward() == 0 && guessEntity.getScore() > 2) {
            chick_result_skip_tv.setVisibility(View.VISIBLE);
            chick_result_skip_tv.setText(String.format("%d s", skipCountdown));
            chick_result_skip_tv.postDelayed(skipCountdownTask, 1000);
          }
        }
      }
    } else {
      SoundPlayer.getInstance().play("sound_wrong");

      chick_result_ld_view.setNumber(guessEntity.getScore(), false);
      chick_result_result_iv.setImageResource(R.drawable.chick_result_result_3);
      chick_result_add_hd_tv.setText("+0");
      chick_result_extra_add_hd_tv.setVisibility(View.GONE);
      if (guessEntity.getScore() == 0) {
        chick_bubble_iv.setImageResource(R.drawable.chick_bubble_info_3);
      } else {
        chick_bubble_iv.setImageResource(R.drawable.chick_bubble_info_4);
      }
      // When getCount() is 1, the skip label shows the limit text and no countdown is posted, so
      // skip() stays inactive and go forces an ad.
      if (resultEntity.getForceAd() == 1) {
        chick_result_go_tv.setBackgroundResource(R.drawable.chick_et_btn_repeat);
        chick_result_skip_tv.setText("错误率过高，暂停下一商品");
      } else if (guessEntity.getScore() == 0) {
        chick_result_go_tv.setBackgroundResource(R.drawable.chick_et_btn_rematch);
        chick_result_skip_tv.setVisibility(View.GONE);
      } else {
        chick_result_go_tv.setBackgroundResource(R.drawable.chick_et_btn_repeat);
        chick_result_skip_tv.setText(String.format("%d s", skipCountdown));
        chick_result_skip_tv.postDelayed(skipCountdownTask, 1000);
      }
      chick_chick_iv.setImageResource(R.drawable.chick_reward2);
      chick_basket_iv.setImageResource(R.drawable.chick_basket_2);
      chick_light_iv.setVisibility(View.GONE);
      progress_sb.setVisibility(View.GONE);
      // The wrong-guess basket gets a bottom margin of -15 dp.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chick_basket_rl.getLayoutParams();
      layoutParams.bottomMargin = AppUtils.dpToPx(-15);
      chick_basket_rl.setLayoutParams(layoutParams);
      ((AnimationDrawable)chick_chick_iv.getDrawable()).start();
      shopping_virtual_cl.setVisibility(View.GONE);
      shopping_virtual_goods_cl.setVisibility(View.GONE);
      shopping_virtual_guide_cl.setVisibility(View.GONE);
    }
    ((AnimationDrawable)chick_result_hb_iv.getDrawable()).start();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A recreated activity closes at once. None of its request or animation state is saved, so it
    // does not rebuild the screen.
    if (savedInstanceState != null) {
      finish();
      return;
    }

    setContentView(R.layout.jlym_chick_result);
    ButterKnife.bind(this);
    // A status-bar failure is only logged and never stops the screen from opening.
    try {
      // Black at alpha 0xC0, about 75% opaque.
      StatusBarUtil.setColor(this, 0xC0000000, 0);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }

    initResult();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 10000 is handled. requesting is cleared even when the ad is cancelled, so
    // the buttons work again.
    if (requestCode == 10000) {
      requesting = false;
      if (resultCode == RESULT_OK) {
        // A non-zero "result" defers to onAdResultBack with the stored rewardType. Zero reports
        // the ad and its click flag, through forceSkipAd when getCount() is 1 and submitAdResult
        // otherwise.
        if (data.getIntExtra("result", 0) != 0) {
          onAdResultBack();
        } else {
          boolean click = data.getBooleanExtra("click", false);
          if (resultEntity.getForceAd() == 1) {
            forceSkipAd(click);
          } else {
            submitAdResult(click);
          }
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Back does nothing; the screen closes only through its buttons.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  public void finish() {
    super.finish();
    // Any error from the exit transition is dropped.
    try {
      overridePendingTransition(R.anim.ui_enter_from_left, R.anim.ui_exit_from_right);
    } catch (Throwable e) {
    }
  }

  @OnClick(R.id.chick_result_go_tv)
  public void go() {
    if (animating) {
      return;
    }

    int type;
    if (resultEntity.getResult() == GUESSRESULT.GUESS_SUCCESS.getValue()) {
      // go() treats a visible skip label as the double-reward offer. Without it, a success screen
      // just closes.
      if (chick_result_skip_tv.getVisibility() != View.VISIBLE) {
        finishWithResult(false);
        return;
      }
      type = 2;
    } else if (resultEntity.getForceAd() == 1) {
      type = 4;
    } else {
      // With a score of 0, go resets straight away without an ad.
      if (guessEntity.getScore() == 0) {
        submitSkipOrReset(false);
        return;
      }
      type = 1;
    }

    showRewardAd(type);
  }

  @OnClick(R.id.chick_result_skip_tv)
  public void skip() {
    if (animating) {
      return;
    }
    // Taps are ignored until skipCountdownTask has counted down to 0. Where the task is never
    // posted, skip stays inactive.
    if (skipCountdown > 0) {
      return;
    }
    if (resultEntity.getResult() == GUESSRESULT.GUESS_SUCCESS.getValue()) {
      finishWithResult(false);
    } else {
      submitSkipOrReset(true);
    }
  }

  @OnClick(R.id.chick_complete_go_tv)
  public void getReward() {
    if (animating) {
      return;
    }

    // rewardClaimed prevents a second claim once the fly animation has finished; animating blocks
    // taps while it runs.
    if (resultEntity.getResult() == GUESSRESULT.GUESS_TRANSFER_REWARD_TO_CASH.getValue()) {
      if (rewardClaimed) {
        return;
      }
      playRewardFlyAnimation(new RewardsAnimView.OnFinishListener() {
        @Override
        public void onFinish() {
          rewardClaimed = true;
          finishWithResult(true);
        }
      });
    } else if (resultEntity.getTaskCash() > 0){
      showRewardAd(3);
    } else {
      finishWithResult(false);
    }
  }

  @OnClick(R.id.shopping_virtual_giveup_go_tv)
  public void giveup() {
    playGiveUpAnimation();
  }

  @OnClick(R.id.shopping_virtual_buy_go_tv)
  public void buy() {
    // overBudget is true when the price is above getVirtualTotalAmount(). That case leads to the invite page,
    // not a purchase.
    if (overBudget) {
      openInviteLink();
    } else {
      requestBuy();
    }
  }

  @OnClick(R.id.shopping_virtual_guide_cl)
  public void rank() {
    // Once either next button is visible, taps on the cards are ignored.
    if (animating || chick_complete_go_tv.isShown() || chick_result_go_tv.isShown()) {
      return;
    }
    SurveyLauncher.startSurvey(ChickResultActivity.this,
        String.format("%s/%s/rank/save-money",
            GuessApp.getBaseUrl(),
            GuessApp.getProductCode()));
  }

  @OnClick(R.id.shopping_virtual_goods_cl)
  public void openDetail() {
    if (animating || chick_complete_go_tv.isShown() || chick_result_go_tv.isShown()) {
      return;
    }
    SurveyLauncher.startSurvey(ChickResultActivity.this,
        String.format("%s/%s/goods/%d?uid=%d&pid=%s",
            GuessApp.getBaseUrl(),
            GuessApp.getProductCode(),
            guessEntity.getGoods().getGoodsId(),
            AppConfig.getUserInfo().getUserId(),
            AdSdkInit.rewardAppId));
  }

  @OnClick(R.id.shopping_virtual_guide_go_tv)
  public void join() {
    // Once the guide card is gone the guide button acts as buy. While the card shows, a tap slides
    // the goods card in.
    if (shopping_virtual_guide_cl.getVisibility() != View.VISIBLE) {
      requestBuy();
    } else {
      playGuideSlideIn();
    }
  }
}
