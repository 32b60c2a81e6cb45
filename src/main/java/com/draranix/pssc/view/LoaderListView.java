/*
 * A ListView with swipe-to-remove on its rows and a load-more footer at the bottom.
 * dispatchTouchEvent records the touched row and decides when a horizontal swipe starts, and
 * onTouchEvent drags that row. On release a Scroller slides the row off or back, and computeScroll
 * reports the removal through OnRemoveListener. Separately, onScroll tracks whether the last item
 * is visible; an ordinary drag there shows the hidden footer and calls OnLoadListener once, until
 * finishLoading allows loading again.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.draranix.pssc.app.AppConfig;

public class LoaderListView extends ListView implements AbsListView.OnScrollListener {

	public static final int NOT_AT_BOTTOM = 0;
	public static final int AT_BOTTOM = 1;

	/**
	 * Horizontal speed in pixels per second above which a move counts as a swipe and a release
	 * counts as a fling.
	 */
	private static final int MIN_FLING_VELOCITY = 600;

	public static enum Direction { LEFT, RIGHT; }

	/**
	 * The flag belongs to each instance, so lists do not share one value.
	 */
	private int bottomFlag = NOT_AT_BOTTOM;
	/**
	 * Distance a removed row slides, taken from AppConfig.screenWidth when the view is built.
	 */
	private int maxScrollOffset;

	/**
	 * Stops repeated load calls: it is cleared when a load starts and set again by finishLoading.
	 */
	private boolean canLoad = true;
	private OnLoadListener onLoadListener;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private boolean isSwiping = false;
	private int downX;
	private int downY;
	private int touchSlop;
	private View touchedChild;
	private int touchedPosition;
	private Direction direction;
	private OnRemoveListener onRemoveListener;
	private boolean isOnLoader;
	private LoadingFooter footerView;
	private int footerHeight;

	public LoaderListView(Context context) {
		super(context);
		initView(context);
	}

	public LoaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public LoaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setOnListViewLoaderListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setOnRemoveListener(OnRemoveListener onRemoveListenter) {
		this.onRemoveListener = onRemoveListenter;
	}

	public void setIsOnLoader(boolean isOnLoader) {
		this.isOnLoader = isOnLoader;
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public interface OnRemoveListener {
		void onRemove(Direction direction, int position);
	}

	/**
	 * Allows loading again and hides the footer by shifting it up by its own height.
	 */
	public void finishLoading() {
		canLoad = true;
		footerView.setPadding(0, footerHeight * -1, 0, 0);
	}

	private void triggerLoadIfNeeded() {
		// All four must hold: the last item is visible, loading is enabled, no load is in progress
		// and a listener is present.
		if(bottomFlag == AT_BOTTOM && isOnLoader && canLoad && onLoadListener != null) {
			canLoad = false;
			footerView.setPadding(0,0,0,0);
			onLoadListener.onLoad();
		}
	}

	private void initView(Context context) {
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		maxScrollOffset = AppConfig.screenWidth;

		footerView = new LoadingFooter(context);
		// The footer is measured before it is attached so its height is known; a negative top
		// padding of that height keeps it out of sight until a load starts.
		measureFooter(footerView);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, footerHeight * -1 , 0, 0);
		footerView.invalidate();
		addFooterView(footerView);

		setOnScrollListener(this);
		isOnLoader = true;

	}

	private void slideToLeft() {
		direction = Direction.LEFT;
		int startScrollX = touchedChild.getScrollX();
		// The target offset is +maxScrollOffset, and the duration in ms equals the distance; from
		// scrollX 300 with an offset of 1080, the row moves 780 pixels in 780 ms.
		int distanceX = maxScrollOffset - touchedChild.getScrollX();
		int distanceY = 0;
		int duration = Math.abs(distanceX);
		scroller.startScroll(startScrollX, 0, distanceX, distanceY, duration);
		postInvalidate();
	}

	private void slideToRight() {
		direction = Direction.RIGHT;
		int startScrollX = touchedChild.getScrollX();
		// Mirrors slideToLeft toward -maxScrollOffset; from scrollX 300 with an offset of 1080,
		// the row moves -1380 pixels in 1380 ms.
		int distanceX = maxScrollOffset + touchedChild.getScrollX();
		int distanceY = 0;
		int duration = Math.abs(distanceX);
		scroller.startScroll(startScrollX, 0, -distanceX, distanceY, duration);
		postInvalidate();
	}

	private void settleScroll() {
		// A release without a fling removes the row if it was dragged past half the offset in
		// either direction; otherwise the row snaps back to 0.
		if (touchedChild.getScrollX() >= maxScrollOffset/2) {
			slideToLeft();
		} else if (touchedChild.getScrollX() <= -maxScrollOffset/2) {
			slideToRight();
		} else {
			touchedChild.scrollTo(0, 0);
		}
	}

	@Override
	public void computeScroll() {
		// Advances the running slide by one frame. When the slide finishes, the row is reset to
		// offset 0 and the removal is reported with the last direction and touched position; if no
		// remove listener is set, a finished slide throws.
		if (scroller.computeScrollOffset()) {
			touchedChild.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {
				if (onRemoveListener != null) {
					touchedChild.scrollTo(0, 0);
					onRemoveListener.onRemove(direction, touchedPosition);
				} else {
					throw new NullPointerException("OnRemoveListener is null, we should called setOnRemoveListener()");
				}
			}
		}
		super.computeScroll();
	}

	private void addVelocityMovement(MotionEvent e) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(e);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private int getScrollVelocity() {
		if (velocityTracker == null) {
			return 0;
		}
		// Velocity in pixels per second; a positive value means the finger moves right.
		velocityTracker.computeCurrentVelocity(1000);
		int velocity = (int)velocityTracker.getXVelocity();
		return velocity;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				addVelocityMovement(event);
				// While a slide is still running, a new press is passed on without changing the
				// target, so touchedChild keeps pointing at the sliding row.
				if (!scroller.isFinished()) {
					return super.dispatchTouchEvent(event);
				}
				downX = (int) event.getX();
				downY = (int) event.getY();
				touchedPosition = pointToPosition(downX, downY);
				if (touchedPosition == AdapterView.INVALID_POSITION) {
					return super.dispatchTouchEvent(event);
				}
				// Turns the adapter position into a child index among the visible rows.
				touchedChild = getChildAt(touchedPosition - getFirstVisiblePosition());
				break;
			case MotionEvent.ACTION_MOVE:
				// A swipe starts on a fast horizontal move, or when the finger has moved more than
				// the touch slop sideways while staying within it vertically.
				if (Math.abs(getScrollVelocity()) > MIN_FLING_VELOCITY || (Math.abs(event.getX() - downX) > touchSlop && Math
						.abs(event.getY() - downY) < touchSlop)) {
					isSwiping = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				recycleVelocityTracker();
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isSwiping && touchedPosition != AdapterView.INVALID_POSITION) {
			requestDisallowInterceptTouchEvent(true);
			addVelocityMovement(event);
			int eventX = (int) event.getX();
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// A cancel copy of the event is passed back through this method to the base
					// ListView, so its own scrolling and pressed state end while the row follows
					// the finger; the move itself is consumed.
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
												  (event.getActionIndex()
														  << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					onTouchEvent(cancelEvent);
					// downX moves to the current x, so each move scrolls the row by the distance
					// since the previous move.
					int deltaX = downX - eventX;
					downX = eventX;
					touchedChild.scrollBy(deltaX, 0);
					return true;
				case MotionEvent.ACTION_UP:
					int velocityX = getScrollVelocity();
					// A fast rightward release slides the row right and a fast leftward one slides
					// it left; otherwise settleScroll decides from the current offset.
					if (velocityX > MIN_FLING_VELOCITY) {
						slideToRight();
					} else if (velocityX < -MIN_FLING_VELOCITY) {
						slideToLeft();
					} else {
						settleScroll();
					}
					recycleVelocityTracker();
					isSwiping = false;
					break;
				default:
					break;
			}
			return super.onTouchEvent(event);
		} else {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Load-more is checked only during ordinary drags, never during a row swipe.
				triggerLoadIfNeeded();
			}
			return super.onTouchEvent(event);
		}
	}

	private void measureFooter(View v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec comes from a zero parent spec, so the list's width does not constrain the
		// footer. The height is exact when the params give a positive value; otherwise it is
		// unspecified, so the footer reports its natural height.
		int w = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int h = params.height;
		int childHeightSpec;
		if (h > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		v.measure(w, childHeightSpec);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		
		// At the bottom means the last visible item is the last item of the list; an empty list
		// with nothing visible also counts, since 0 + 0 == 0.
		if(firstVisibleItem + visibleItemCount == totalItemCount) {
			bottomFlag = AT_BOTTOM;
		} else {
			bottomFlag = NOT_AT_BOTTOM;
		}
		
	}
}
