/*
 * Binds a list of comment rows, each a String array, to list item views that show a name, a star
 * image, the content and a time. getView reuses recycled rows through a CommentHolder kept in each
 * view's tag, and fills the four widgets from array slots 0 to 3.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.TypeUtil;

import java.util.Date;
import java.util.List;

/**
 * The list is kept by reference, not copied, so changes made to it by the caller show up the next
 * time the list view asks for rows.
 */
public class CommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String[]> items;
    /**
     * Reassigned on every getView call, so it only ever points at the row being bound at that
     * moment.
     */
    private CommentHolder holder;

    public CommentAdapter(Context context, List<String[]> items) {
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
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // widgets are looked up once and cached in the tag; a recycled row's holder is read back
        // instead.
        if (convertView == null) {
            holder = new CommentHolder();
            convertView = inflater.inflate(R.layout.commodity_comment_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.commodity_comment_item_name);
            holder.star = (ImageView) convertView.findViewById(R.id.commodity_comment_item_img);
            holder.content = (TextView) convertView
                    .findViewById(R.id.commodity_comment_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.commodity_comment_item_time);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        // Each array needs at least four entries; a shorter one throws
        // ArrayIndexOutOfBoundsException here or below.
        String[] values = items.get(position);
        holder.name.setText(values[0]);
        // Only "1" to "4" pick their own star image; any other text, such as "5", "0" or "4.5",
        // falls through to the five-star image. values[1] must not be null, or equals throws.
        String Rating = values[1];
        if (Rating.equals("1"))
            holder.star.setImageResource(R.mipmap.img_star_small_1);
        else if (Rating.equals("2"))
            holder.star.setImageResource(R.mipmap.img_star_small_2);
        else if (Rating.equals("3"))
            holder.star.setImageResource(R.mipmap.img_star_small_3);
        else if (Rating.equals("4"))
            holder.star.setImageResource(R.mipmap.img_star_small_4);
        else
            holder.star.setImageResource(R.mipmap.img_star_small_5);

        // 回复内容和时间
        holder.content.setText(values[2]);
        // values[3] is read as seconds and scaled by 1000L to milliseconds, e.g. "1500000000"
        // becomes 1500000000000, before being formatted with AppConfig.dateTimeFormat.
        Date date = new Date(TypeUtil.string2Long(values[3]) * 1000L);
        holder.time.setText(AppConfig.dateTimeFormat.format(date));
        return convertView;
    }

    private class CommentHolder {
        TextView name, content, time;
        ImageView star;
    }

}
