/*
 * Shows the commodities of one order as rows with picture, name, price and purchased quantity, and
 * sets no click handling. A row is inflated once, its views are cached in an OrderInfoHolder tag,
 * and recycled rows reuse that holder. getCount and getItem accept a null list and report zero
 * rows, and the adapter builds its own inflater from the given context.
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
import com.draranix.pssc.entity.Commodity;
import com.draranix.pssc.image.ImageHelper;

import java.util.List;

public class CommodityListAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private OrderInfoHolder holder = null;
	private Context context = null;
	private List<Commodity> commodities = null;
    private LayoutInflater inflater = null; 

	public CommodityListAdapter(Context context, List<Commodity> commodities) {
		this.context = context;
		this.commodities = commodities;
        this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {		
	  // A null list reports zero rows, so the list view requests no rows from getView.
	  return commodities == null ? 0 : commodities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when no list was given.
		return commodities == null ? null : commodities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			holder = new OrderInfoHolder();
			convertView = inflater.inflate(R.layout.myorder_info_listview_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.orderinfo_item_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.order_info_item_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.order_info_item_price);
            holder.numberView = (TextView) convertView.findViewById(R.id.order_info_item_number);
			convertView.setTag(holder);
		} else {
			// Recycled row: reuse the views cached when it was first inflated.
			holder = (OrderInfoHolder) convertView.getTag();
		}

		final Commodity commodity = commodities.get(position);	
			
		// The image address is the fixed host prefix followed by the commodity's picture path.
		ImageHelper.displayUrl("http://images.store.example/" + commodity.getCpicture(), holder.imageView);
		holder.nameView.setText(commodity.getCname());
        
        StringBuffer priceBuffer = new StringBuffer();
        // Here the currency symbol comes before the price and no unit follows, for example symbol
        // + 12.5.
        priceBuffer.append(context.getString(R.string.price_unit_symbol)).append(commodity.getCprice());
		holder.priceView.setText(priceBuffer.toString());
        
        StringBuffer numberBuffer = new StringBuffer();
        // Quantity text is the number label followed by the commodity's count.
        numberBuffer.append(context.getString(R.string.number)).append(commodity.getCnumber());
        holder.numberView.setText(numberBuffer.toString());	

		return convertView;
	}

    private class OrderInfoHolder {
         ImageView imageView;//商品图片
		 TextView nameView;//商品名称
		 TextView priceView;//商品价格
         TextView numberView;//购买数量
	}
}
