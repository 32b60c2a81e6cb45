/*
 * Lists shipment tracking records in a RecyclerView with two row kinds, chosen by each record's
 * own type field. Type 0 is a tracking entry with a stamp icon, text and time; type 1 is a
 * timestamp header. onCreateViewHolder and onBindViewHolder both switch on that same value, so
 * they pair each record with the matching holder class. The entry at position 1 is drawn as the
 * current one, in highlight colors and with selectable text. Records flagged as empty show a
 * placeholder text instead of their content.
 */
package com.draranix.pssc.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.entity.LogisticsInfo;
import com.draranix.pssc.util.UIUtils;

import java.util.List;

public class LogisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LogisticsInfo> logistics;
    public static final String SENTENCE_END = "。";
    public static final String ARRIVED_PREFIX = "快件到达";

    public LogisticsAdapter(@NonNull List<LogisticsInfo> logistics) {
        this.logistics = logistics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 0:
                view = UIUtils.inflate(R.layout.item_logistics_activity);
                holder = new LogisticsViewHolder(view);
                break;
            case 1:
                view = UIUtils.inflate(R.layout.item_logistics_activity_timestamp);
                holder = new TimestampViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the record itself, so the holder cast below matches the holder
        // created for that same type in onCreateViewHolder.
        int type = getItemViewType(position);
        LogisticsViewHolder vh = null;
        LogisticsInfo info = logistics.get(position);

        switch (type) {
            case 0: { // 物流信息

                // Top padding is set again on every bind because holders are recycled. Without
                // this, a holder first bound at position 0 would keep its 26dp gap when reused
                // further down the list.
                vh = (LogisticsViewHolder) holder;
                // 第一个item顶部留出间隔，其余item顶部间隔为0
                vh.itemView.setPadding(
                        vh.itemView.getPaddingLeft(), UIUtils.dip2px(position == 0 ? 26 : 0),
                        vh.itemView.getPaddingRight(), vh.itemView.getPaddingBottom()
                );
                // Only position 1 counts as current (see isCurrent), and only when the record has
                // data. Every other entry falls back to the gray stamp and the default colors.
                if (isCurrent(position) && !info.isNull()) {
                    vh.stampView.setImageResource(R.mipmap.pic_circle_green);
                    vh.infoView.setTextColor(UIUtils.getColor(R.color.logistics_text_current));

                    vh.infoView.setTextIsSelectable(true);  // 设置文本可选中

                    vh.timeView.setTextColor(UIUtils.getColor(R.color.logistics_text_current));
                } else {
                    vh.stampView.setImageResource(R.mipmap.pic_circle_gray);
                    vh.infoView.setTextColor(UIUtils.getColor(R.color.logistics_text_default));
                    vh.timeView.setTextColor(UIUtils.getColor(R.color.logistics_text_default));
                }

                // Entries with no data show a placeholder and clear the time text.
                if (info.isNull()) {
                    vh.infoView.setText("暂无物流信息");
                    vh.timeView.setText("");
                } else {
                    vh.infoView.setText(info.getContent());
                    // Shows only the part of the datetime after the first space: a value of the
                    // form "day time" displays just "time". A datetime with no space throws
                    // ArrayIndexOutOfBoundsException here.
                    vh.timeView.setText(info.getDatetime().split(" ")[1]);
                }

                break;
            }
            case 1: { // 时间戳

                TimestampViewHolder vh2 = (TimestampViewHolder) holder;
                // Header rows show the record's full datetime text without splitting it.
                vh2.timeView.setText(info.getDatetime());

                break;
            }
        }
    }

    /**
     * 构建物态信息
     * @param consign 运区
     * @param time    到达时间
     */
    private String buildStatus(String consign, String time) {
        // Joins the arrived prefix, the region, the sentence end and the time into one string;
        // region "X" and time "T" give ARRIVED_PREFIX + "X。T".
        return new StringBuffer().append(ARRIVED_PREFIX).append(consign).
                append(SENTENCE_END).append(time).toString();
    }

    /**
     * 是否为当前（最新）的物流信息
     */
    private boolean isCurrent(int position) {
        return position == 1;
    }

    @Override
    public int getItemCount() {
        return logistics.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The record's getType value is the view type, so it decides which layout the record gets
        // and must be 0 or 1.
        return logistics.get(position).getType();
    }

    /**
     * 普通的物流信息View holder
     */
    private class LogisticsViewHolder extends RecyclerView.ViewHolder {

        private ImageView stampView; // 印章
        private TextView infoView;   // 物流信息
        private final TextView timeView;   // 时间

        public LogisticsViewHolder(View itemView) {
            super(itemView);

            if (getAdapterPosition() == 0) {

                // 第一个item顶部留出间隔
                itemView.setPadding(
                        itemView.getPaddingLeft(), UIUtils.dip2px(26), itemView.getPaddingRight(),
                        itemView.getPaddingBottom()
                );
            } else {

                // 其余item顶部间隔为0
                itemView.setPadding(
                        itemView.getPaddingLeft(), UIUtils.dip2px(0), itemView.getPaddingRight(),
                        itemView.getPaddingBottom()
                );
            }

            stampView = (ImageView) itemView.findViewById(R.id.img_item_logistics_stamp); // 印章
            infoView = (TextView) itemView.findViewById(R.id.txt_item_logistics_info);    // 物流信息
            timeView = (TextView) itemView.findViewById(R.id.txt_item_logistcis_time);    // 时间
        }
    }

    /**
     * 时间戳View holder
     */
    private class TimestampViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;

        public TimestampViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.txt_item_logistics_timestamp);
        }
    }
}
