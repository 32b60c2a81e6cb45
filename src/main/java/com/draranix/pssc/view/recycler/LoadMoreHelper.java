/*
 * Shows or updates a FooterState at the end of a HeaderFooterAdapter-backed list, doing nothing
 * for a finishing activity, another adapter type or a list shorter than one page.
 */
package com.draranix.pssc.view.recycler;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyletix.recyclerview.HeaderFooterAdapter;

/**
 * 设置RecyclerView(其Adapter须为{@link HeaderFooterAdapter})尾部的加载状态
 */
public class LoadMoreHelper {

    /**
     * @param pageSize 每页条数; 内部条目不足一页时没有下一页, 不加尾部
     * @param errorListener 点击尾部时的回调, 可为null
     */
    public static void setFooterState(Activity activity, RecyclerView recyclerView, int pageSize,
                                      FooterState.FooterType state, View.OnClickListener errorListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderFooterAdapter)) {
            return;
        }
        HeaderFooterAdapter wrapper = (HeaderFooterAdapter) adapter;
        // Counts only data rows: with 2 headers, 1 footer and 23 items in total, innerCount is 20,
        // enough for a page size of 20 but not 21.
        int innerCount = wrapper.getItemCount() - wrapper.getHeadersCount() - wrapper.getFootersCount();
        if (innerCount < pageSize) {
            return;
        }
        FooterState footer;
        // An existing FooterState is updated in place, so repeated calls reuse one footer instead
        // of adding another.
        if (wrapper.getFooterView() instanceof FooterState) {
            footer = (FooterState) wrapper.getFooterView();
            footer.setState(state);
        } else {
            footer = new FooterState(activity);
            footer.setState(state);
            wrapper.addFooterView(footer);
        }
        if (errorListener != null) {
            footer.setOnClickListener(errorListener);
        } else {
            footer.setOnClickListener(null);
        }
        // Scrolling to the last row brings the spinner into view while the next page loads.
        if (state == FooterState.FooterType.Loading) {
            recyclerView.scrollToPosition(wrapper.getItemCount() - 1);
        }
    }
}
