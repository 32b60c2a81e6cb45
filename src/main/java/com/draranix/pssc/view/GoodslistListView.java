/*
 * Adds nothing to MyListView except the constructor used when inflating from XML.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在订单条目里的商品列表, 高度随全部商品展开(同{@link MyListView})
 */
public class GoodslistListView extends MyListView {

    public GoodslistListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
