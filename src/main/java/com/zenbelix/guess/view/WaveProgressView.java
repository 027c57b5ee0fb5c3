/*
 * Draws a circular progress gauge filled by an animated wave. Each frame paints a circle into an
 * offscreen bitmap, then a wave-topped shape with SRC_IN so the wave shows only where the circle
 * is. It then copies the bitmap to the view and draws the border drawable on top. The fill level
 * is progress/max of the height, and the wave scrolls as waveAnimator moves offset from size to 0
 * every two seconds. onMeasure forces a square and sets size, halfSize and offset, then
 * onSizeChanged allocates the bitmap, so drawing depends on both having run.
 */
package com.zenbelix.guess.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.fenneLin.utils.AppUtils;
import com.zenbelix.guess.R;

public class WaveProgressView extends View {
    private Paint wavePaint;
    private Paint circlePaint;
    private int max;
    private int progress;
    /**
     * Amplitude of the wave's quadratic curves in pixels, 5dp unless the layout sets waveHeight.
     */
    private float waveHeight;
    private ValueAnimator progressAnimator;
    private ValueAnimator waveAnimator;
    private Bitmap bitmap;
    /**
     * Offscreen canvas backed by bitmap, separate from the canvas that onDraw receives.
     */
    private Canvas canvas;
    private Path path;
    private int halfSize;
    private int size;
    /**
     * Horizontal shift of the wave in pixels, between 0 and size while the wave animator runs.
     */
    private float offset;
    private Drawable border;

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        border = typedArray.getDrawable(R.styleable.WaveProgressView_border);
        int circleColor = typedArray.getColor(R.styleable.WaveProgressView_circleColor, 0xff33393d);
        int waveColor = typedArray.getColor(R.styleable.WaveProgressView_waveColor, 0xffffc760);
        waveHeight = typedArray.getDimension(R.styleable.WaveProgressView_waveHeight, AppUtils.dpToPx(5.0F));
        max = typedArray.getInt(R.styleable.WaveProgressView_max, 100);
        // Without a progress attribute the gauge starts half full, e.g. 50 of the default max of
        // 100.
        progress = typedArray.getInt(R.styleable.WaveProgressView_progress, max / 2);
        typedArray.recycle();

        initPaints(waveColor, circleColor);
    }

    private void startWaveAnimation() {
        // This guard keeps repeated calls from the constructor, setProgress and onAttachedToWindow
        // from stacking animators.
        if (waveAnimator != null) return;
        waveAnimator = ValueAnimator.ofInt(100, 0);
        waveAnimator.setDuration(2000);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                // Maps the animated 100..0 onto size..0: with size 200 and value 25 the offset is
                // 50 px; postInvalidate then schedules the redraw that moves the wave.
                offset = (currentValue) / 100f * size;
                postInvalidate();
            }
        });
        waveAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startWaveAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (waveAnimator != null) {
            waveAnimator.cancel();
            // Nulling the field lets the next attach build and start a fresh animator, since
            // startWaveAnimation skips while the field is set.
            waveAnimator = null;
        }
    }

    private void initPaints(int waveColor, int circleColor) {
        wavePaint = new Paint();
        wavePaint.setColor(waveColor);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);
        // SRC_IN keeps only the destination's coverage, so the wave is painted just over pixels
        // the circle already covers in the offscreen bitmap.
        wavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setFilterBitmap(true);
        circlePaint.setColor(circleColor);

        path = new Path();

        // Called from the constructor, so the wave animator starts before the view is attached.
        startWaveAnimation();
    }

    private Path buildWavePath() {
        path.reset();
        // The start point is shifted left by offset, and its y is the water line: size 200,
        // progress 30 and max 100 give y = 200*(1-0.3) = 140.
        path.moveTo(-offset, size * (1 - progress * 1f / max));
        // Each pass adds a trough and a crest, each halfSize wide, so four passes span 4*size;
        // starting at -offset with offset at most size, the curve always reaches past the right
        // edge.
        for (int i = 0; i < 4; i++) {
            path.rQuadTo(halfSize / 2, waveHeight, halfSize, 0);
            path.rQuadTo(halfSize / 2, -waveHeight, halfSize, 0);
        }
        // Closes the shape along the bottom edge so everything below the wave line is filled.
        path.lineTo(size, size);
        path.lineTo(0, size);
        path.close();
        return path;
    }

    private void setProgressAnim(int target) {

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(progress, target);
        progressAnimator.setDuration(2000);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (int) animation.getAnimatedValue();
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is not cleared between frames; with an opaque circle color, repainting the
        // circle first covers the previous frame's wave inside it.
        super.onDraw(canvas);

        //在离屏canvas上画圆
        this.canvas.drawCircle(size / 2, size / 2, size / 2 - AppUtils.dpToPx(2.0F), circlePaint);
        //使用Xfermode画波纹路径
        this.canvas.drawPath(buildWavePath(), wavePaint);

        //复制原图及修改后的图到目标canvas
        canvas.drawBitmap(bitmap, 0, 0, circlePaint);

        // The border is stretched to the whole view and drawn last, over the copied bitmap.
        border.setBounds(0, 0, getWidth(), getHeight());
        border.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured width is used as the side length, so the height spec is overridden and the
        // view is always square.
        size = getMeasuredWidth();
        halfSize = size / 2;
        // Starting offset at size matches the wave animator's first value of 100.
        offset = size;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (null == bitmap || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            // Reallocated only when the view size changes, so the offscreen canvas is reused
            // across frames.
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    public void setBorder(int borderId) {
        border = getResources().getDrawable(borderId);
    }

    public void setCircleColor(int circleColor) {
        circlePaint.setColor(circleColor);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        // There is no invalidate here; the new level appears on the wave animator's next frame,
        // and startWaveAnimation restarts that animator only if it had been cancelled.
        this.progress = progress;
        startWaveAnimation();
    }

    public void setWaveColor(int waveColor) {
        wavePaint.setColor(waveColor);
    }

    public void setWaveHeight(int waveHeight) {
        // The int is stored as the float pixel amplitude and used directly in buildWavePath.
        this.waveHeight = waveHeight;
    }
}
