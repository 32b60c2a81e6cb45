/*
 * Binds a list of Commodity entries to rows that show a picture, name, price and quantity, and
 * opens GoodsDetailInfoActivity for the tapped item. getView inflates each row once and caches its
 * four child views in a CommodityHolder stored as the row's tag. Later calls for a recycled row
 * read that holder back instead of searching the views again. The list, inflater and context come
 * from the caller, and getCount and getItem read the list directly, so it must not be null.
 * OrderAdapter builds one of these for each order to fill that order's nested commodity list.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.entity.Commodity;
import com.draranix.pssc.image.ImageHelper;

import java.util.List;

public class CommodityAdapter extends BaseAdapter {
	
	/**
	 * Holder of the row being bound; it is reassigned at the start of every getView call, so it
	 * only has meaning during that call.
	 */
	private CommodityHolder holder = null;
    private List<Commodity> commodities = null;
    private LayoutInflater inflater = null;
    private Context context;
       
	public CommodityAdapter(LayoutInflater inflater, List<Commodity> goodsList,Context context) {
		this.commodities = goodsList;
		this.inflater = inflater;
        this.context = context;
	}

	@Override
	public int getCount() {
		return commodities.size();
	}

	@Override
	public Object getItem(int position) {
		return commodities.get(position);
	}		

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it does not stay with an item if the list changes
		// order.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new CommodityHolder();
			// Inflated with a null parent, so the row is not attached here; the list view attaches
			// the returned view.
			convertView = inflater.inflate(R.layout.wait_payment_item_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.wait_payment_item_item_imageview);
			holder.nameView = (TextView) convertView.findViewById(R.id.wait_payment_item_item_name);
			holder.priceView = (TextView)convertView.findViewById(R.id.wait_payment_item_item_price);
            holder.numberView = (TextView)convertView.findViewById(R.id.wait_payment_item_item_number);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (CommodityHolder) convertView.getTag();
		}
		
        StringBuffer imageUrl = new StringBuffer();
		final Commodity commodity = commodities.get(position);
		// Clears the previous picture first, so a recycled row does not show the old item's image
		// while the new one loads.
		holder.imageView.setImageResource(0);
		// The image address is a fixed host prefix followed by the commodity's picture path.
		ImageHelper.displayUrl(imageUrl.append("http://images.store.example/").
				append(commodity.getCpicture()).toString(), holder.imageView);
		holder.nameView.setText(commodity.getCname());
        
        StringBuffer priceBuffer = new StringBuffer();
        // Price text is the localized label, then the raw price value, then the unit string, for
        // example label + 12.5 + unit.
        priceBuffer.append(context.getString(R.string.price_)).append(commodity.getCprice()).append(context.getString(R.string.price_unit));
		holder.priceView.setText(priceBuffer.toString());
        
        StringBuffer numberBuffer = new StringBuffer();
        numberBuffer.append(context.getString(R.string.number_)).append(commodity.getCnumber());
        holder.numberView.setText(numberBuffer.toString());
        
		// A new listener is set on each bind so that a recycled row opens the item it now shows;
		// position is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener(){

           @Override
		   public void onClick(View view) {
               // Looks the item up again by position at click time; the gid extra carries its cid
               // to the detail screen.
               Commodity product = commodities.get(position);
               Intent intent = new Intent(context,GoodsDetailInfoActivity.class);
               intent.putExtra("gid",product.getCid());
               context.startActivity(intent);
		   }
		});
		
		return convertView;
	}

	static class CommodityHolder {
		ImageView imageView;//商品图片
		TextView nameView;//商品名称
		TextView priceView;//商品价格
        TextView numberView;//商品数量
	}
}
