/*
 * A ViewPager whose swipe paging can be switched off with setCanScroll, and whose
 * setCurrentItem(int) always jumps without smooth scrolling.
 */
package com.zenbelix.guess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ScrollableViewPager extends ViewPager {

    private boolean canScroll = true;

    public ScrollableViewPager(@NonNull Context context) {
        super(context);
    }

    public ScrollableViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, both methods return false without asking ViewPager, so touches reach
        // the children and swipes never move the page.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean value){
        canScroll = value;
    }

    @Override
    public void setCurrentItem(int item) {
        // Always passes false, so switching pages by code never animates.
        super.setCurrentItem(item, false);
    }
}
