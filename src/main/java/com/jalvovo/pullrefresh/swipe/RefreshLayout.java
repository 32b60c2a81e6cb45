/*
 * Extends the swipe-to-refresh layout with a pull-up-to-load gesture. dispatchTouchEvent records
 * the finger's Y when it goes down. When the finger lifts, it calls the listener if four things
 * hold: the finger rose more than the touch slop, the content can't scroll further down, no load
 * is running and no refresh is running. The loading flag changes only through setLoading, so
 * callers must clear it when their load ends or no later load fires.
 */
package com.jalvovo.pullrefresh.swipe;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 在SwipeRefreshLayout的下拉刷新之外, 内容到底后再上拉松手时回调{@link OnLoadListener#onLoad()}.
 */
public class RefreshLayout extends SwipeRefreshLayout {

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * Scaled touch slop in pixels; an upward travel must exceed it to count as a pull up.
	 */
	private final int touchSlop;
	private OnLoadListener onLoadListener;
	private boolean loading;
	private float downY;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * @return 可滚动的内容View, 即刷新圈(ImageView)之外的第一个子View
	 */
	protected View getScrollTarget() {
		// Skips ImageView children and returns the first other child as the content; null when
		// there are no children or all are ImageViews.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof android.widget.ImageView)) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				View target = getScrollTarget();
				// Positive when the finger moved up: down at 800 and up at 700 gives 100, a pull
				// up whenever the slop is below 100.
				boolean pullUp = downY - event.getY() > touchSlop;
				if (pullUp && onLoadListener != null && !loading && !isRefreshing()
						&& target != null && !target.canScrollVertically(1)) {
					onLoadListener.onLoad();
				}
				break;
		}
		// The event is passed on in every case, so the base class still handles pull-down refresh
		// and child touches.
		return super.dispatchTouchEvent(event);
	}
}
