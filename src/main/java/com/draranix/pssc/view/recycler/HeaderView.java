/*
 * Inflates the given layout once with no parent and keeps the resulting view for use as a list
 * header.
 */
package com.draranix.pssc.view.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 由布局文件生成的列表头部View
 */
public class HeaderView {

    private View headerView;

    public HeaderView(Context context, int layoutId) {
        headerView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View getHeaderView() {
        return headerView;
    }
}
