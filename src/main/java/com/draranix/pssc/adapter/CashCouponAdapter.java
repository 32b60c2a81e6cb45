/*
 * Fills a ListView with cash-coupon rows from a list of string arrays. Index 1 is the coupon
 * number, 2 the expiry date, 3 the amount and 5 the minimum spend. getView reuses rows through the
 * holder kept in each view's tag, writes the texts, then compares the current time with the expiry
 * from StringUtil.date2longTime to pick one of two styles. An expired coupon gets the not-usable
 * background and colours, and its number line is replaced with "已过期". Otherwise the normal
 * background and colours are applied. Colours are read through UIUtils.getContext(), not the
 * context given to the constructor.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.List;

public class CashCouponAdapter extends BaseAdapter {

    private List<String[]> items;
    private LayoutInflater inflater = null;
    /**
     * Reassigned at the start of every getView call and used only within that call, so it carries
     * nothing from one row to the next.
     */
    private CashCouponHolder holder;

    public CashCouponAdapter(Context context, List<String[]> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list throws here, outside any try.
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
        // New rows are inflated and their child views looked up once. Recycled rows get them back
        // from the tag, which avoids repeating findViewById on every scroll.
        if (convertView == null) {
            holder = new CashCouponHolder();
            convertView = inflater.inflate(R.layout.cashcoupon_item, null);
            RelativeLayout background = (RelativeLayout) convertView.findViewById(R.id.rl_coupon_bg);
            TextView yuanText = (TextView) convertView.findViewById(R.id.tv_coupon_yuan);
            TextView numberText = (TextView) convertView.findViewById(R.id.cc_item_number);
            TextView moneyText = (TextView) convertView.findViewById(R.id.cc_item_money);
            TextView timeText = (TextView) convertView.findViewById(R.id.cc_item_time);
            TextView yuanLabel  = (TextView) convertView.findViewById(R.id.tv_yuan_biaoshi);
            holder.moneyText = moneyText;
            holder.numberText = numberText;
            holder.timeText = timeText;
            holder.background = background;
            holder.yuanText = yuanText;
            holder.yuanLabel = yuanLabel;
            convertView.setTag(holder);
        } else {
            holder = (CashCouponHolder) convertView.getTag();
        }
        // Any failure in here, such as a missing index, is printed. The
        // row is then returned with whatever text and colours it already held.
        try {
            String[] coupon = items.get(position);
            StringBuffer str = new StringBuffer();
            StringBuffer mone = new StringBuffer();
            // Keeps the part before the first ".", so "50.00" shows "50". A value without "."
            // is shown whole.
            StringBuffer jie = str.append(beforeDot(coupon[3]));
            // Example: coupon[5] = "199.00" gives "满199元可用".
            StringBuffer str_ms = mone.append("满").append(beforeDot(coupon[5])).append("元可用");
            holder.yuanText.setText(jie.toString().toString().trim());
            holder.moneyText.setText(str_ms.toString().toString().trim());
            holder.numberText.setText("号码：" + coupon[1]);
            // The expiry string is shown exactly as received, followed by "到期".
            holder.timeText.setText(coupon[2] + "到期");
            // Only a time strictly later than the parsed expiry counts as expired, so a coupon at
            // exactly its expiry millisecond still shows as usable.
            if (System.currentTimeMillis() > StringUtil.date2longTime(coupon[2])) {
                // Both branches set the background and every colour, because a recycled row may
                // still carry the other style from its previous position.
                holder.background.setBackgroundResource(R.mipmap.wallet_notusercoupon_bg);
                holder.yuanText.setTextColor(UIUtils.getContext().getResources().getColor(R.color.nouser_soupon_money));
                holder.yuanLabel.setTextColor(UIUtils.getContext().getResources().getColor(R.color.nouser_soupon_money));
                holder.moneyText.setTextColor(UIUtils.getContext().getResources().getColor(R.color.nouser_soupon_text));
                holder.numberText.setTextColor(UIUtils.getContext().getResources().getColor(R.color.nouser_soupon_text));
                holder.timeText.setTextColor(UIUtils.getContext().getResources().getColor(R.color.nouser_soupon_text));
                // Only the expired branch overwrites the number text; the usable branch keeps the
                // "号码：" line set above.
                holder.numberText.setText("已过期");
            }else{
                holder.background.setBackgroundResource(R.mipmap.wallet_coupon_bg);
                holder.yuanText.setTextColor(UIUtils.getContext().getResources().getColor(R.color.user_soupon_money));
                holder.yuanLabel.setTextColor(UIUtils.getContext().getResources().getColor(R.color.user_soupon_money));
                holder.moneyText.setTextColor(UIUtils.getContext().getResources().getColor(R.color.default_username));
                holder.numberText.setTextColor(UIUtils.getContext().getResources().getColor(R.color.default_username));
                holder.timeText.setTextColor(UIUtils.getContext().getResources().getColor(R.color.default_username));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Uses indexOf, so only the first "." matters, e.g. "50.5.1" gives "50". A null value throws a
     * NullPointerException, which the try in getView catches.
     */
    private static String beforeDot(String value) {
        int dot = value.indexOf(".");
        return dot < 0 ? value : value.substring(0, dot);
    }

    class CashCouponHolder {
        TextView moneyText;
        TextView numberText;
        TextView timeText;
        RelativeLayout background;

        TextView yuanText;
        TextView yuanLabel;
    }
}
