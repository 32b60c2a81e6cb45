/*
 * Turns scroll callbacks into up, down and reached-bottom events by comparing the first visible
 * position and its top edge with the previous call. setListView must be called first; until then
 * every callback is ignored.
 */
package com.draranix.pssc.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 判断ListView的滑动方向: 内容向上翻(手指下滑)回调onScrollUp, 向下翻回调onScrollDown,
 * 最后一项完全显示时回调onReachBottom.
 */
public abstract class ScrollDirectionListener implements AbsListView.OnScrollListener {

    private ListView listView;
    private int lastFirstVisibleItem;
    private int lastTop;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView == null || visibleItemCount == 0) {
            return;
        }
        View first = listView.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        // Same first item: a top that grew means content moved down, giving onScrollUp; top -20
        // then -40 means content moved up, giving onScrollDown.
        if (firstVisibleItem == lastFirstVisibleItem) {
            if (top > lastTop) {
                onScrollUp();
            } else if (top < lastTop) {
                onScrollDown();
            }
        } else if (firstVisibleItem < lastFirstVisibleItem) {
            onScrollUp();
        } else {
            onScrollDown();
        }
        lastFirstVisibleItem = firstVisibleItem;
        lastTop = top;
        View last = listView.getChildAt(visibleItemCount - 1);
        // Fires on every scroll callback while the last item is fully shown above the bottom
        // padding, not just once.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && last != null
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom()) {
            onReachBottom();
        }
    }

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    public abstract void onReachBottom();
}
