/*
 * Shows the drawable from the frames attribute centred at its intrinsic size. An AnimationDrawable
 * is played by hand: each onDraw draws the frame at currentFrame, then posts the next redraw after
 * that frame's duration and advances the index. A one-shot animation stops on its last frame, and
 * a looping one wraps to the first. Any other drawable is drawn once, and onMeasure shrinks to the
 * intrinsic size only under an AT_MOST spec.
 */
package com.zenbelix.guess.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenbelix.guess.R;

public class FrameAnimationView extends View {
    private Drawable frames;
    /**
     * Index of the frame drawn next; shared across onDraw calls.
     */
    private int currentFrame;

    public FrameAnimationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrameAnimationView);
        frames = typedArray.getDrawable(R.styleable.FrameAnimationView_frames);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) frames;
            // Centred: a 60 px wide drawable in a 100 px wide view spans 20 to 80.
            animationDrawable.getFrame(currentFrame).setBounds(
                    (getWidth()-frames.getIntrinsicWidth())/2,
                    (getHeight() - frames.getIntrinsicHeight())/2,
                    (getWidth()+frames.getIntrinsicWidth())/2,
                    (getHeight()+frames.getIntrinsicHeight())/2);
            animationDrawable.getFrame(currentFrame).draw(canvas);
            if (animationDrawable.isOneShot()) {
                // After the last frame no redraw is posted and the index stays put, so the last
                // frame remains.
                if (currentFrame+1 < animationDrawable.getNumberOfFrames()) {
                    // The delay is the duration of the frame just drawn, so each frame stays up
                    // for its own time.
                    postInvalidateDelayed(animationDrawable.getDuration(currentFrame));
                    currentFrame++;
                }
            } else {
                postInvalidateDelayed(animationDrawable.getDuration(currentFrame));
                currentFrame++;
                // Wraps around: with 4 frames, index 3 becomes 4 and then 0.
                currentFrame %= animationDrawable.getNumberOfFrames();
            }
        } else if (frames != null) {
            frames.setBounds(
                    (getWidth()-frames.getIntrinsicWidth())/2,
                    (getHeight() - frames.getIntrinsicHeight())/2,
                    (getWidth()+frames.getIntrinsicWidth())/2,
                    (getHeight()+frames.getIntrinsicHeight())/2);
            frames.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only AT_MOST shrinks to the intrinsic size, and only when it is smaller than the limit;
        // EXACTLY and UNSPECIFIED keep the spec size as given.
        if (widthMode == MeasureSpec.AT_MOST && frames != null && frames.getIntrinsicWidth() < width) {
            width = frames.getIntrinsicWidth();
        }
        if (heightMode == MeasureSpec.AT_MOST && frames != null && frames.getIntrinsicHeight() < height) {
            height = frames.getIntrinsicHeight();
        }
        setMeasuredDimension(width, height);
    }
}
