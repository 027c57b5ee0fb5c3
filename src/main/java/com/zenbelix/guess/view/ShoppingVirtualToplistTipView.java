/*
 * Draws a non-negative integer as a row of images: one drawable before the digits, one for each
 * decimal digit, and one after. Each drawable comes from a fixed ID table, and the row is centered
 * inside the padding. The number comes from the layout's number attribute or from setNumber.
 * buildDrawables turns it into the drawable list and caches the summed width and the tallest
 * height, which onMeasure and onDraw both read. With the default of -1 no list is built, so the
 * view measures and draws as empty until setNumber gives it a different value.
 */
package com.zenbelix.guess.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenbelix.guess.R;

import java.util.ArrayList;
import java.util.List;

public class ShoppingVirtualToplistTipView extends View {
    /**
     * Indexed by digit value, so digitIds[d] is the image for digit d; initDigitIds fills it
     * before any buildDrawables call.
     */
    private int[] digitIds = new int[10];
    private int prefixId;
    private int suffixId;
    private List<Drawable> drawables;
    private int number;
    /**
     * Sum of the intrinsic widths of every drawable in the list, and below it the largest
     * intrinsic height; both exclude padding and stay 0 until buildDrawables runs.
     */
    int totalWidth;
    int maxHeight;

    public ShoppingVirtualToplistTipView(Context context) {
        this(context, null);
    }

    public ShoppingVirtualToplistTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingVirtualToplistTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShoppingVirtualToplistTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        drawables = new ArrayList<>();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShoppingVirtualToplistTipView);
        // -1 means no number was given; the check below then skips building, so the list stays
        // empty.
        number = typedArray.getInt(R.styleable.ShoppingVirtualToplistTipView_number, -1);
        typedArray.recycle();

        // Must run before buildDrawables, which looks up digitIds, prefixId and suffixId.
        initDigitIds();
        if (number >= 0) {
            buildDrawables();
        }
    }

    private void initDigitIds() {
        digitIds[0] = 2131166240;
        digitIds[1] = 2131166241;
        digitIds[2] = 2131166242;
        digitIds[3] = 2131166243;
        digitIds[4] = 2131166244;
        digitIds[5] = 2131166245;
        digitIds[6] = 2131166246;
        digitIds[7] = 2131166247;
        digitIds[8] = 2131166248;
        digitIds[9] = 2131166249;

        prefixId = 2131166250;
        suffixId = 2131166251;
    }

    private void buildDrawables() {
        // Each character of the decimal string maps to one drawable, e.g. 207 gives "2", "0", "7",
        // and with the prefix and suffix the list has five entries.
        String s = String.valueOf(number);

        // Cleared so that a rebuild from setNumber replaces the old images instead of appending to
        // them.
        drawables.clear();

        drawables.add(getResources().getDrawable(prefixId));

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int d = c - '0';
            drawables.add(getResources().getDrawable(digitIds[d]));
        }

        drawables.add(getResources().getDrawable(suffixId));

        // Reset before summing so sizes from the previous number don't carry over.
        totalWidth = 0;
        maxHeight = 0;
        for (int i = 0; i < drawables.size(); i++) {
            totalWidth += drawables.get(i).getIntrinsicWidth();
            if (drawables.get(i).getIntrinsicHeight() > maxHeight) {
                maxHeight = drawables.get(i).getIntrinsicHeight();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centers the whole row in the padded area: with width 200, padding 10 on each side and
        // totalWidth 100, left = (200-20-100)/2+10 = 50.
        int left = (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2 + getPaddingLeft();
        for (int i = 0; i < drawables.size(); i++) {
            Drawable drawable = drawables.get(i);

            // Each drawable is centered vertically on its own height, so shorter images sit midway
            // along taller ones.
            int top = (getHeight() - drawable.getIntrinsicHeight() - getPaddingBottom() - getPaddingTop()) / 2 + getPaddingTop();
            drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            // Advancing by the drawable's own width packs the images edge to edge with no gap.
            left += drawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so that getMeasuredWidth and getMeasuredHeight hold the spec
        // size, which the AT_MOST branches below use as their cap.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int result;
        if (MeasureSpec.EXACTLY == mode) {
            result = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // A background wider than content plus padding wins: with padding 10+10, totalWidth
            // 100 and a 150-wide background, 150-20 = 130 > 100, so the width is 150; otherwise it
            // is 100+20 = 120.
            if (getBackground() != null && getBackground().getIntrinsicWidth() - getPaddingLeft() - getPaddingRight() > totalWidth) {
                result = getBackground().getIntrinsicWidth();
            } else {
                result = totalWidth + getPaddingLeft() + getPaddingRight();
            }

            // Under AT_MOST the result is clamped to the parent's limit; UNSPECIFIED keeps the
            // full wanted size.
            if (MeasureSpec.AT_MOST == mode) {
                if (result > getMeasuredWidth()) {
                    result = getMeasuredWidth();
                }
            }
        }
        int widthSize = result;
        mode = MeasureSpec.getMode(heightMeasureSpec);

        if (MeasureSpec.EXACTLY == mode) {
            result = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Same rule as for the width, using maxHeight and the background's intrinsic height.
            if (getBackground() != null && getBackground().getIntrinsicHeight() - getPaddingTop() - getPaddingBottom() > maxHeight) {
                result = getBackground().getIntrinsicHeight();
            } else {
                result = maxHeight + getPaddingTop() + getPaddingBottom();
            }
            if (MeasureSpec.AT_MOST == mode) {
                if (result > getMeasuredHeight()) {
                    result = getMeasuredHeight();
                }
            }
        }
        int heightSize = result;
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setNumber(int number) {
        // Equal values return early, skipping the rebuild, relayout and redraw; requestLayout is
        // needed because a different digit count changes totalWidth.
        if (this.number != number) {
            this.number = number;
            buildDrawables();
            requestLayout();
            invalidate();
        }
    }
}
