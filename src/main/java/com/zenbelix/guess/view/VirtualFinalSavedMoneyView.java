/*
 * Shows an amount stored as an integer count of hundredths as a decimal figure with two fractional
 * digits. Each digit gets one drawable and the decimal point gets another. buildDrawables formats
 * the number, fills the list and zeroes the cached size so that onMeasure rebuilds it. onDraw lays
 * the images left to right from the left padding, with their bottom edges on the bottom padding.
 * The measured size is always content plus padding, whatever the parent's spec.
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
import java.util.Locale;

public class VirtualFinalSavedMoneyView extends View {
    /**
     * digitIds[d] is the image for digit d; dotId below is used for the '.' character.
     */
    private int[] digitIds = new int[10];
    private int dotId;
    private List<Drawable> drawables;
    private int number;
    int totalWidth;
    int maxHeight;

    public VirtualFinalSavedMoneyView(Context context) {
        this(context, null);
    }

    public VirtualFinalSavedMoneyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualFinalSavedMoneyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        drawables = new ArrayList<>();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VirtualFinalSavedMoneyView);
        number = typedArray.getInt(R.styleable.VirtualFinalSavedMoneyView_number, 0);
        typedArray.recycle();

        // Must precede buildDrawables, which reads digitIds and dotId.
        initDigitIds();

        buildDrawables();
    }

    private void initDigitIds() {
        digitIds[0] = 2131166274;
        digitIds[1] = 2131166275;
        digitIds[2] = 2131166276;
        digitIds[3] = 2131166277;
        digitIds[4] = 2131166278;
        digitIds[5] = 2131166279;
        digitIds[6] = 2131166280;
        digitIds[7] = 2131166281;
        digitIds[8] = 2131166282;
        digitIds[9] = 2131166283;

        dotId = 2131166284;
    }

    private void buildDrawables() {
        // Locale.US keeps '.' as the decimal separator
        String s = String.format(Locale.US, "%.2f", (double) number / 100);

        // Cleared so a new number replaces the previous images instead of adding to them.
        drawables.clear();

        // Each character of the formatted string becomes one image: 1234 gives "12.34", five
        // images, and 5 gives "0.05", four images; there are always two digits after the point.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.') {
                drawables.add(getResources().getDrawable(dotId));
            } else {
                int d = c - '0';
                drawables.add(getResources().getDrawable(digitIds[d]));
            }
        }

        // Zeroing forces onMeasure to recompute the size for the new list.
        maxHeight = 0;
        totalWidth = 0;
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
            // Each image's bottom edge rests on the bottom padding, so digits of different heights
            // share a baseline instead of being centered.
            int top = getHeight() - drawable.getIntrinsicHeight() - getPaddingBottom();
            drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            left += drawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lazy recompute that runs only after buildDrawables has zeroed the cache.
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

            // Padding is folded into the cached fields here, so they hold the full measured size;
            // a padding change alone does not refresh them until the number changes.
            totalWidth = totalWidth + getPaddingLeft() + getPaddingRight();
            maxHeight = maxHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(totalWidth, maxHeight);
    }

    public void setNumber(int number) {
        // Equal values return early; otherwise the list is rebuilt and layout is requested,
        // because the digit count may change the width.
        if (this.number != number) {
            this.number = number;
            buildDrawables();
            requestLayout();
            invalidate();
        }
    }
}
