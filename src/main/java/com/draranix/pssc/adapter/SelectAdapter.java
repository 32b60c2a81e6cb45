/*
 * Feeds a ListView of filter rows, each built in code as a horizontal LinearLayout holding a name
 * TextView and a value TextView. getView reuses convertView when given, relying on child 0 being
 * the name and child 1 the value, and picks the value text from the String array and the row's
 * position.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 筛选条件列表: 每项为{名称, 选中值1, 选中值2}; 左边显示名称, 右边显示已选的值(价格为"最低-最高"), 未选时显示"全部".
 * 最后一项是价格.
 */
public class SelectAdapter extends BaseAdapter {

    private final Context context;
    private final List<String[]> items;

    public SelectAdapter(Context context, List<String[]> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view was built by this adapter.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            TextView nameView = new TextView(context);
            // Width 0 with weight 1 lets the name fill whatever space the value text leaves,
            // pushing the value to the right edge.
            row.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context));
        }
        // Needs at least two elements, and a third whenever item[1] is non-null.
        String[] item = items.get(position);
        ((TextView) row.getChildAt(0)).setText(item[0]);
        String value;
        // A null second element means nothing chosen, whatever the row.
        if (item[1] == null) {
            value = "全部";
        } else if (position + 1 == items.size()) {
            value = item[1] + "-" + item[2];
        } else {
            value = item[2];
        }
        ((TextView) row.getChildAt(1)).setText(value);
        return row;
    }
}
