/*
 * Draws an amount held in hundredths as a row of image glyphs: a currency glyph, then one glyph
 * per character of the value with two decimals. buildDrawables turns the number into the glyph
 * list and clears the cached size. onMeasure rebuilds that size from the glyphs plus padding.
 * onDraw lays the glyphs left to right, aligned to the bottom padding.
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

public class SavedMoneyView extends View {

    /**
     * Cached measured size including padding; zero means onMeasure must recompute it.
     */
    int totalWidth;
    int maxHeight;

    private int[] digitResIds = new int[10];
    private List<Drawable> drawables = new ArrayList<>();
    /**
     * Amount in hundredths: 1234 is shown as 12.34.
     */
    private int number;
    private int dotResId;
    private int currencyResId;

    public SavedMoneyView(Context context) {
        this(context,null);
    }

    public SavedMoneyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SavedMoneyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The number attribute is the initial amount. It defaults to 0, which shows
        // "0.00".
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SavedMoneyView);
        this.number = ta.getInt(R.styleable.SavedMoneyView_number, 0);
        ta.recycle();
        this.initResIds();
        this.buildDrawables();
    }

    private void initResIds(){
        this.digitResIds[0] = 2131166053;
        this.digitResIds[1] = 2131166054;
        this.digitResIds[2] = 2131166055;
        this.digitResIds[3] = 2131166056;
        this.digitResIds[4] = 2131166057;
        this.digitResIds[5] = 2131166058;
        this.digitResIds[6] = 2131166059;
        this.digitResIds[7] = 2131166060;
        this.digitResIds[8] = 2131166061;
        this.digitResIds[9] = 2131166062;
        this.dotResId = 2131166068;
        this.currencyResId = 2131166102;
    }

    private void buildDrawables(){
        // Locale.US guarantees a '.' separator and ASCII digits, which the mapping below relies
        // on. For example 5 formats to "0.05" and gives the glyphs currency, 0, dot, 0, 5.
        String s = String.format(Locale.US, "%.2f", this.number / 100.0);
        this.drawables.clear();
        this.drawables.add(this.getResources().getDrawable(currencyResId));
        for(int i = 0; i < s.length(); ++i){
            int n = s.charAt(i);
            if(n == '.'){
                this.drawables.add(this.getResources().getDrawable(this.dotResId));
            }else{
                // Subtracting '0' turns the digit character into an index from 0 to 9.
                this.drawables.add(this.getResources().getDrawable(this.digitResIds[n - '0']));
            }
        }
        // Zeroing the cache makes the next onMeasure size the view from the new glyph list.
        this.maxHeight = this.totalWidth = 0;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = this.getPaddingLeft();
        for(int i = 0; i < this.drawables.size(); ++i){
            Drawable d = this.drawables.get(i);
            // Each glyph's bottom edge sits on the bottom padding, so glyphs of different heights
            // share a bottom line.
            int y = this.getHeight() - d.getIntrinsicHeight() - this.getPaddingBottom();
            d.setBounds(x, y, x + d.getIntrinsicWidth(), y + d.getIntrinsicHeight());
            d.draw(canvas);
            x += d.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recomputes only when the cache is clear; the measure specs are ignored, so the view
        // always asks for the glyph row plus padding.
        if(this.totalWidth == 0 || this.maxHeight == 0){
            this.totalWidth = this.maxHeight = 0;
            for(int i = 0; i < this.drawables.size(); ++i){
                this.totalWidth += this.drawables.get(i).getIntrinsicWidth();
                int h = this.drawables.get(i).getIntrinsicHeight();
                if(h > this.maxHeight){
                    this.maxHeight = h;
                }
            }
            this.totalWidth += this.getPaddingLeft();
            this.totalWidth += this.getPaddingRight();
            this.maxHeight += this.getPaddingTop();
            this.maxHeight += this.getPaddingBottom();
        }

        this.setMeasuredDimension(this.totalWidth, this.maxHeight);
    }

    /**
     * Does nothing for an unchanged value. Otherwise it rebuilds the glyphs, requests layout
     * because the digit count can change the width, and requests a redraw.
     */
    public void setNumber(int n){
        if(this.number != n){
            this.number = n;
            this.buildDrawables();
            this.requestLayout();
            this.invalidate();
        }
    }
}
