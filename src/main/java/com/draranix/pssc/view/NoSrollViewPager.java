/*
 * Works the same way as MyViewPager, with the setter named setNoSroll. When the flag is set,
 * onInterceptTouchEvent and onTouchEvent both return false, so swipes pass through and pages
 * change only from code such as setCurrentItem.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSrollViewPager extends ViewPager {

    /**
     * False by default, so swiping works until the setter turns it on.
     */
    private boolean noScroll = false;

    public NoSrollViewPager(Context context) {
        super(context);
    }

    public NoSrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoSroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }

    }
}
