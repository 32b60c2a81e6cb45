/*
 * Lays out a content child with a header above and a footer below, and moves them with a vertical
 * drag that starts only when the content is already at its top or bottom. A release past the full
 * header or footer height opens it and calls onRefresh or onLoadMore; a shorter release snaps back
 * to 0. The opened state holds until the caller sends setRefreshing(false) or setLoadMore(false).
 * While a refresh or load is showing, no new drag can start.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新、上拉加载更多的布局. 第一个子View是内容; 下拉露出头部View, 拉过头部高度松手即刷新;
 * 内容到底后上拉露出尾部View, 拉过尾部高度松手即加载更多.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    /** 拖动距离与手指移动距离之比 */
    private static final float DRAG_RATE = 0.5f;

    private View target;
    private View headerView;
    private View footerView;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    /**
     * When false, the content stays put and only the header or footer slides over it.
     */
    private boolean targetScrollWithLayout = true;
    private boolean refreshing;
    private boolean loadMore;
    /** 当前偏移: 正值为下拉露出的头部高度, 负值为上拉露出的尾部高度 */
    private int offset;
    /**
     * Minimum finger travel before a move counts as a drag, so taps and small jitters still reach
     * the content.
     */
    private final int touchSlop;
    private float downY;
    /**
     * True from the moment intercept takes the gesture until it ends; onLayout then uses the live
     * offset.
     */
    private boolean dragging;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        // Added as a child, so getTarget must skip it when picking the content.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTargetScrollWithLayout(boolean scrollWithLayout) {
        targetScrollWithLayout = scrollWithLayout;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** 显示或收起头部; 只改变显示, 不回调onRefresh */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The measured height is 0 before the first measure, but onLayout recomputes the offset
        // from the flag.
        setOffset(refreshing ? height(headerView) : 0);
    }

    /** 显示或收起尾部; 只改变显示, 不回调onLoadMore */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        setOffset(loadMore ? -height(footerView) : 0);
    }

    private int height(View view) {
        return view == null ? 0 : view.getMeasuredHeight();
    }

    private void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
        invalidate();
    }

    /**
     * Cached after the first lookup, so later child changes don't replace it.
     */
    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (getTarget() != null) {
            // The content always fills the padded area exactly; header and footer take full width
            // and at most that height.
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int wrap = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), wrap);
        }
        if (footerView != null) {
            footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), wrap);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        // 刷新或加载中时按测量后的头尾高度显示
        int offset = dragging ? this.offset : refreshing ? height(headerView) : loadMore ? -height(footerView) : this.offset;
        int targetTop = top + (targetScrollWithLayout ? offset : 0);
        if (getTarget() != null) {
            target.layout(left, targetTop, left + target.getMeasuredWidth(), targetTop + target.getMeasuredHeight());
        }
        if (headerView != null) {
            // The header hangs above the top and its bottom slides down by a positive offset: 120
            // px tall at offset 60 sits from top-60 to top+60, half visible.
            int headerBottom = top + Math.max(offset, 0);
            headerView.layout(left, headerBottom - headerView.getMeasuredHeight(),
                    left + headerView.getMeasuredWidth(), headerBottom);
        }
        if (footerView != null) {
            // The footer starts just below the content area and rises by a negative offset.
            int footerTop = top + height + Math.min(offset, 0);
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(),
                    footerTop + footerView.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        // A pull may start only when a listener exists, nothing is open, and the content cannot
        // scroll further up.
        return pullRefreshListener != null && !refreshing && !loadMore
                && getTarget() != null && !target.canScrollVertically(-1);
    }

    private boolean canPush() {
        // Mirrors canPull for the bottom edge.
        return pushLoadMoreListener != null && !refreshing && !loadMore
                && getTarget() != null && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Direction is judged from the down point; the gesture is taken only past the slop
                // and only where allowed.
                if ((dy > touchSlop && canPull()) || (dy < -touchSlop && canPush())) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent and cancels it for the
        // content.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN keeps later events of this gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Half the finger travel from the down point, slop included: 300 px down gives
                    // 150; with a 120 px header onPullEnable reports true.
                    int distance = (int) ((ev.getY() - downY) * DRAG_RATE);
                    if (distance > 0 && pullRefreshListener != null) {
                        setOffset(distance);
                        pullRefreshListener.onPullDistance(distance);
                        pullRefreshListener.onPullEnable(distance >= height(headerView));
                    } else if (distance < 0 && pushLoadMoreListener != null) {
                        setOffset(distance);
                        pushLoadMoreListener.onPushDistance(-distance);
                        pushLoadMoreListener.onPushEnable(-distance >= height(footerView));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Releasing at or past the full header or footer height opens it and notifies
                    // the listener; anything shorter returns the offset to 0 at once, with no
                    // animation.
                    if (offset > 0 && offset >= height(headerView)) {
                        setRefreshing(true);
                        pullRefreshListener.onRefresh();
                    } else if (offset < 0 && -offset >= height(footerView)) {
                        setLoadMore(true);
                        pushLoadMoreListener.onLoadMore();
                    } else {
                        setOffset(0);
                    }
                }
                return true;
        }
        // Other actions, such as extra pointers, go to the default handling.
        return super.onTouchEvent(ev);
    }
}
