/*
 * Shows title and content pairs, each a String array, as list rows: slot 0 fills the title and
 * slot 1 the content. Recycled rows are reused through an InfoHolder cached in each view's tag.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draranix.pssc.R;

import java.util.List;

public class CommodityInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<String[]> items;

    /**
     * Overwritten on every getView call; it refers only to the row currently being bound.
     */
    private InfoHolder holder;

    public CommodityInfoAdapter(Context context, List<String[]> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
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
        // The layout is inflated and its two TextViews looked up only when no recycled row is
        // passed in; a recycled row's holder comes from its tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.commodityinfo_item, null);
            holder = new InfoHolder();
            holder.title = (TextView) convertView.findViewById(R.id.commodityinfo_item_title);
            holder.content = (TextView) convertView.findViewById(R.id.commodityinfo_item_content);
            convertView.setTag(holder);
        } else {
            holder = (InfoHolder) convertView.getTag();
        }
        // Each array needs at least two entries, or indexing throws
        // ArrayIndexOutOfBoundsException.
        String[] values = items.get(position);
        holder.title.setText(values[0]);
        holder.content.setText(values[1]);
        return convertView;
    }

    class InfoHolder {
        TextView title, content;
    }
}
