/*
 * A ValueAnimator bound to one view that redraws that view while it runs. start() begins the
 * animation and then invalidates only dirtyRect. draw() takes the canvas and returns false, doing
 * nothing, until the animator has started.
 */
package com.zenbelix.guess.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.zenbelix.guess.utils.DisplayUtil;

public class ViewInvalidateAnimator extends ValueAnimator {

    static {
        new AccelerateInterpolator(0.6f);
        DisplayUtil.dpToPx(5);
        DisplayUtil.dpToPx(20);
        DisplayUtil.dpToPx(2);
        DisplayUtil.dpToPx(1);
    }

    private View view;
    private Step[] steps;
    private Rect dirtyRect;

    public boolean draw(Canvas canvas) {
        if (!isStarted()) {
            return false;
        }
        if (steps.length > 0) {
            float time = ((Float) getAnimatedValue()).floatValue();
            steps[0].apply(time);
            throw null;

        } else {
            // With no steps, invalidating the whole view requests another draw pass, and returning
            // true reports that this frame was handled.
            view.invalidate();
            return true;
        }
    }

    @Override
    public void start() {
        super.start();
        view.invalidate(dirtyRect);
    }

    private class Step {
        public void apply(float percent) {
            throw null;

        }
    }
}
