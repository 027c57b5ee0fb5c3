/*
 * Draws a glyph row centred over a background in one of two modes. Integer mode puts the value
 * between prefix and suffix glyphs. Decimal mode shows a hundredths value with two decimals after
 * the yuanResId glyph. mode records which form was last built, and -1 means none. Both show
 * methods set the background on every call but rebuild only when the value or the mode changes.
 * setOnlyBackground leaves only the background. onMeasure and onDraw size and centre the row as
 * ShoppingGuideBubbleView does.
 */
package com.zenbelix.guess.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShoppingVirtualBubbleView extends View {

    /**
     * Value in hundredths, used only in mode 1.
     */
    private int decimalValue;
    /**
     * Plain integer, used only in mode 0.
     */
    private int intValue;
    /**
     * Comparing mode as well as the value makes a mode switch rebuild the glyphs, even when the
     * stored value already matches.
     */
    private int mode = -1; //0:intValue, 1:decimalValue
    /**
     * Width and tallest height of the glyph row, without padding; both are zero while nothing is
     * built.
     */
    int totalWidth;
    int maxHeight;

    private int[] digitResIds = new int[10];
    private List<Drawable> drawables = new ArrayList<>();
    private int yuanResId;

    private int dotResId;
    private int prefixResId;
    private int suffixResId;

    public ShoppingVirtualBubbleView(Context context) {
        this(context,null);
    }

    public ShoppingVirtualBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingVirtualBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShoppingVirtualBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // No glyphs exist until a show method runs, so the first measure uses only the background
        // or the padding.
        initResIds();
    }
    private void clearDrawables(){
        this.drawables.clear();
        this.totalWidth = this.maxHeight = 0;
    }
    private void initResIds(){
        this.digitResIds[0] = 2131166199;
        this.digitResIds[1] = 2131166200;
        this.digitResIds[2] = 2131166201;
        this.digitResIds[3] = 2131166202;
        this.digitResIds[4] = 2131166203;
        this.digitResIds[5] = 2131166204;
        this.digitResIds[6] = 2131166205;
        this.digitResIds[7] = 2131166206;
        this.digitResIds[8] = 2131166207;
        this.digitResIds[9] = 2131166208;
        this.dotResId = 2131166210;
        this.yuanResId = 2131166209;
        this.prefixResId = 2131166211;
        this.suffixResId = 2131166212;
    }

    private void buildDecimalDrawables(){
        // 1999 becomes "19.99", giving the glyphs yuanResId, 1, 9, dot, 9, 9. The loop afterwards
        // sums the widths and keeps the tallest height.
        String s = String.format(Locale.US, "%.2f", this.decimalValue / 100.0);
        this.drawables.clear();
        this.drawables.add(this.getResources().getDrawable(this.yuanResId));
        for(int i = 0; i < s.length(); ++i){
            int n = s.charAt(i);
            if(n == '.'){
                this.drawables.add(this.getResources().getDrawable(this.dotResId));
            }else{
                this.drawables.add(this.getResources().getDrawable(this.digitResIds[n - '0']));
            }
        }
        this.totalWidth = this.maxHeight = 0;

        for(int i = 0; i < this.drawables.size(); ++i){
            this.totalWidth += this.drawables.get(i).getIntrinsicWidth();
            int h = this.drawables.get(i).getIntrinsicHeight();
            if(h > this.maxHeight){
                this.maxHeight = this.drawables.get(i).getIntrinsicHeight();
            }
        }
    }

    private void buildIntDrawables(){

        // 12 becomes "12", giving the glyphs prefix, 1, 2, suffix.
        String s = String.valueOf(this.intValue);
        this.drawables.clear();
        this.drawables.add(this.getResources().getDrawable(this.prefixResId));
        for(int i = 0; i < s.length(); ++i){
            int n = s.charAt(i);
            if(n == '.'){
                this.drawables.add(this.getResources().getDrawable(this.dotResId));
            }else{
                this.drawables.add(this.getResources().getDrawable(this.digitResIds[n - '0']));
            }
        }
        this.drawables.add(this.getResources().getDrawable(this.suffixResId));
        this.totalWidth = this.maxHeight = 0;

        for(int i = 0; i < this.drawables.size(); ++i){
            this.totalWidth += this.drawables.get(i).getIntrinsicWidth();
            int h = this.drawables.get(i).getIntrinsicHeight();
            if(h > this.maxHeight){
                this.maxHeight = this.drawables.get(i).getIntrinsicHeight();
            }
        }
    }

    public void showIntValue(int intValue, int background){
        this.setBackgroundResource(background);
        // intValue starts at 0, but mode starts at -1, so the first call with 0 still builds the
        // glyphs.
        if(this.intValue != intValue || this.mode != 0){
            this.intValue = intValue;
            this.mode = 0;
            this.buildIntDrawables();
            this.requestLayout();
            this.invalidate();
        }
    }

    public void showDecimalValue(int decimalValue, int background){
        this.setBackgroundResource(background);
        // The same check for decimal mode; switching from integer mode always rebuilds.
        if(this.decimalValue != decimalValue || this.mode != 1){
            this.decimalValue = decimalValue;
            this.mode = 1;
            this.buildDecimalDrawables();
            this.requestLayout();
            this.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the row in the padded area, as in ShoppingGuideBubbleView; a row wider than the
        // area gives a negative offset.
        int offset = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        offset -= this.totalWidth;
        offset /= 2;
        int x = this.getPaddingLeft() + offset;
        for(int i = 0; i < this.drawables.size(); ++i){
            Drawable d = this.drawables.get(i);
            int y = this.getHeight() - d.getIntrinsicHeight() - this.getPaddingBottom();
            d.setBounds(x, y, x + d.getIntrinsicWidth(), y + d.getIntrinsicHeight());
            d.draw(canvas);
            x += d.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super leaves the spec size in getMeasuredWidth and getMeasuredHeight, which the AT_MOST
        // cap below reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int w = 0;
        if(widthModel == MeasureSpec.EXACTLY){
            w = MeasureSpec.getSize(widthMeasureSpec);
        }else{
            // Uses the background's width when its padded inner area is wider than the row;
            // otherwise the row plus horizontal padding.
            if(this.getBackground() != null && (this.getBackground().getIntrinsicWidth() - this.getPaddingLeft() - this.getPaddingRight()) > this.totalWidth){
                w = this.getBackground().getIntrinsicWidth();
            }else{
                w = this.totalWidth + this.getPaddingLeft() + this.getPaddingRight();
            }
            if(widthModel == MeasureSpec.AT_MOST && w > this.getMeasuredWidth()){
                w = this.getMeasuredWidth();
            }
        }
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int h = 0;
        if(heightModel == MeasureSpec.EXACTLY){
            h = MeasureSpec.getSize(heightMeasureSpec);
        }else{
            // Uses the background's height when its inner area is taller than the tallest glyph;
            // otherwise that glyph plus vertical padding.
            if(this.getBackground() != null && (this.getBackground().getIntrinsicHeight() - this.getPaddingTop() - this.getPaddingBottom()) > this.maxHeight){
                h = this.getBackground().getIntrinsicHeight();
            }else{
                h = this.maxHeight + this.getPaddingTop() + this.getPaddingBottom();
            }
            // Keeps the height within the parent's AT_MOST limit.
            if(heightModel == MeasureSpec.AT_MOST && h > this.getMeasuredHeight()){
                h = this.getMeasuredHeight();
            }
        }

        this.setMeasuredDimension(w, h);
    }

    /**
     * Sets the background and empties the glyph row, so onMeasure falls back to the background or
     * the padding alone.
     */
    public void setOnlyBackground(int background) {
        this.setBackgroundResource(background);
        this.clearDrawables();
        // nothing shown, so the next show method builds its glyphs again
        this.mode = -1;
    }
}
