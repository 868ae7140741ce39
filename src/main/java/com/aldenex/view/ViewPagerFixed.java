/*
 * Wraps both ViewPager touch hooks. When canScroll is false they return false before ViewPager
 * sees the event; otherwise an IllegalArgumentException thrown by ViewPager is caught and the
 * event is reported as unhandled.
 */
package com.aldenex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, and which drops the "pointerIndex out of range"
 * error ViewPager throws on some multi-touch sequences.
 */
public class ViewPagerFixed extends ViewPager {
    /**
     * Starts true. Turning it off only blocks touch, so setCurrentItem still changes pages.
     */
    private boolean canScroll = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
