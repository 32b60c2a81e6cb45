/*
 * Callbacks that SwipeRecyclerView makes with adapter positions of tapped or swiped rows.
 */
package com.draranix.pssc.view.swipe;

/**
 * {@link com.draranix.pssc.view.SwipeRecyclerView}的条目回调: 点击、左滑删除、滑到底部加载更多
 */
public interface SwipeListViewListener {

    void onItemClick(int position);

    void onItemDelete(int position);

    void onLoadMore();
}
