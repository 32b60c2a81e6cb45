package com.draranix.pssc.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * This layout needs exactly two children: the first is the main content, the second the menu. The
 * menu stays INVISIBLE until the first drag moves a child.
 */
public class SwipeLayout extends LinearLayout {
    private ViewDragHelper dragHelper;
    private View mainView;
    private View menuView;
    private int menuWidth;
    private int lastLeft;
    private final double velocityThreshold = 800.0;
    private boolean touchable = true;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainView = getChildAt(0);
        menuView = getChildAt(1);
        menuView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // menuWidth is refreshed on every measure. The drag bounds and the release rule both
        // depend on it.
        menuWidth = menuView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev) ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touchable false, touches here are not consumed, but onInterceptTouchEvent still
        // runs.
        if (!touchable) return false;
        dragHelper.processTouchEvent(event);
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        // only the two children can be dragged
        @Override
        public boolean tryCaptureView(View view, int i) {
            return view == mainView || view == menuView;
        }

        // moves the other child along with the dragged one
        @Override
        public void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
            // lastLeft keeps the newest left of the dragged child.
            lastLeft = left;
            if (view == mainView) {
                // The other child moves by the same dx, so the two stay edge to edge.
                menuView.offsetLeftAndRight(dx);
            } else {
                mainView.offsetLeftAndRight(dx);
            }

            if (menuView.getVisibility() == INVISIBLE) {
                menuView.setVisibility(VISIBLE);
            }
            invalidate();
        }

        // keeps the dragged child within the menu's range
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int leftBound;
            int rightBound;
            if (child == mainView) {
                // Example with menuWidth 200 and no padding: the main view's left stays within
                // -200 to 0.
                leftBound = -getPaddingLeft() - menuWidth;
                return Math.min(Math.max(leftBound, left), 0);
            } else {
                // The menu's left stays between mainWidth - menuWidth and mainWidth plus padding.
                // For example, a main width of 1080 and a menu of 200 give 880 to 1080.
                leftBound = getPaddingLeft() + mainView.getMeasuredWidth() - menuWidth;
                rightBound = getPaddingLeft() + mainView.getMeasuredWidth() + getPaddingRight();
                return Math.min(Math.max(left, leftBound), rightBound);
            }
        }

        // drag range is the menu width
        @Override
        public int getViewHorizontalDragRange(View view) {
            return menuWidth;
        }

        // opens or closes the menu after release, by velocity or position
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            boolean menuOpen = true;
            // A fling faster than 800 to the right closes the menu, and one faster than 800 to the
            // left opens it. Otherwise it stays open only if dragged past half the menu. With
            // menuWidth 200, a main view left of -120 opens and -80 closes.
            if (xvel > velocityThreshold) {
                menuOpen = false;
            } else if (xvel < -velocityThreshold) {
                menuOpen = true;
            } else if (mainView.getLeft() > -menuWidth / 2) {
                menuOpen = false;
            }

            // The final position is always set on mainView, even when the menu was the child
            // dragged.
            int finalLeft = menuOpen ? -menuWidth : 0;
            dragHelper.smoothSlideViewTo(mainView, finalLeft, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setTouchable(boolean flag) {
        this.touchable = flag;
    }
}
