package com.cyletix.recyclerview;

import android.view.View;

/**
 * 列表滑到底部时加载下一页的回调
 */
public interface LoadMoreListener {

	void onLoadMore(View loadMoreView);
}
