/*
 * Subclasses get one call per scroll step from RecyclerView; the header checks run only for linear
 * and grid layout managers.
 */
package com.draranix.pssc.view.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 报告列表每一步的滚动距离和方向, 以及列表首项是否回到顶部.
 * dy小于0(向上翻回)调用onScrollUp, 大于0调用onScrollDown; 第一个可见条目为0时onShowHeader, 否则onHideHeader.
 */
public abstract class ScrollDistanceListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy < 0) {
            onScrollUp(dy);
        } else if (dy > 0) {
            onScrollDown(dy);
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager也是LinearLayoutManager
            int first = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
            // Show fires on every step while item 0 is fully visible, even when dy is 0, so it can
            // be called many times in a row.
            if (first == 0) {
                onShowHeader(first);
            } else if (dy != 0) {
                // Hiding needs real movement, so layout passes reporting dy 0 never hide; when no
                // item is fully visible, first is NO_POSITION (-1) and is passed on as it is.
                onHideHeader(first);
            }
        }
    }

    public abstract void onScrollUp(int dy);

    public abstract void onScrollDown(int dy);

    public abstract void onShowHeader(int position);

    public abstract void onHideHeader(int position);
}
