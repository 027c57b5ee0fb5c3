/*
 * Shows a non-negative integer as digit drawables, preceded by one extra drawable, laid out left
 * to right from the left padding and centered vertically. buildDrawables rebuilds the list
 * whenever the number changes and zeroes the cached size. onMeasure then recomputes that size
 * lazily from the drawables' intrinsic sizes. Measure specs are ignored, so the view is always its
 * content plus padding.
 */
package com.zenbelix.guess.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenbelix.guess.R;

import java.util.ArrayList;
import java.util.List;

public class SmallNumberView extends View {
    private static final int[] digitIds = {
            2131166037,
            2131166038,
            2131166039,
            2131166040,
            2131166041,
            2131166042,
            2131166043,
            2131166044,
            2131166045,
            2131166046
    };
    private List<Drawable> drawables;
    private int number;
    int totalWidth;
    int maxHeight;

    public SmallNumberView(Context context) {
        this(context, null);
    }

    public SmallNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        drawables = new ArrayList<>();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmallNumberView);
        number = typedArray.getInt(R.styleable.SmallNumberView_number, 0);
        typedArray.recycle();

        buildDrawables();
    }

    private void buildDrawables() {
        drawables.clear();

        // Digits are peeled off least significant first and each one is inserted at index 0, so
        // the list ends up in reading order: 305 adds 5, then 0, then 3 in front, giving [3, 0,
        // 5].
        int m = number;

        while (true) {
            int i = m % 10;
            m = m / 10;
            drawables.add(0, getResources().getDrawable(digitIds[i]));

            // The test comes after adding, so the number 0 still produces one digit drawable
            // rather than an empty list.
            if (m == 0) break;
        }

        // Inserted at index 0 after all digits, so it always sits before the first digit.
        drawables.add(0, getResources().getDrawable(2131166049));

        // Zeroing the cache makes the next onMeasure recompute the size for the new list.
        totalWidth = 0;
        maxHeight = 0;
    }

    public int getNumber() {
        return number;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        for (int i = 0; i < drawables.size(); i++) {
            Drawable drawable = drawables.get(i);
            // Centering uses the full view height and ignores the top and bottom padding.
            int top = (getHeight() - drawable.getIntrinsicHeight()) / 2;
            drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            left += drawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recomputes only after buildDrawables has zeroed the cache; either value being 0 triggers
        // a full recount.
        if (totalWidth == 0 || maxHeight == 0) {
            maxHeight = 0;
            totalWidth = 0;
            for (int i = 0; i < drawables.size(); i++) {
                totalWidth += drawables.get(i).getIntrinsicWidth();
                int h = drawables.get(i).getIntrinsicHeight();
                if (h > maxHeight) {
                    maxHeight = h;
                }
            }
        }

        // Measure specs are not consulted, so parent limits never shrink the view below its
        // content plus padding.
        int width = totalWidth + getPaddingLeft() + getPaddingRight();
        int height = maxHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    public void setNumber(int number) {
        if (this.number != number) {
            this.number = number;
            buildDrawables();
            requestLayout();
            invalidate();
        }
    }
}
