/*
 * List adapter over ShoppingGoods that uses a view holder to cache the image, name, price,
 * quantity and divider views of each inflated row.
 */
package com.draranix.pssc.adapter.goodsinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.domain.ShoppingGoods;
import com.draranix.pssc.util.UIUtils;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter{

    private List<ShoppingGoods> goods;

    /**
     * The list is kept by reference, not copied, so later changes to it are what the adapter
     * reads. It must not be null, since getCount calls size on it.
     */
    public GoodsListAdapter(List<ShoppingGoods> goods){
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        View v;
        // A new row is inflated only when no recycled view is offered. The holder is stored as the
        // row's tag, so a recycled row skips the five findViewById lookups.
        if(convertView == null) {
            v = UIUtils.inflate(R.layout.item_payment_goodsinfo);
            holder = new GoodsViewHolder();
            holder.image = (ImageView) v.findViewById(R.id.img_item_goodsinfo);
            holder.name = (TextView) v.findViewById(R.id.txt_item_goodsinfo_name);
            holder.price = (TextView) v.findViewById(R.id.txt_item_goodsinfo_price);
            holder.number = (TextView) v.findViewById(R.id.txt_item_goodsinfo_number);
            holder.divider = v.findViewById(R.id.line_item_goodsinfo);

            v.setTag(holder);
        }else{
            holder = (GoodsViewHolder) convertView.getTag();
        }
        return null;
    }

    static class GoodsViewHolder{
        ImageView image;
        TextView name;
        TextView price;
        TextView number;
        View divider;
    }
}
