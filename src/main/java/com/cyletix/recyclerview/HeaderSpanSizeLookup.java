/*
 * Makes header and footer rows of a HeaderFooterAdapter span the whole grid row, while every other
 * item takes a single span.
 */
package com.cyletix.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private HeaderFooterAdapter adapter;
	private int spanCount = 1;

	public HeaderSpanSizeLookup(HeaderFooterAdapter adapter, int spanCount) {
		this.adapter = adapter;
		this.spanCount = spanCount;
	}

	@Override
	public int getSpanSize(int position) {
		// With spanCount 3, a header or footer position returns 3 and fills its row, and a normal
		// item returns 1, so three of them share a row.
		boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
		return isHeaderOrFooter ? spanCount : 1;
	}

}
