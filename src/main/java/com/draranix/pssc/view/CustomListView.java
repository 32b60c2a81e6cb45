/*
 * A ListView subclass that adds no behaviour of its own.
 */
package com.draranix.pssc.view;

import android.content.Context;
import android.widget.ListView;

/**
 * 代码中创建的订单列表ListView
 */
public class CustomListView extends ListView {

    /**
     * As the only constructor, it lets code create this view but not layout XML, which needs a
     * (Context, AttributeSet) one.
     */
    public CustomListView(Context context) {
        super(context);
    }
}
