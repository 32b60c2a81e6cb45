/*
 * A ViewPager whose touch interception catches IllegalArgumentException thrown by the base class.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
		super(context);
	}

    public HackyViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
