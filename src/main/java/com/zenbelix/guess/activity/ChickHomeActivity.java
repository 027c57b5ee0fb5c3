/*
 * Shows a reward-progress screen in one of two modes, chosen by the "type" intent extra: mode 0
 * shows the balance progress and a balance records page, and any other value shows points
 * progress, a score records page and a server query that may switch the screen to a win state.
 * Once set up, several animations loop: two frame animations, a pulsing halo, three lights that
 * blink on random timers, and a hint bubble that rotates its text. The bubbleAnimator field is
 * shared by every bubble path: clearing it before a step is stopped tells that step's end
 * listeners to neither change the text nor schedule the next step. A tap on the fruit button fades
 * in a mask and a QR panel, and a tap on the mask or Back fades them out; the animating flag keeps
 * the two fades from overlapping.
 */
package com.zenbelix.guess.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenneLin.config.AppConfig;
import com.fenneLin.utils.AppUtils;
import com.fenneLin.views.CommonWebView;
import com.zenbelix.guess.R;
import com.zenbelix.guess.api.GameState;
import com.zenbelix.guess.api.GuessApi;
import com.zenbelix.guess.app.GuessApp;
import com.zenbelix.guess.view.RewardsAnimView;
import com.zenbelix.guess.view.WaveProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields below are assigned by the generated binding during ButterKnife.bind in onCreate,
 * so they must not be used before that call.
 */
public class ChickHomeActivity extends BaseActivity {
    @BindView(R.id.chick_home_wave_view)
    WaveProgressView chick_home_wave_view;
    @BindView(R.id.chick_home_rewards_iv)
    ImageView chick_home_rewards_iv;
    @BindView(R.id.chick_home_light_1_iv)
    ImageView chick_home_light_1_iv;
    @BindView(R.id.chick_home_light_2_iv)
    ImageView chick_home_light_2_iv;
    @BindView(R.id.chick_home_light_3_iv)
    ImageView chick_home_light_3_iv;
    @BindView(R.id.chick_home_chick_iv)
    ImageView chick_home_chick_iv;
    @BindView(R.id.chick_home_halo_iv)
    ImageView chick_home_halo_iv;
    @BindView(R.id.chick_home_basket_iv)
    ImageView chick_home_basket_iv;
    @BindView(R.id.chick_home_tree_iv)
    ImageView chick_home_tree_iv;
    @BindView(R.id.chick_home_bottom_view)
    CommonWebView chick_home_bottom_view;
    @BindView(R.id.chick_home_root)
    ConstraintLayout chick_home_root;
    @BindView(R.id.chick_home_mask_view)
    View chick_home_mask_view;
    @BindView(R.id.chick_home_fruit_draw_btn)
    Button chick_home_fruit_draw_btn;
    @BindView(R.id.chick_home_qrcode_cl)
    ConstraintLayout chick_home_qrcode_cl;
    @BindView(R.id.chick_home_id_tv)
    TextView chick_home_id_tv;
    @BindView(R.id.chick_home_date_tv)
    TextView chick_home_date_tv;
    @BindView(R.id.chick_home_bubble_tv)
    TextView chick_home_bubble_tv;
    @BindView(R.id.chick_home_bubble_ll)
    LinearLayout chick_home_bubble_ll;
    /**
     * Read once in initPage: 0 selects the balance mode and any other value selects the points
     * mode; initBubbleTexts depends on it being set first.
     */
    private int pageType;
    /**
     * Index of the bubble text on screen, advanced modulo the list size; with four texts it runs
     * 0, 1, 2, 3, 0.
     */
    private int bubbleIndex = 0;
    /**
     * Non-null only while a bubble rotation step is running; its own end listener sets it back to
     * null.
     */
    private AnimatorSet bubbleAnimator = null;
    /**
     * Filled by initBubbleTexts with three or four entries, which get(0) and the modulo in
     * showNextBubble rely on.
     */
    private List<String> bubbleTexts = new ArrayList<>();
    /**
     * True while a mask fade in or out runs, so showMask and hideMask ignore calls until it ends.
     */
    private boolean animating = false;
    /**
     * Kept because the halo repeats forever and must be cancelled in onDestroy.
     */
    private ValueAnimator haloAnimator;
    /**
     * Posted on the bubble text view with a 2000 ms delay; the finishing check keeps a post that
     * fires after leaving the screen from starting new animations.
     */
    private Runnable bubbleRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            showNextBubble();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind looks up views, and initPage must run
        // after bind because it uses the bound fields.
        setContentView(R.layout.activity_chick_home);
        ButterKnife.bind(this);
        initPage();
    }

    private void initPage() {
        // A missing extra gives 0, so the balance mode is the default.
        pageType = getIntent().getIntExtra("type", 0);
        chick_home_bottom_view.setRefreshEnabled(false);
        chick_home_bottom_view.setWebViewBackgroundColor(Color.TRANSPARENT);
        // Must run before bubbleTexts.get(0) below.
        initBubbleTexts();
        if (pageType == 0) {
            chick_home_bubble_tv.setText(bubbleTexts.get(0));
            // The first rotation step starts 2000 ms after the first text is shown.
            chick_home_bubble_tv.postDelayed(bubbleRunnable, 2000);
            chick_home_basket_iv.setImageResource(R.mipmap.chick_iv_basket_hintcoin);
            chick_home_rewards_iv.setImageResource(R.mipmap.chick_iv_rewards_hintcoin);
            chick_home_wave_view.setMax(GameState.getInstance().getCurRewardThreshold());
            chick_home_wave_view.setProgress(GameState.getInstance().getToplistSuccessItemThreshold());
            // The balance is divided by 100 and printed with two decimals. For example, a balance 1234
            // is sent as total=12.34.
            chick_home_bottom_view.loadPage(String.format("%s/%s/hc/rp-records?total=%.2f", GuessApp.getBaseUrl(), GuessApp.getProductCode(), GameState.getInstance().getBalance() / 100.0));
        } else {
            chick_home_bubble_tv.setText(bubbleTexts.get(0));
            chick_home_bubble_tv.postDelayed(bubbleRunnable, 2000);
            chick_home_basket_iv.setImageResource(R.mipmap.chick_iv_basket_score);
            chick_home_rewards_iv.setImageResource(R.mipmap.chick_iv_rewards_score);
            chick_home_wave_view.setMax(GameState.getInstance().getVirtualBuyPointThreshold());
            chick_home_wave_view.setProgress(GameState.getInstance().getVirtualBuyPoint());
            // Points and threshold are sent as integers; for example, 12 points and a threshold of
            // 30 give score=12&total=30.
            chick_home_bottom_view.loadPage(String.format("%s/%s/hc/score-records?score=%d&total=%d", GuessApp.getBaseUrl(), GuessApp.getProductCode(), GameState.getInstance().getVirtualBuyPoint(), GameState.getInstance().getVirtualBuyPointThreshold()));
            // Only the points mode asks the server whether the fruit reward was won.
            loadFruitInfo();
        }
        // The chick and tree images must be AnimationDrawables, or the casts in these methods
        // throw ClassCastException.
        startChickAnimation();
        startTreeAnimation();
        startHaloAnimation();
        startLightAnimations();
    }

    private void initBubbleTexts() {
        if (pageType == 0) {
            bubbleTexts.add("（赚）惠豆\n猜对商品价格奖励惠豆");
            bubbleTexts.add("（领）红包\n积满惠豆即可生成红包");
            bubbleTexts.add("（加）速红包\n连续猜对惠豆奖励提升100%");
            bubbleTexts.add("（提）现红包\n猜对数量越多提现金额越大");
        } else {
            bubbleTexts.add("（领）免费水果1箱\n省钱积分满30分免费兑换");
            bubbleTexts.add("（赚）省钱积分\n猜对30题以上进入榜单");
            bubbleTexts.add("（保）连续入榜\n未入榜时省钱积分将清零");
        }
    }

    private void startTreeAnimation() {
        AnimationDrawable drawable = (AnimationDrawable) chick_home_tree_iv.getDrawable();
        drawable.start();
    }

    private void startLightAnimations() {
        // A first cycle lasts fade-in delay plus duration plus fade-out delay plus duration:
        // 1000+2000+9000+2000 = 14000 ms here, 12000 ms for light 2 and 10000 ms for light 3, so
        // the lights start out of step.
        blinkLight(chick_home_light_1_iv, 1000, 2000, 9000, 2000);
        blinkLight(chick_home_light_2_iv, 3000, 2000, 5000, 2000);
        blinkLight(chick_home_light_3_iv, 5000, 2000, 1000, 2000);
    }

    private void startHaloAnimation() {
        // Values 80 to 130 divided by 100 give a scale of 0.8 to 1.3 and an alpha of 0.3 to 0.8.
        // REVERSE mode grows the halo for 1500 ms, then shrinks it for 1500 ms, until it is
        // cancelled.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(80, 130);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(1500);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                float scale = value / 100.0f;
                chick_home_halo_iv.setAlpha(scale - 0.5f);
                chick_home_halo_iv.setScaleX(scale);
                chick_home_halo_iv.setScaleY(scale);
            }
        });
        haloAnimator = valueAnimator;
        valueAnimator.start();
    }

    private void startChickAnimation() {
        AnimationDrawable drawable = (AnimationDrawable) chick_home_chick_iv.getDrawable();
        drawable.start();
    }

    /**
     * Fades the view in after fadeInDelay over fadeInDuration, then fades it out after
     * fadeOutDelay over fadeOutDuration. Each finished set starts a new one with delays of 1000 to
     * 6000 ms and durations of 1000 to 4000 ms, so the blinking continues until the screen is left.
     */
    private void blinkLight(final View view, long fadeInDelay, long fadeInDuration, long fadeOutDelay, long fadeOutDuration) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setStartDelay(fadeInDelay);
        fadeIn.setDuration(fadeInDuration);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOut.setStartDelay(fadeOutDelay);
        fadeOut.setDuration(fadeOutDuration);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(fadeIn, fadeOut);
        set.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // blink again with random timing, until the screen is left
                if (isFinishing() || isDestroyed()) return;
                // Math.random() is in [0, 1), so each delay falls in [1000, 6000) ms and each
                // duration in [1000, 4000) ms, truncated to whole milliseconds.
                blinkLight(view, (long) (Math.random() * 5000 + 1000), (long) (Math.random() * 3000 + 1000), (long) (Math.random() * 5000 + 1000), (long) (Math.random() * 3000 + 1000));
            }
        });
        set.start();
    }

    /**
     * Skips the wait before the next text. bubbleAnimator is cleared before cancel because cancel
     * runs the end listeners at once, and a null field stops them from swapping the text or
     * posting again.
     */
    @OnClick(R.id.chick_home_bubble_ll)
    public void switchBubble() {
        // the win message stays once it is shown
        if (chick_home_fruit_draw_btn.getVisibility() == View.VISIBLE) return;
        if (bubbleAnimator != null && bubbleAnimator.isRunning()) {
            Animator animator = bubbleAnimator;
            bubbleAnimator = null;
            animator.cancel();
        }
        // Drops any pending post so that only one rotation chain runs after the new step.
        chick_home_bubble_tv.removeCallbacks(bubbleRunnable);
        showNextBubble();
    }

    /**
     * One rotation step fades the text out over 800 ms, swaps it, fades it in over 800 ms, then
     * posts the next step after 2000 ms. Steps therefore start 3600 ms apart.
     */
    private void showNextBubble() {
        Animator exitAnimator = ObjectAnimator.ofFloat(chick_home_bubble_tv, "alpha", 1f, 0);
        exitAnimator.setDuration(800);
        exitAnimator.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A step that was stopped early (bubbleAnimator cleared first) moves nothing on.
                if (bubbleAnimator == null) return;
                // With three texts, index 2 becomes 3 % 3 = 0.
                bubbleIndex = (++bubbleIndex) % bubbleTexts.size();
                chick_home_bubble_tv.setText(bubbleTexts.get(bubbleIndex));
            }
        });

        Animator enterAnimator = ObjectAnimator.ofFloat(chick_home_bubble_tv, "alpha", 0, 1f);
        enterAnimator.setDuration(800);

        bubbleAnimator = new AnimatorSet();
        bubbleAnimator.playSequentially(exitAnimator, enterAnimator);
        bubbleAnimator.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reschedules only if the step ran to its end; a step stopped by switchBubble or
                // showWinState has already had the field cleared.
                if (bubbleAnimator != null) {
                    chick_home_bubble_tv.postDelayed(bubbleRunnable, 2000);
                }
                // Clearing the field marks that no step is running.
                bubbleAnimator = null;
            }
        });
        bubbleAnimator.start();
    }

    private void loadFruitInfo() {
        GuessApi.getFruitInfo(new GuessApi.ApiCallback() {
            @Override
            public void onFailure(String msg) {
                // On failure only a toast is shown, and the bubble keeps rotating.
                Toast.makeText(ChickHomeActivity.this, "~查询水果信息失败~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                // The success result must be an Object[] holding a Boolean win flag at index 0 and
                // a String time at index 1, or the casts throw.
                Object[] fruitInfo = (Object[]) o;
                boolean fruitDraw = (boolean) fruitInfo[0];
                String time = (String) fruitInfo[1];
                // With no win, the screen stays as it is.
                if (fruitDraw) {
                    showWinState(time);
                }
            }
        });
    }

    /**
     * Shows the fruit button, raises the bubble by 40 dp and fixes its text. The ID and date
     * fields are filled on the QR panel that showMask reveals.
     */
    private void showWinState(String time) {
        chick_home_fruit_draw_btn.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chick_home_bubble_ll.getLayoutParams();
        layoutParams.bottomMargin = AppUtils.dpToPx(40.0F);
        chick_home_bubble_ll.setLayoutParams(layoutParams);
        // a rotation step still running is brought to its end first, so it neither swaps this
        // message nor posts the next step
        if (bubbleAnimator != null) {
            Animator animator = bubbleAnimator;
            bubbleAnimator = null;
            animator.end();
        }
        chick_home_bubble_tv.setText("恭喜通关！\n您可领取免费水果1箱");
        // Removing the pending post keeps the rotation from restarting; switchBubble checks the
        // button's visibility to keep taps from restarting it.
        chick_home_bubble_tv.removeCallbacks(bubbleRunnable);
        chick_home_id_tv.setText("ID " + AppConfig.getUserInfo().getUserId());
        chick_home_date_tv.setText(time);
    }

    @OnClick(R.id.chick_home_fruit_draw_btn)
    public void fruitDraw() {
        showMask();
    }

    /**
     * Both views are made visible at alpha 0 first, so the 500 ms fade starts from transparent
     * rather than flashing fully opaque.
     */
    private void showMask() {
        // Returns during a fade or when the overlay is already shown, so repeated taps do not
        // restart it.
        if (animating || chick_home_mask_view.getVisibility() == View.VISIBLE)
            return;
        chick_home_mask_view.setVisibility(View.VISIBLE);
        chick_home_mask_view.setAlpha(0f);
        chick_home_qrcode_cl.setVisibility(View.VISIBLE);
        chick_home_qrcode_cl.setAlpha(0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(ObjectAnimator.ofFloat(chick_home_mask_view, "alpha", 0f, 1f), ObjectAnimator.ofFloat(chick_home_qrcode_cl, "alpha", 0f, 1f));
        animatorSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        animatorSet.start();
        animating = true;
    }

    /**
     * The views stay visible and at full size during the fade out; only at its end is the mask
     * made INVISIBLE and the QR panel GONE.
     */
    private void hideMask() {
        if (animating || chick_home_mask_view.getVisibility() != View.VISIBLE)
            return;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(ObjectAnimator.ofFloat(chick_home_mask_view, "alpha", 1f, 0), ObjectAnimator.ofFloat(chick_home_qrcode_cl, "alpha", 1f, 0));
        animatorSet.addListener(new RewardsAnimView.AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                chick_home_mask_view.setVisibility(View.INVISIBLE);
                chick_home_qrcode_cl.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
        animating = true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the overlay instead of leaving; during a fade hideMask does nothing, but the
        // press is still consumed.
        if (chick_home_mask_view.getVisibility() == View.VISIBLE) {
            dismiss();
            return;
        }
        super.onBackPressed();
    }

    @OnClick(R.id.chick_home_mask_view)
    public void dismiss() {
        hideMask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The halo repeats forever, so it is cancelled here; the lights and the bubble stop on
        // their own through their isFinishing and isDestroyed checks.
        haloAnimator.cancel();
    }
}
