/*
 * Tracks the last visible adapter position while a RecyclerView scrolls, and calls onLoadMore once
 * scrolling stops with that position at or past the final item. onScrolled works out the layout
 * manager kind on its first call, keeps it in layoutManagerType, and updates lastVisibleItem on
 * every scroll. onScrollStateChanged only reads lastVisibleItem, so the trigger depends on an
 * onScrolled call having run since the list last grew. onLoadMore does nothing here; a subclass
 * supplies the actual loading.
 */
package com.cyletix.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener implements LoadMoreListener {

    /**
     * Set on the first onScrolled call and never reset, so every later scroll reuses the kind
     * detected first.
     */
    protected LayoutManagerType layoutManagerType;

    public enum LayoutManagerType {
        LinearLayout,
        StaggeredGridLayout,
        GridLayout
    }

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Highest visible adapter position from the latest scroll; it stays 0 until the first
     * onScrolled call.
     */
    private int lastVisibleItem;

    /**
     * 该参数适用于StaggerdGridLayoutManager，表示最后一项可见的item position
     */
    private int[] lastPositions;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // 判断布局类型
        if (layoutManagerType == null) {
            // GridLayoutManager extends LinearLayoutManager, so grid layouts pass this first test;
            // either way the position is read with findLastVisibleItemPosition.
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LayoutManagerType.LinearLayout;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LayoutManagerType.GridLayout;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LayoutManagerType.StaggeredGridLayout;
            } else {
                // Any other layout manager stops here with an exception on the first scroll.
                throw new RuntimeException(
                		"Unsupported LayoutManager used. Valid ones are "
                		+ "LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        // 判断对应的position
        switch ( layoutManagerType ) {
            case LinearLayout:
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GridLayout:
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case StaggeredGridLayout:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Sized once from getSpanCount() and then reused on every later scroll.
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // Each span reports its own last visible position, so the largest one is the last
                // visible item; for example, {7, 9, 8} gives 9.
                lastVisibleItem = findMaxPosition(lastPositions);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        this.scrollState = newState;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        // Fires only when scrolling has just stopped, there are attached children, and the last
        // visible position reaches the final index. With 20 items, a lastVisibleItem of 19 passes
        // because 19 >= 19. A list with no children gives a child count of 0, so nothing fires.
        if (visibleItemCount > 0
                && this.scrollState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItem >= totalItemCount - 1) {
            // The RecyclerView itself is passed as the load-more view.
            onLoadMore(recyclerView);
        }
    }

    /**
     * 获取数组中的最大值position
     */
    private int findMaxPosition(int[] positions) {
        // Starts from the first element, so the array needs at least one entry; its size comes
        // from the span count.
        int maxPosition = positions[0];
        for (int position : positions) {
            maxPosition = position <= maxPosition ? maxPosition : position;
        }

        return maxPosition;
    }

    @Override
    public void onLoadMore(View loadMoreView) {

    }
}
