/*
 * Displays a number that either changes at once or, when animated, counts from the value now shown
 * to the new one, each frame passing an integer to the inherited setNumber.
 */
package com.zenbelix.guess.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The consecutive-wins count on the result screen, drawn with the same glyphs as SmallNumberView.
 */
public class LdNumberView extends SmallNumberView {

    public LdNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With animate the shown number counts from the current one to the new one in 500 ms.
     */
    public void setNumber(int number, boolean animate) {
        if (!animate) {
            setNumber(number);
            return;
        }
        // Counting from getNumber() means going from 3 to 5 shows 3, 4, then 5, and a smaller
        // target counts down the same way.
        ValueAnimator animator = ValueAnimator.ofInt(getNumber(), number);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setNumber((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
