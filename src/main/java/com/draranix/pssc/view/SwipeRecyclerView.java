/*
 * Makes RecyclerView rows report taps, left swipes and reaching the bottom to a single
 * SwipeListViewListener. The constructor wires a GestureDetector fed from an item touch listener
 * for taps, an ItemTouchHelper for swipes and a scroll listener for the bottom check. Each of them
 * reads the listener field when its event happens, so the listener may be set after construction.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draranix.pssc.view.swipe.SwipeListViewListener;

/**
 * 条目可左滑删除的RecyclerView: 点击条目回调onItemClick, 左滑回调onItemDelete,
 * 滑到最后一项时回调onLoadMore. 删除由回调方确认后自行从Adapter移除, 这里先把条目复位.
 */
public class SwipeRecyclerView extends RecyclerView {

    private SwipeListViewListener swipeListViewListener;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                // 点在条目内自带点击的控件(如加入购物车按钮)上时由该控件处理
                if (child != null && swipeListViewListener != null
                        && !hasClickableChildAt(child, e.getX() - child.getLeft(), e.getY() - child.getTop())) {
                    // A row without an adapter position, as during its removal, is skipped rather
                    // than reported.
                    int position = getChildAdapterPosition(child);
                    if (position != NO_POSITION) {
                        swipeListViewListener.onItemClick(position);
                    }
                }
                return false;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The detector only watches: returning false keeps the swipe helper and the row's
                // own buttons receiving every event.
                detector.onTouchEvent(e);
                return false;
            }
        });
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (position != NO_POSITION) {
                    // Rebinding the row puts the swiped view back in its place; removing the item
                    // from the adapter is left to the listener.
                    getAdapter().notifyItemChanged(position);
                }
                if (swipeListViewListener != null && position != NO_POSITION) {
                    swipeListViewListener.onItemDelete(position);
                }
            }
        }).attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is also false when the content is shorter than the list,
                // so onLoadMore then fires whenever scrolling stops.
                if (newState == SCROLL_STATE_IDLE && swipeListViewListener != null
                        && getAdapter() != null && !canScrollVertically(1)) {
                    swipeListViewListener.onLoadMore();
                }
            }
        });
    }

    /**
     * Depth-first search for a visible clickable view under (x, y), given in view's own
     * coordinates; each level subtracts the child's left and top, so (50, 30) over a child at left
     * 40, top 20 is tested as (10, 10) inside it.
     */
    private static boolean hasClickableChildAt(View view, float x, float y) {
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()
                    && (child.isClickable() || hasClickableChildAt(child, x - child.getLeft(), y - child.getTop()))) {
                return true;
            }
        }
        return false;
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        swipeListViewListener = listener;
    }
}
