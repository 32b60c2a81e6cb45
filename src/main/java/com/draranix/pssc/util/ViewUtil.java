package com.draranix.pssc.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtil {

    /**
     * 把view从它的父控件中移除
     */
    public static void removeSelfFromParent(View view) {
        // A null view or a parent that is not a ViewGroup, including a detached view, is left
        // untouched.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 自适应listview的高度,用于listview的item嵌套listview的时候
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) { // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        // 没有Adapter时不调整高度
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // The width is capped at the list's current width. Before the list is laid out, that width
        // is 0.
        int measureWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Gives group items explicit match-parent width and wrap-content height params before
            // they are measured.
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(params);
            }

            listItem.measure(measureWidth, measureHeight);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params1 = listView.getLayoutParams();
        // Sums item heights, padding and one divider between each pair. For three 100px items,
        // 10px padding on each side and 2px dividers: 300 + 20 + 2*2 = 324. Math.max keeps the
        // divider count at zero for an empty adapter.
        params1.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom() + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度 // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params1);
        // Call again after every data change, because the height is fixed only at the moment this
        // method runs.
        listView.requestLayout();

    }

}
