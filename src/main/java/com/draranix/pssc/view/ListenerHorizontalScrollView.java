/*
 * A horizontal scroll view that, once startScrollCheck is called, polls its scroll offset every
 * 100 ms until two polls match. It then tells the listener that scrolling stopped and whether the
 * view rests at the start, at the end or in between.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ListenerHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Interval in milliseconds between polls of the stop check.
	 */
	private int scrollCheckDelay = 100;
	private int childrenWidth = 0;

	private OnScrollStopListener listener;
	private int lastScrollX;
	private Runnable scrollStopChecker = new Runnable() {

		@Override
		public void run() {
			int scrollX = getScrollX();

			// With no listener set, a stopped scroll ends the polling without any callback.
			if (lastScrollX - scrollX == 0) {
				if (listener != null) {

					listener.onScrollStopped();
					Rect rect = new Rect();
					getDrawingRect(rect);
					if (getScrollX() == 0) {
						listener.onReachStart();
					} else if (childrenWidth + getPaddingLeft()
							+ getPaddingRight() == rect.right) {
						listener.onScrollToEnd();
					} else {
						listener.onScrollToMiddle();
					}
				}
			} else {
				lastScrollX = getScrollX();
				postDelayed(scrollStopChecker, scrollCheckDelay);
			}
		}
	};

	public ListenerHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollStopListner(OnScrollStopListener listener) {
		this.listener = listener;
	}

	public void startScrollCheck() {
		lastScrollX = getScrollX();
		postDelayed(scrollStopChecker, scrollCheckDelay);
		// The width is computed after the post, but the checker runs later, so the cached width is
		// ready by the first poll.
		computeChildrenWidth();
	}

	private void computeChildrenWidth() {
		// Child widths are summed only while the cached value is 0 or less, so the first positive
		// sum is reused afterwards.
		if (childrenWidth <= 0) {
			for (int i = 0; i < this.getChildCount(); i++) {
				childrenWidth += this.getChildAt(i).getWidth();
			}
		}
	}

	public interface OnScrollStopListener {

		void onScrollStopped();

		void onScrollToEnd();

		void onScrollToMiddle();

		void onReachStart();

	}

}
