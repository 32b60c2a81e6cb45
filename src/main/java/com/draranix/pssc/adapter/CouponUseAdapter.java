/*
 * Shows coupons in a ListView, using a different array layout from the other coupon adapters.
 * Index 0 is the coupon number, 1 the minimum spend, 2 the amount, and 3 text placed right after
 * "元". Rows are reused through the holder kept in each view's tag.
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

public class CouponUseAdapter extends BaseAdapter {

    private List<String[]> items;
    private LayoutInflater inflater;
    private CouponUseHolder holder;

    public CouponUseAdapter(Context context, List<String[]> items) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new CouponUseHolder();
            convertView = inflater.inflate(R.layout.cash_coupon_use_item, null);
            holder.moneyText = (TextView) convertView.findViewById(R.id.cc_use_item_money);
            holder.numberText = (TextView) convertView.findViewById(R.id.cc_use_item_number);
            convertView.setTag(holder);
        }else{
            holder = (CouponUseHolder) convertView.getTag();
        }
        // Not wrapped in try/catch, so a missing index throws out of getView. A value without "."
        // is shown whole.
        String[] coupon = items.get(position);
        StringBuffer str = new StringBuffer();
        // Example: {"A1", "199.00", "50.00", "x"} gives "50元x(满199元可用)". Both amounts keep only
        // the text before the first ".".
        StringBuffer jie = str.append(coupon[2].split("\\.")[0]).append("元").append(coupon[3]).append("(满").append(coupon[1].split("\\.")[0]).append("元可用)");
        holder.moneyText.setText(jie.toString().toString().trim());
        // The number is shown bare, with no label before it.
        holder.numberText.setText(coupon[0]);
        return convertView;
    }

    class CouponUseHolder {
        TextView moneyText;
        TextView numberText;
    }
}
