/*
 * Draws a two-part dancer. The top image moves down from the top edge by an animated offset and
 * back, and the bottom image stays pinned to the bottom edge and narrows as the top one descends.
 * Every constructor loads both images and starts the animator. Attaching restarts it if it is not
 * started, and detaching cancels it. The view's size comes only from the top image, whatever the
 * specs.
 */
package com.zenbelix.guess.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.zenbelix.guess.R;

public class DancingView extends View {
    private Drawable topDrawable;
    private Drawable bottomDrawable;
    /**
     * Y position of the top image, animated between 0 and the top image's intrinsic height.
     */
    private int offset;
    private ValueAnimator animator;

    public DancingView(Context context) {
        super(context);
        initAnimation();
    }

    public DancingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public DancingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    public DancingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimation();
    }

    private void initAnimation() {
        topDrawable = getResources().getDrawable(R.drawable.yyb_animation_dancer_top);
        bottomDrawable = getResources().getDrawable(R.drawable.yyb_animation_dancer_bottom);

        animator = ValueAnimator.ofInt(0, topDrawable.getIntrinsicHeight());
        // Reverse repeat plays the accelerating curve backwards, so the fall speeds up and the
        // rise slows down.
        animator.setInterpolator(new AccelerateInterpolator(1.2f));
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the animator, after which isStarted is false, so re-attaching starts
        // it again.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = topDrawable.getIntrinsicWidth();
        int h = topDrawable.getIntrinsicHeight();
        int dw = bottomDrawable.getIntrinsicWidth();
        int dh = bottomDrawable.getIntrinsicHeight();
        // When the top image would cross the bottom edge, its height is cut to the space left and
        // its width is recomputed from the ratio. With height H = 100 in the 180 px view from
        // onMeasure, offset 100 gives h = 80 and w = ceil(w * 100 / 80).
        if (offset + h > getHeight()) {
            h = getHeight() - offset;
            w = (int) Math.ceil(w * 1.0 * topDrawable.getIntrinsicHeight() / h);
        }
        int left = (getWidth() - w) / 2;
        topDrawable.setBounds(left, offset, left + w, offset + h);
        topDrawable.draw(canvas);

        // Bottom width shrinks linearly: full width at offset 0, half width at offset H (100 px at
        // H becomes 50 px).
        w = (int) (dw * (1.0 - offset * 0.5 / topDrawable.getIntrinsicHeight()));
        left = (getWidth() - w) / 2;
        // Pinned so its bottom edge meets the view's bottom edge.
        int top = getHeight() - dh;
        bottomDrawable.setBounds(left, top, left + w, getHeight());
        bottomDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.8 H and width is ceil(W * H / 0.8 H). Example: W = 60 and H = 100 give 180
        // by 75.
        int h = (int) Math.ceil(topDrawable.getIntrinsicHeight() * 1.8);
        int w = (int) (Math.ceil(topDrawable.getIntrinsicWidth() * 1.0 * topDrawable.getIntrinsicHeight() / (h - topDrawable.getIntrinsicHeight())));
        setMeasuredDimension(w, h);
    }
}
