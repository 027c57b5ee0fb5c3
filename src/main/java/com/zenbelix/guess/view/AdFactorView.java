/*
 * Draws a factor string such as "1.5" as a row of images: a prefix image, then one digit or dot
 * image per character, bottom-aligned inside the padding. The factor comes from the XML attribute
 * or setFactor, and buildDrawables turns it into the drawable list and clears the cached size.
 * onMeasure rebuilds that size from the list, and onDraw lays the images left to right at their
 * intrinsic sizes.
 */
package com.zenbelix.guess.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenneLin.utils.StringUtils;
import com.zenbelix.guess.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AdFactorView extends View {
    /**
     * Image ids indexed by digit value 0 to 9.
     */
    private int[] digitIds = new int[10];
    private int dotDrawableId;
    private int prefixDrawableId;

    /**
     * Images in draw order, prefix first.
     */
    private List<Drawable> digitDrawables = new ArrayList<>();

    private String factor;
    /**
     * Cached measured size; 0 in either one makes onMeasure compute both again.
     */
    int width;
    int height;

    public AdFactorView(Context context) {
        this(context, null);
    }

    public AdFactorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFactorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdFactorView);
        factor = typedArray.getString(R.styleable.AdFactorView_factor);
        typedArray.recycle();

        // buildDrawables reads the ids, so initResourceIds has to run first.
        initResourceIds();
        buildDrawables();
    }

    private void initResourceIds() {
        digitIds[0] = R.drawable.guess_mode_number_0;
        digitIds[1] = R.drawable.guess_mode_number_1;
        digitIds[2] = R.drawable.guess_mode_number_2;
        digitIds[3] = R.drawable.guess_mode_number_3;
        digitIds[4] = R.drawable.guess_mode_number_4;
        digitIds[5] = R.drawable.guess_mode_number_5;
        digitIds[6] = R.drawable.guess_mode_number_6;
        digitIds[7] = R.drawable.guess_mode_number_7;
        digitIds[8] = R.drawable.guess_mode_number_8;
        digitIds[9] = R.drawable.guess_mode_number_9;
        dotDrawableId = R.drawable.guess_mode_dot;
        prefixDrawableId = R.drawable.guess_mode_prefix;
    }

    private void buildDrawables() {
        try {
            // Zeroing the cache makes the next onMeasure recompute from the new list.
            width = 0;
            height = 0;
            digitDrawables.clear();
            // A null or empty factor leaves the list empty, so only padding is measured and
            // nothing is drawn.
            if (StringUtils.isNotEmpty(factor)) {
                digitDrawables.add(getResources().getDrawable(prefixDrawableId));

                for (int i = 0; i < factor.length(); ++i) {
                    char c = factor.charAt(i);
                    if (c == '.') {
                        digitDrawables.add(getResources().getDrawable(dotDrawableId));
                    } else {
                        // '7' - '0' gives index 7; any character other than a digit or '.' gives
                        // an index outside 0 to 9 and throws.
                        int index = c - '0';
                        digitDrawables.add(getResources().getDrawable(digitIds[index]));
                    }
                }
            }
        } catch (Throwable e) {
            // The whole list is dropped, so a factor with a bad character shows nothing rather
            // than a partial row.
            digitDrawables.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        for (int i = 0; i < digitDrawables.size(); ++i) {
            Drawable drawable = digitDrawables.get(i);
            // Bottom alignment: in a 60 px tall view with 4 px bottom padding, a 40 px glyph gets
            // top 60 - 40 - 4 = 16.
            int top = getHeight() - drawable.getIntrinsicHeight() - getPaddingBottom();
            drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            // Images touch with no gap between them.
            left += drawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is computed once and reused until buildDrawables resets it. The incoming specs
        // never limit the result.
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
            // Example: a 30 px prefix and "1.5" with 20 px digits and a 10 px dot give 30 + 20 +
            // 10 + 20 = 80, plus left and right padding.
            width += getPaddingLeft();
            width += getPaddingRight();
            height += getPaddingTop();
            height += getPaddingBottom();
        }
        //这里是重要，非常重要，把测量好的尺寸设置进去，否则显示不出图片，一定要记得
        setMeasuredDimension(width, height);
    }

    public void setFactor(String newFactor) {
        // Objects.equals handles null on either side; an unchanged factor skips the rebuild.
        if (!Objects.equals(this.factor, newFactor)) {
            this.factor = newFactor;
            buildDrawables();
            // Layout is requested after buildDrawables has zeroed the cache, so the new size is
            // measured.
            requestLayout();
            invalidate();
        }
    }
}
