/*
 * Draws a value held in tenths as a row of digit and dot glyphs, centred horizontally over a
 * background chosen by showNumber. A number of -1 means no value, and then nothing but the
 * background is drawn. buildDrawables computes the row's width and tallest height directly.
 * onMeasure uses the spec size when it is EXACTLY. Otherwise it takes the larger of the background
 * and the glyph row plus padding, capped by an AT_MOST limit.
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

public class ShoppingGuideBubbleView extends View {

    /**
     * Width and tallest height of the glyph row, without padding; both are zero when no glyphs
     * exist.
     */
    int totalWidth;
    int maxHeight;

    private int[] digitResIds = new int[10];
    private List<Drawable> drawables = new ArrayList<>();
    /**
     * Value in tenths; -1 means no value is shown.
     */
    private int number;
    private int dotResId;

    public ShoppingGuideBubbleView(Context context) {
        this(context,null);
    }

    public ShoppingGuideBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingGuideBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShoppingGuideBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShoppingGuideBubbleView);
        // Defaults to -1, so no glyphs are built when the attribute is absent.
        this.number = ta.getInt(R.styleable.ShoppingGuideBubbleView_number, -1);
        ta.recycle();
        initResIds();
        if(this.number >= 0){
            this.buildDrawables();
        }

    }
    /**
     * Leaves an empty row, so onDraw draws nothing and onMeasure falls back to the background or
     * the padding alone.
     */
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

    }
    private void buildDrawables(){

        // 25 becomes "2.5", giving the glyphs 2, dot, 5; 3 becomes "0.3".
        String s = String.format(Locale.US, "%.1f", this.number / 10.0);
        this.drawables.clear();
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
    /**
     * Reachable only through showNumber; it skips the rebuild when the value is unchanged.
     */
    private void setNumber(int n){
        if(this.number != n){
            this.number = n;
            this.buildDrawables();
            this.requestLayout();
            this.invalidate();
        }
    }

    /**
     * The background is set on every call, even when the number is unchanged; any negative number
     * clears the glyphs.
     */
    public void showNumber(int number, int background){
        this.setBackgroundResource(background);
        if(number >= 0){
            this.setNumber(number);
        }else{
            // back to "no value", so the next value is built even when it equals the last one
            this.number = -1;
            clearDrawables();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the row in the padded area. With width 200, padding 10 on each side and a row 60
        // wide, offset is (180 - 60) / 2 = 60 and drawing starts at x = 70. A row wider than the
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
        // Calling super first leaves the spec size in getMeasuredWidth and getMeasuredHeight,
        // which serves as the cap for AT_MOST below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int w = 0;
        if(widthModel == MeasureSpec.EXACTLY){
            w = MeasureSpec.getSize(widthMeasureSpec);
        }else{
            // The background's intrinsic width wins only when its padded inner area is wider than
            // the row. A background 120 wide with padding 10 and 10 leaves 100, which beats a row
            // of 60, so the width is 120.
            if(this.getBackground() != null && (this.getBackground().getIntrinsicWidth() - this.getPaddingLeft() - this.getPaddingRight()) > this.totalWidth){
                w = this.getBackground().getIntrinsicWidth();
            }else{
                w = this.totalWidth + this.getPaddingLeft() + this.getPaddingRight();
            }
            // Never exceeds the parent's AT_MOST limit.
            if(widthModel == MeasureSpec.AT_MOST && w > this.getMeasuredWidth()){
                w = this.getMeasuredWidth();
            }
        }
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int h = 0;
        if(heightModel == MeasureSpec.EXACTLY){
            h = MeasureSpec.getSize(heightMeasureSpec);
        }else{
            // Same choice as the width: background height, or tallest glyph plus vertical padding.
            if(this.getBackground() != null && (this.getBackground().getIntrinsicHeight() - this.getPaddingTop() - this.getPaddingBottom()) > this.maxHeight){
                h = this.getBackground().getIntrinsicHeight();
            }else{
                h = this.maxHeight + this.getPaddingTop() + this.getPaddingBottom();
            }
            if(heightModel == MeasureSpec.AT_MOST && h > this.getMeasuredHeight()){
                h = this.getMeasuredHeight();
            }
        }

        this.setMeasuredDimension(w, h);
    }
}
