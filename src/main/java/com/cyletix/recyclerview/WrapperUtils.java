/*
 * Static helpers that act on a RecyclerView's adapter only when it is a HeaderFooterAdapter;
 * otherwise they do nothing or fall back to the raw item count. The add methods insert a view only
 * when none of that kind exists yet. The remove methods take out the single view returned by
 * getHeaderView or getFooterView. Used on their own, these helpers therefore add at most one
 * header and one footer.
 */
package com.cyletix.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WrapperUtils
{
	public static void addHeader(RecyclerView recyclerView, View view)
	{
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if(adapter != null && adapter instanceof HeaderFooterAdapter) {
			HeaderFooterAdapter hfAdapter = (HeaderFooterAdapter) adapter;
			// A second call while a header is present is ignored, and the new view is not added.
			if(hfAdapter.getHeadersCount() == 0) {
				hfAdapter.addHeaderView(view);
			}
		}
	}
	
	public static void addFooter(RecyclerView recyclerView, View view)
	{
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if(adapter != null && adapter instanceof HeaderFooterAdapter) {
			HeaderFooterAdapter hfAdapter = (HeaderFooterAdapter) adapter;
			if(hfAdapter.getFootersCount() == 0) {
				hfAdapter.addFooterView(view);
			}
		}
	}

	public static void removeHeader(RecyclerView recyclerView)
	{
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if(adapter != null && adapter instanceof HeaderFooterAdapter) {
			if(((HeaderFooterAdapter) adapter).getHeadersCount() > 0) {
				// Only the view returned by getHeaderView is removed, even when the adapter
				// reports several headers.
				View headerView = ((HeaderFooterAdapter) adapter).getHeaderView();
				((HeaderFooterAdapter) adapter).removeView(headerView);
			}
		}
	}

	public static void removeFooter(RecyclerView recyclerView)
	{
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if(adapter != null && adapter instanceof HeaderFooterAdapter) {
			if(((HeaderFooterAdapter) adapter).getFootersCount() > 0) {
				View footerView = ((HeaderFooterAdapter) adapter).getFooterView();
				((HeaderFooterAdapter) adapter).removeView(footerView);
			}
		}
	}

	/**
	 * 减去header个数后的值
	 */
	public static int getItemCountWithoutHeaders(RecyclerView parent, RecyclerView.State state)
	{
		RecyclerView.Adapter adapter = parent.getAdapter();
		if(adapter == null || !(adapter instanceof HeaderFooterAdapter)) {
			// Any other adapter, or no adapter at all, has no headers to subtract.
			return state.getItemCount();	// return original item count
		}
			
		int headersCount = ((HeaderFooterAdapter)adapter).getHeadersCount();
		if(headersCount > 0) {
			// For example, 12 items in the state with 1 header gives 11.
			return state.getItemCount() - headersCount;
		} else  {
			return state.getItemCount();
		}
	}
	
	/**
	 * 减去footer个数后的值
	 */
	public static int getItemCountWithoutFooters(RecyclerView parent, RecyclerView.State state)
	{
		RecyclerView.Adapter adapter = parent.getAdapter();
		if(adapter == null || !(adapter instanceof HeaderFooterAdapter)) {
			return state.getItemCount();	// return original item count
		}
			
		int footersCount = ((HeaderFooterAdapter)adapter).getFootersCount();
		if(footersCount > 0) {
			// With 12 items and 2 footers this gives 10; any headers are still included in the
			// count here.
			return state.getItemCount() - footersCount;
		} else  {
			return state.getItemCount();
		}
	}
	
}
