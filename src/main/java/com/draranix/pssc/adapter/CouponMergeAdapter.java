/*
 * Lists coupons as ListView rows, each with a CheckBox, and records every box's state in a list of
 * booleans indexed like the coupon list. The constructor keeps the caller's selection list itself,
 * so the caller reads the choices straight from that list after the user toggles boxes. Each row
 * shows the amount, coupon[4] and the minimum spend on one line, plus the coupon number and
 * deadline. A failure while filling a row is printed, and the row is returned as it stood.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draranix.pssc.R;

import java.util.List;

public class CouponMergeAdapter extends BaseAdapter {

    private List<String[]> items;
    private LayoutInflater inflater = null;
    private CouponMergeHolder holder;
    /**
     * Must hold at least as many entries as items. A shorter list throws in getView, which is
     * caught and printed, and that row's checkbox keeps whatever state it had before.
     */
    private List<Boolean> selections;

    public CouponMergeAdapter(Context context, List<String[]> items,List<Boolean> selections) {
        this.items = items;
        this.selections = selections;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder= new CouponMergeHolder();
            convertView = inflater.inflate(R.layout.cashcoupon_merge_item, null);
            holder.moneyText = (TextView) convertView.findViewById(R.id.cc_item_money);
            holder.numberText = (TextView) convertView.findViewById(R.id.cc_item_number);
            holder.timeText = (TextView) convertView.findViewById(R.id.cc_item_time);
            holder.mergeBox = (CheckBox) convertView.findViewById(R.id.cc_item_is_merge);
            convertView.setTag(holder);
        }else{
            holder = (CouponMergeHolder) convertView.getTag();
        }
        try {
            String[] coupon = items.get(position);
            StringBuffer str = new StringBuffer();
            // Example: coupon[3] = "50.00" and coupon[5] = "199.00" give "50元" + coupon[4] +
            // "(满199元可用)". The next line then strips every space.
            StringBuffer jie = str.append(coupon[3].split("\\.")[0]).append("元").append(coupon[4]).append("(满").append(coupon[5].split("\\.")[0]).append("元可用)");
            holder.moneyText.setText(jie.toString().replaceAll(" ", ""));
            holder.numberText.setText("劵号："+coupon[1]);
            holder.timeText.setText("截止：" + coupon[2]);
            // a recycled row still carries the listener of its previous position
            holder.mergeBox.setOnCheckedChangeListener(null);
            holder.mergeBox.setChecked(selections.get(position));
            holder.mergeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is the final parameter captured at bind time, so each listener
                    // writes only to the slot of the row it was bound for.
                    selections.set(position, isChecked);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class CouponMergeHolder {
        TextView moneyText;
        TextView numberText;
        TextView timeText;
        CheckBox mergeBox;
    }
}
