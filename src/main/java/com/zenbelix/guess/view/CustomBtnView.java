/*
 * Image button whose image pulses between 80% and 100% of its intrinsic size, centred, and which
 * gets a translucent dark pill overlay while pressed. The animator writes the scale field that
 * onDraw reads. It runs only while the view is visible and attached: the constructor,
 * onAttachedToWindow and setVisibility(VISIBLE) start it, while any other visibility and detaching
 * stop it. onMeasure sizes the view to its background or image plus padding unless the spec is
 * exact.
 */
package com.zenbelix.guess.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.zenbelix.guess.R;

public class CustomBtnView extends View {
    private Drawable image;
    /**
     * Factor applied to the image size in onDraw; stays 1 until the first animator update.
     */
    private float scale = 1;
    /**
     * Null means no pulse is running.
     */
    private ValueAnimator animator;
    private Paint paint;

    public CustomBtnView(Context context) {
        this(context, null);
    }

    public CustomBtnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomBtnView);
        image = typedArray.getDrawable(R.styleable.CustomBtnView_image);
        typedArray.recycle();

        startPulse();
    }

    private void startPulse() {
        // No animator is created without an image. A running animator is kept; stopPulse drops a
        // cancelled one, so the pulse can start again.
        if (animator != null || image == null) return;
        // Linear 0.8 to 1.0 over 500 ms, then reversed without end, so one grow-and-shrink cycle
        // takes 1 s.
        animator = ValueAnimator.ofFloat(0.8f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE stop the pulse.
        if (visibility == VISIBLE) {
            startPulse();
        } else {
            stopPulse();
        }
    }

    private void stopPulse() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An attached but hidden button does not start pulsing.
        if (getVisibility() == VISIBLE) {
            startPulse();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // a closed screen detaches the button without changing its visibility
        stopPulse();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.image != null) {
            // The cast truncates. A 100 px image at scale 0.8 is drawn 80 px wide, and in a 120 px
            // wide view its left edge is (120 - 80) / 2 = 20.
            int w = (int) (scale * image.getIntrinsicWidth());
            int h = (int) (scale * image.getIntrinsicHeight());
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            image.setBounds(left, top, left + w, top + h);
            image.draw(canvas);
        }
        // Drawn after the image so the overlay covers it.
        drawPressHighlight(canvas);
    }

    private void drawPressHighlight(Canvas canvas) {
        if (isPressed()) {
            // The paint is created on the first pressed draw and reused after that.
            if (paint == null) {
                paint = new Paint();
                // ARGB: black with alpha 0x60, about 38% opaque.
                paint.setColor(0x60000000);
                paint.setStyle(Paint.Style.FILL);
            }
            // A corner radius of half the height gives fully rounded ends.
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), getHeight() / 2, getHeight() / 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getMeasuredWidth and getMeasuredHeight hold the spec size
        // that the AT_MOST branches use as a cap.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = 0;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            if (this.getBackground() != null) {
                width = this.getBackground().getIntrinsicWidth();
            }
            // The image widens the view only when it does not fit inside the background minus
            // padding. Example: background 100, padding 10 + 10, image 90; 90 > 80, so width is
            // 110, or 105 under an AT_MOST limit of 105.
            if (this.image != null && this.image.getIntrinsicWidth() > width - this.getPaddingLeft() - this.getPaddingRight()) {
                width = this.image.getIntrinsicWidth() + this.getPaddingLeft() + this.getPaddingRight();
            }
            if (widthMode == MeasureSpec.AT_MOST) {
                if (width > this.getMeasuredWidth()) {
                    width = this.getMeasuredWidth();
                }
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = 0;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            if (this.getBackground() != null) {
                height = this.getBackground().getIntrinsicHeight();
            }
            // Same rule as the width, applied to height and vertical padding.
            if (this.image != null && this.image.getIntrinsicHeight() > height - this.getPaddingTop() - this.getPaddingBottom()) {
                height = this.image.getIntrinsicHeight() + this.getPaddingTop() + this.getPaddingBottom();
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                if (height > this.getMeasuredHeight()) {
                    height = this.getMeasuredHeight();
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setImageResource(int resId) {
        // Only swaps the drawable; the next onDraw, for example from a pulse update, uses it.
        image = getResources().getDrawable(resId);
    }
}
