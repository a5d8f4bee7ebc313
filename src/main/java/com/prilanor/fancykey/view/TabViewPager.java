/*
 * A ViewPager whose swiping can be turned off. When canScroll is false, both touch handlers return
 * false, so the pager neither intercepts its children's touches nor consumes its own.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TabViewPager extends ViewPager {
    /**
     * Defaults to true, so it acts as a plain ViewPager until setCanScroll(false) is called.
     */
    private boolean canScroll = true;

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll)
            return super.onTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }
}
