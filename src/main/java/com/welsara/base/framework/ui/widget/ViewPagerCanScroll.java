/*
 * While noScroll is true, the pager neither intercepts nor handles touch events, so it never
 * starts a swipe and its children still get their touches. Programmatic page changes go through
 * ViewPager as usual.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off with setNoScroll(true); setCurrentItem still works.
 */
public class ViewPagerCanScroll extends ViewPager {

    private boolean noScroll = false;

    public ViewPagerCanScroll(Context context) {
        super(context);
    }

    public ViewPagerCanScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuiting means ViewPager never sees the event while scrolling is off.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
