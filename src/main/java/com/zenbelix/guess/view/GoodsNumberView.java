/*
 * Shows an integer as a row of images: the prefix image, then the suffix image, then one image per
 * decimal digit. buildDrawables rebuilds that list from number and clears the cached size.
 * onMeasure sums the widths and takes the largest height without padding, and onDraw lays the
 * images from x = 0 at two-thirds of the free vertical space. setNumber rebuilds, then requests
 * layout and a redraw.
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

public class GoodsNumberView extends View {
    /**
     * Image ids indexed by digit value 0 to 9.
     */
    private int[] digitIds = new int[10];
    private int prefixDrawableId;
    private int suffixDrawableId;

    private List<Drawable> digitDrawables = new ArrayList<>();

    private int number;
    /**
     * Cached measured size; 0 in either one makes onMeasure compute both again.
     */
    int width;
    int height;

    public GoodsNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoodsNumberView);
        number = typedArray.getInt(R.styleable.GoodsNumberView_number, 0);
        typedArray.recycle();

        initResourceIds();
        buildDrawables();
    }

    private void initResourceIds() {
        digitIds[0] = R.drawable.goods_mode_number0;
        digitIds[1] = R.drawable.goods_mode_number1;
        digitIds[2] = R.drawable.goods_mode_number2;
        digitIds[3] = R.drawable.goods_mode_number3;
        digitIds[4] = R.drawable.goods_mode_number4;
        digitIds[5] = R.drawable.goods_mode_number5;
        digitIds[6] = R.drawable.goods_mode_number6;
        digitIds[7] = R.drawable.goods_mode_number7;
        digitIds[8] = R.drawable.goods_mode_number8;
        digitIds[9] = R.drawable.goods_mode_number9;
        prefixDrawableId = R.drawable.goods_mode_number_prefix;
        suffixDrawableId = R.drawable.goods_mode_number_suffix;
    }

    private void buildDrawables() {
        digitDrawables.clear();
        int number = this.number;
        // do-while so 0 still yields one digit image. For 305, the digits 5, 0 and 3 are each
        // inserted at the front, giving 3, 0, 5.
        do {
            int i = number % 10;
            number /= 10;
            digitDrawables.add(0, getResources().getDrawable(digitIds[i]));
        } while (number != 0);
        // Both go to the front, so the final order is prefix, suffix, then the digits.
        digitDrawables.add(0, getResources().getDrawable(suffixDrawableId));
        digitDrawables.add(0, getResources().getDrawable(prefixDrawableId));
        // Clearing the cache makes the next onMeasure measure the new list.
        width = 0;
        height = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = 0;
        for (int i = 0; i < digitDrawables.size(); ++i) {
            Drawable drawable = digitDrawables.get(i);
            // Places the glyph two-thirds down the free space: a 30 px glyph in a 60 px view gets
            // top (60 - 30) * 2 / 3 = 20.
            int top = (getHeight() - drawable.getIntrinsicHeight()) * 2 / 3;
            drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            left += drawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs and padding are not consulted; the size is the total width by the tallest
        // image.
        if (width == 0 || height == 0) {
            width = 0;
            height = 0;
            for (int i = 0; i < digitDrawables.size(); ++i) {
                width += digitDrawables.get(i).getIntrinsicWidth();
                int h = digitDrawables.get(i).getIntrinsicHeight();
                if (h > height) {
                    height = h;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setNumber(int number) {
        // An unchanged number skips the rebuild; layout is requested after buildDrawables has
        // cleared the cached size.
        if (this.number != number) {
            this.number = number;
            buildDrawables();
            requestLayout();
            invalidate();
        }
    }
}
