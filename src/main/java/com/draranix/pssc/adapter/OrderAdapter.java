/*
 * Renders each order as a row with its number, total, placing time, an optional logistics link and
 * a nested list of its commodities. getView caches the row's views in an OrderHolder tag and fills
 * the text fields from the Order. It then builds a fresh CommodityAdapter over at most two of the
 * order's commodities, and shows a label counting the rest when there are more. Tapping the
 * logistics link starts an activity by action name, passing the order's logistics code, express id
 * and time. OrderGroupAdapter creates one of these for each group of orders to fill its inner
 * list.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.Commodity;
import com.draranix.pssc.entity.Order;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.view.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private OrderHolder holder = null;
	private Context context = null;
	private List<Order> orders = null;
    private LayoutInflater inflater = null;
    /**
     * Public and overwritten on every getView call, so it refers only to the adapter of the row
     * bound last.
     */
    public CommodityAdapter commodityAdapter = null;

	public OrderAdapter(Context context, List<Order> orders) {
		this.context = context;
		this.orders = orders;
        this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
            
			holder = new OrderHolder();
			convertView = inflater.inflate(R.layout.myorder_listview_item, null);
			holder.orderNoView = (TextView) convertView.findViewById(R.id.order_item_orderno);
			holder.priceView = (TextView) convertView.findViewById(R.id.order_item_price);
            holder.timeView = (TextView) convertView.findViewById(R.id.order_item_time);
			holder.logisticsView = (TextView) convertView.findViewById(R.id.order_item_logistics);		
			holder.commodityListView = (MyListView) convertView.findViewById(R.id.order_item_listview);
			holder.loaderView = (TextView) convertView.findViewById(R.id.order_item_loaderBig);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}

		final Order order = orders.get(position);	

		StringBuffer orderNoBuffer = new StringBuffer();
		orderNoBuffer.append(context.getString(R.string.order_sn)).append(order.getOsn());
		holder.orderNoView.setText(orderNoBuffer.toString());

        StringBuffer priceBuffer = new StringBuffer();
        priceBuffer.append(context.getString(R.string.order_price)).append(order.getOprice()).append(context.getString(R.string.price_unit));
		holder.priceView.setText(priceBuffer.toString());
        
        StringBuffer timeBuffer = new StringBuffer();
        timeBuffer.append(context.getString(R.string.order_time));
        
        // otime is a string of seconds since the epoch; it is parsed to a long and multiplied by
        // 1000 because Date takes milliseconds, so "1500000000" becomes 1500000000000.
        Date timeDate = new Date(TypeUtil.string2Long(order.getOtime()) * 1000);

        timeBuffer.append(AppConfig.dateTimeFormat.format(timeDate));
        holder.timeView.setText(timeBuffer.toString());
        
		// The logistics link is visible only when sstatus equals 已发货; otherwise INVISIBLE hides it
		// but keeps its space in the layout.
		if("已发货".equals(order.getSstatus())){
		   holder.logisticsView.setVisibility(View.VISIBLE);
		}else{
		   holder.logisticsView.setVisibility(View.INVISIBLE);
		}

		// The listener is reset on every bind and captures the final order, so a recycled row
		// opens the logistics of the order it now shows.
		holder.logisticsView.setOnClickListener(new View.OnClickListener(){
          
		  @Override
		  public void onClick(View view) {
              
              Intent intent = new Intent();
              // The target is resolved by this action string rather than by class, so
              // startActivity fails unless some activity declares a matching intent filter.
              intent.setAction("com.draranix.pssc.activity.LogisticsInfoActivity");
              intent.putExtra("logisticsNo", order.getLogisticsCode());
              intent.putExtra("expressId", order.getLogisticsId());
              intent.putExtra("orderTime", order.getOtime());
              context.startActivity(intent);
		   }
		});	

        // getcList must not return null, since its size is read right away.
        List<Commodity> commodities = order.getcList();
       
        List<Commodity> commodityList = new ArrayList<Commodity>();
        // With more than two commodities, only the first two are listed and the label reports the
        // hidden count; for example, 5 commodities give 2 rows and a label of show-all text + 3 +
        // piece text.
        if (commodities.size() > 2) {
           holder.loaderView.setVisibility(View.VISIBLE);
           int i=0;
           // Copies the first two commodities; the size condition cannot end the loop here because
           // this branch only runs when the list holds more than two.
           while(i<2 & i<commodities.size()){
             commodityList.add(commodities.get(i));
             i++;
           }
           StringBuffer numberBuffer = new StringBuffer();
           numberBuffer.append(context.getString(R.string.order_show_all)).append(commodities.size() - commodityList.size()).append(context.getString(R.string.piece));
           holder.loaderView.setText(numberBuffer.toString());
		}else{
           // GONE removes the label from the layout; every commodity, possibly none, goes into the
           // nested list.
           holder.loaderView.setVisibility(View.GONE);
           commodityList.addAll(commodities);
        }
            
        // A new CommodityAdapter is made on every bind, so the nested list always shows this row's
        // order even when the row is recycled.
        commodityAdapter = new CommodityAdapter(inflater, commodityList, context);
        holder.commodityListView.setAdapter(commodityAdapter);

		return convertView;
	}
    
	class OrderHolder {
         TextView orderNoView;//订单编号
		 TextView priceView;//订单总额
         TextView timeView;//订单时间
		 TextView logisticsView;//物流信息
		 MyListView commodityListView;//商品信息列表
		 TextView loaderView;//显示更多商品
	}
}
