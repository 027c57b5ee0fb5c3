/*
 * Flies ten coin images along curved paths from a start point to an end point, shrinking them on
 * the way, plays a sound during the flight, then hides itself and reports completion. initViews
 * builds every child view once, and each run reuses the same coin views. setStartPoint and
 * setEndPoint turn window coordinates into local ones, and both must be called before show,
 * because playCoinAnimation and flyCoin read both points. show blocks overlapping runs with the
 * animating flag. A shared countdown fires the finish callback only after the last coin lands.
 */
package com.zenbelix.guess.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenneLin.utils.AppUtils;
import com.zenbelix.guess.utils.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

public class RewardsAnimView extends FrameLayout {
    private TextView amountText;
    private ImageView largeCoinIcon;
    private ImageView smallCoinIcon;
    /**
     * Ten coin views reused on every run; each one is hidden again when its own flight ends.
     */
    private List<ImageView> coinViews;
    /**
     * Both points are in this view's local coordinates and stay null until the matching setter
     * runs.
     */
    private PointF startPoint;
    private PointF endPoint;
    /**
     * True from show until the last coin's end callback; while set, show ignores further calls.
     */
    private boolean animating;

    public RewardsAnimView(@NonNull Context context) {
        super(context);
        this.initViews();
    }

    public RewardsAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public RewardsAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    public RewardsAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews();
    }

    private void initViews(){
        this.amountText = new TextView(this.getContext());
        this.amountText.setTextColor(Color.RED);
        this.amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.amountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.amountText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppUtils.dpToPx(80), AppUtils.dpToPx(30));
        this.addView(this.amountText, lp);
        this.amountText.setVisibility(View.GONE);
        this.largeCoinIcon = new ImageView(this.getContext());
        this.largeCoinIcon.setImageResource(2131165593);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.bottomMargin = AppUtils.dpToPx(60);
        this.addView(this.largeCoinIcon, lp);
        this.largeCoinIcon.setAlpha(0f);
        this.largeCoinIcon.setVisibility(View.GONE);
        this.smallCoinIcon = new ImageView(this.getContext());
        this.smallCoinIcon.setImageResource(2131165594);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.bottomMargin = AppUtils.dpToPx(50);
        this.addView(this.smallCoinIcon, lp);
        this.smallCoinIcon.setAlpha(0f);
        this.smallCoinIcon.setVisibility(View.GONE);
        // Ten coins here match the division of the circle into ten steps in playCoinAnimation.
        this.coinViews = new ArrayList<>(10);
        for(int i = 0; i < 10; ++i) {
            ImageView imageView = new ImageView(this.getContext());
            imageView.setImageResource(2131165636);
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            this.addView(imageView, lp);
            this.coinViews.add(imageView);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves one coin along a quadratic curve from startPoint to endPoint, bent toward the given
     * control point, while scaling it from full to half size over 1500 ms. The start delay
     * staggers the coins: coin 9 starts 450 ms after coin 0. The listener is attached to the whole
     * set, so it fires once all three animators have finished.
     */
    private void flyCoin(final ImageView coin, int index, float controlX, float controlY, final AnimatorEndListenerAdapter listener){
        Path path = new Path();
        path.moveTo(this.startPoint.x, this.startPoint.y);
        path.quadTo(controlX, controlY, this.endPoint.x, this.endPoint.y);
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        // Animates distance along the curve instead of the curve parameter, so the coin moves at
        // an even speed; getPosTan turns each distance back into a point.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
        final float[] pos = new float[2];
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                pathMeasure.getPosTan(value, pos, null);
                // Subtracting half the coin's size puts the coin's centre on the path point rather
                // than its top-left corner.
                coin.setX(pos[0] - coin.getWidth() / 2);
                coin.setY(pos[1] - coin.getHeight() / 2);
            }
        });
        // The set's duration overrides each child animator, so movement and shrinking finish
        // together.
        AnimatorSet set = new AnimatorSet().setDuration(1500);
        set.setStartDelay(index * 50);
        set.playTogether(valueAnimator, ObjectAnimator.ofFloat(coin,"scaleX",1.0f,0.5f), ObjectAnimator.ofFloat(coin,"scaleY",1.0f,0.5f));
        set.addListener(listener);
        set.start();
    }

    /**
     * Picks a control point for each coin from a circle centred at the midpoint of the start and
     * end points, with that segment as its diameter. Points at arc distances 0, L/10, 2L/10 and so
     * on are used, where L is the circumference. For start (0,0) and end (200,0) the radius is
     * 100, L is about 628 and the step is about 62.8, so the curves bulge in different directions.
     */
    private void playCoinAnimation(final AnimatorEndListenerAdapter listener){
        SoundPlayer.getInstance().play("sound_coins_got");
        Path circlePath = new Path();
        circlePath.addCircle((this.startPoint.x + this.endPoint.x) / 2, (this.startPoint.y + this.endPoint.y) / 2, (float)Math.hypot(this.endPoint.x - this.startPoint.x,this.endPoint.y - this.startPoint.y) / 2, Path.Direction.CW);
        PathMeasure measure = new PathMeasure(circlePath, false);
        float interval = measure.getLength() / 10;
        float[] pos = new float[2];
        // A one-element array lets every anonymous listener decrement the same counter; the outer
        // listener runs once, when the count reaches zero.
        final int[] remainingCoins = {this.coinViews.size()};
        for(int i = 0; i < this.coinViews.size(); ++i){
            final ImageView coin = this.coinViews.get(i);
            // Each coin is placed at the start point before its flight so it sits there visibly
            // during its start delay.
            coin.setVisibility(VISIBLE);
            coin.setX(this.startPoint.x - coin.getWidth()/2);
            coin.setY(this.startPoint.y - coin.getHeight()/2);
            measure.getPosTan(i * interval, pos, null);
            this.flyCoin(coin, i, pos[0], pos[1], new AnimatorEndListenerAdapter(){

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores full scale and hides the coin, so it is ready to be reused by the
                    // next run.
                    coin.setScaleX(1.0f);
                    coin.setScaleY(1.0f);
                    coin.setVisibility(View.GONE);
                    --remainingCoins[0];
                    if(remainingCoins[0] == 0 && listener != null){
                        listener.onAnimationEnd(animation);
                    }
                }
            });
        }
    }

    /**
     * Subtracts this view's position in the window, turning window coordinates into local ones. A
     * view at (0,100) given (50,300) stores (50,200). The position is read at call time, so call
     * this after layout.
     */
    public void setEndPoint(float x, float y){
        int[] location = new int[2];
        this.getLocationInWindow(location);
        this.endPoint = new PointF(x - location[0], y - location[1]);
    }
    /**
     * While a run is in progress the call returns at once and the given listener is never called.
     * The end callback stops the sound, clears the flag, makes the view INVISIBLE (keeping its
     * layout space) and then notifies the listener.
     */
    public void show(final OnFinishListener listener) {
        if(this.animating){
            return;
        }
        this.playCoinAnimation(new AnimatorEndListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SoundPlayer.getInstance().stop("sound_coins_got");
                animating = false;
                setVisibility(View.INVISIBLE);
                if(listener != null){
                    listener.onFinish();
                }
            }
        });
        // Setting these after the animators start is fine, because no end callback can arrive
        // within the 1500 ms each flight lasts.
        this.setVisibility(View.VISIBLE);
        this.animating = true;
    }
    public void setStartPoint(float x, float y){
        int[] location = new int[2];
        this.getLocationInWindow(location);
        this.startPoint = new PointF(x - location[0], y - location[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Empty bodies for all four callbacks, so anonymous subclasses override only onAnimationEnd.
     */
    public static class AnimatorEndListenerAdapter implements Animator.AnimatorListener {



        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Called once per completed run of show.
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
