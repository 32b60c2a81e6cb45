/*
 * Shows a coupon's promotion entries in a plain single-line list, one promotion name per row.
 * getCount treats a null list as empty. getItem returns the promotion name string rather than the
 * entry itself. getView reuses recycled rows through a holder stored as the row's tag.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.entity.CouponVo;

import java.util.List;

public class ActInfoAdapter extends BaseAdapter{
    private List<CouponVo.Act_info> actInfos;
    private Context context;

    public ActInfoAdapter(List<CouponVo.Act_info> actInfos,Context context){
        this.actInfos = actInfos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing instead of failing on size().
        return actInfos == null ? 0:actInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers reading items get the name String from getPromName2, not the Act_info entry.
        return getPromName2(position);
    }

    public String getPromName2(int position){
        return actInfos.get(position).getPromName();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponVo.Act_info act_info = actInfos.get(position);
        ViewHolder holder = null;
        // A new row inflates the platform's simple_list_item_1 and caches its text1 view in a
        // holder tag; a recycled row reads the holder back and skips findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(
                    android.R.layout.simple_list_item_1,parent,false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else{
             holder = (ViewHolder)convertView.getTag();
        }
        holder.nameView.setText(act_info.getPromName());
        // Size and colour are applied on every bind, so reused rows always get the same look. Size
        // 15 is in scaled pixels under TextView.setTextSize(float).
        holder.nameView.setTextSize(15);
        holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.text_default));
        return convertView;
    }

    static class ViewHolder{
        TextView nameView;
    }
}
