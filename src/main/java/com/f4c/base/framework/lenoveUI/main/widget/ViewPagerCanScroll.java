/*
 * ViewPager whose swipe paging is switched off by setting the public isCanScroll flag to false.
 * Both touch entry points then return false without passing the event to ViewPager.
 */
package com.f4c.base.framework.lenoveUI.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging can be switched off (while a measurement runs) with isCanScroll.
 */
public class ViewPagerCanScroll extends ViewPager {

    /**
     * Read on every touch event, so a change takes effect at once; setCurrentItem does not go
     * through these checks.
     */
    public boolean isCanScroll = true;

    public ViewPagerCanScroll(Context context) {
        super(context);
    }

    public ViewPagerCanScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
