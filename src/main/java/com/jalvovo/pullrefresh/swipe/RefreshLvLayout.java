/*
 * Shows a centred loading footer at the bottom of the ListView found inside the content while a
 * load runs. setLoading adds the footer when loading starts and removes it when loading is
 * cleared. The list and the footer are created on first use and kept.
 */
package com.jalvovo.pullrefresh.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 内容含ListView的{@link RefreshLayout}: 加载更多时在ListView底部显示"加载中..."尾部.
 */
public class RefreshLvLayout extends RefreshLayout {

	private ListView listView;
	private TextView footerView;

	public RefreshLvLayout(Context context) {
		this(context, null);
	}

	public RefreshLvLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Depth-first search: returns the view itself if it is a ListView, else the first ListView
	 * among its descendants in child order, or null when there is none.
	 */
	private ListView findListView(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findListView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public void setLoading(boolean loading) {
		super.setLoading(loading);
		// The list is looked up lazily and cached once found; until then every call searches again
		// and, if none is found, only sets the flag.
		if (listView == null) {
			listView = findListView(getScrollTarget());
		}
		if (listView == null) {
			return;
		}
		if (footerView == null) {
			footerView = new TextView(getContext());
			footerView.setGravity(Gravity.CENTER);
			// 12 dp converted to pixels with the screen density, e.g. 36 px at density 3.
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			footerView.setPadding(padding, padding, padding, padding);
			footerView.setText("加载中...");
		}
		if (loading) {
			// Added only when the list has no footer at all, so adding twice is avoided.
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footerView);
			}
		} else {
			listView.removeFooterView(footerView);
		}
	}
}
