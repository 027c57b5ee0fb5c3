/*
 * Overlay view that draws each ViewInvalidateAnimator in its particles list onto its canvas, in
 * list order. Both cellSize entries start at 32 dp converted to pixels.
 */
package com.zenbelix.guess.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zenbelix.guess.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExplosionField extends View {
    private List<ViewInvalidateAnimator> particles = new ArrayList<>();
    private int[] cellSize = new int[2];

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize();
    }

    private void initSize() {
        // Width and height are equal; at density 2, each is 64 px.
        Arrays.fill(cellSize, DisplayUtil.dpToPx(32));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ViewInvalidateAnimator p : particles) {
            p.draw(canvas);
        }
    }
}
