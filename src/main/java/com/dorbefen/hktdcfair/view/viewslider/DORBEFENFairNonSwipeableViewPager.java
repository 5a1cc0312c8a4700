/*
 * Turns off swiping, so the ViewPager changes page only when code calls setCurrentItem.
 */
package com.dorbefen.hktdcfair.view.viewslider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes; pages change only through setCurrentItem.
 */
public class DORBEFENFairNonSwipeableViewPager extends ViewPager {

    public DORBEFENFairNonSwipeableViewPager(Context context) {
        super(context);
    }

    public DORBEFENFairNonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so touches still reach the page's own views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignores drags on the pager itself, so the user cannot swipe between pages.
        return false;
    }
}
