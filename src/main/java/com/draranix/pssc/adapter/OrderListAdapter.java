/*
 * Shows a list of orders in a ListView and reuses rows through a holder stored in the view's tag.
 * Each row shows the order number and the add time, formatted with the app-wide formatter. It also
 * shows a status icon indexed by the numeric order status, and the first goods item's image, name,
 * price and count. For orders without goods, those goods fields are cleared.
 */
package com.draranix.pssc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Date;
import java.util.List;

public class OrderListAdapter extends BaseAdapter{
	
	private List<OrderListInfo.Orders> orders;
	/**
	 * Indexed directly by the parsed order status, so valid statuses are 0 through 8 in this
	 * order. A larger or negative value throws ArrayIndexOutOfBoundsException.
	 */
	private static int[] statusIcons={
		R.mipmap.myorder_wfk,	//待付款
		R.mipmap.myorder_yqr,	//已确认
		R.mipmap.myorder_canceled,//已取消
		R.mipmap.myorder_w,
		R.mipmap.myorder_returned_goods,	//已退货
		R.mipmap.myorder_sale,	//售后
		R.mipmap.myorder_part_returned_goods,	//部分退货
		R.mipmap.myorder_prepaid,	//预付定金
		R.mipmap.myorder_ywc,	//已完成
	};

	public OrderListAdapter(List<OrderListInfo.Orders> orders) {
		this.orders =orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int pos) {
		return orders.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// A new row inflates the layout and stores its views in a holder with setTag. A recycled
		// row gets that holder back from getTag, which avoids repeated findViewById calls.
		if(convertView==null){
			holder= new OrderViewHolder();
			convertView= UIUtils.inflate(R.layout.item_order_list_list);
			holder.orderNumberView= (TextView) convertView.findViewById(R.id.txt_item_orderlist_nomber);
			holder.timeView= (TextView) convertView.findViewById(R.id.txt_item_orderlist_time);
			holder.statusView= (ImageView) convertView.findViewById(R.id.img_item_orderlist_status);
			holder.goodsImageView= (ImageView) convertView.findViewById(R.id.img_item_goodslist_goods);
			holder.goodsNameView= (TextView) convertView.findViewById(R.id.txt_item_goodslist_name);
			holder.goodsPriceView= (TextView) convertView.findViewById(R.id.txt_item_goodslist_price);
			holder.goodsCountView= (TextView) convertView.findViewById(R.id.txt_item_goodslist_count);
			convertView.setTag(holder);
		}else{
			holder= (OrderViewHolder) convertView.getTag();
		}
		holder.orderNumberView.setText(orders.get(position).Order_sn);
		// Add_time is treated as seconds since the epoch and multiplied by 1000L for the
		// millisecond Date constructor; "1" gives 1000 ms. The long literal keeps the
		// multiplication in long arithmetic.
		Date date=new Date(TypeUtil.string2Long(orders.get(position).Add_time)*1000L);
		holder.timeView.setText(AppConfig.dateTimeFormat.format(date));
		// Integer.parseInt throws NumberFormatException for a null or non-numeric status.
		int orderStatus=Integer.parseInt(orders.get(position).Order_status);
		holder.statusView.setImageResource(statusIcons[orderStatus]);
		if(orders.get(position).goodslist.size()>0){
			OrderListInfo.Orders.GoodsList goods= orders.get(position).goodslist.get(0);
			String imgUrl=new StringBuffer().append("http://images.store.example/").append(goods.Goods_list_img).toString();
			ImageHelper.displayUrl(imgUrl, holder.goodsImageView);
			holder.goodsNameView.setText(goods.Goods_name);
			holder.goodsPriceView.setText(UIUtils.getString(R.string.price)+goods.Goods_price);
			holder.goodsCountView.setText(UIUtils.getString(R.string.number_)+goods.Goods_number);
		}else{
			// Every goods field is cleared because the row may be recycled from an order that did
			// have goods.
			holder.goodsImageView.setImageDrawable(null);
			holder.goodsNameView.setText("");
			holder.goodsPriceView.setText("");
			holder.goodsCountView.setText("");
		}
		return convertView;
	}
	
	static class OrderViewHolder {
		TextView orderNumberView;
		TextView timeView;
		ImageView statusView;
		ImageView goodsImageView;
		TextView goodsNameView;
		TextView goodsPriceView;
		TextView goodsCountView;
	}

}
