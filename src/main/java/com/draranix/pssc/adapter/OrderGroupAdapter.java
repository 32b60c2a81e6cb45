/*
 * Displays groups of orders, each group as one row holding a status line, a nested list of the
 * group's orders and a payment button. The status text and the button's visibility are both taken
 * from the first order of the group, so every group must hold at least one order. The nested list
 * gets a new OrderAdapter for the group. Tapping an inner order opens MyOrderInfoActivity with its
 * oid. The payment button starts a repayment activity by action name, passing all of the group's
 * oids joined by hyphens.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.entity.Order;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.MyListView;

import java.util.List;

public class OrderGroupAdapter extends BaseAdapter {

	private OrderGroupHolder holder = null;
	private Context context = null;
	/**
	 * Each inner list is one group, and get(0) is read for every bound row, so an empty group
	 * throws.
	 */
	private List<List<Order>> orderGroups = null; 
    private LayoutInflater inflater = null;

	public OrderGroupAdapter(Context context, List<List<Order>> orderGroups) {
		this.context = context;
        this.orderGroups = orderGroups;
        this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orderGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return orderGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new OrderGroupHolder();
			convertView = inflater.inflate(R.layout.order_item, null);
			holder.orderListView = (MyListView) convertView.findViewById(R.id.order_item_listview);
			holder.statusView = (TextView) convertView.findViewById(R.id.order_item_status);
			holder.paymentButton = (TextView) convertView.findViewById(R.id.order_item_paymnet);
			convertView.setTag(holder);
		} else {
			holder = (OrderGroupHolder) convertView.getTag();
		}
        
        final List<Order> orderGroup = orderGroups.get(position);
        
        StringBuffer statusText = new StringBuffer();
        // Status comes from the first order only; the statuses of the other orders in the group
        // are never read.
        statusText.append(this.context.getString(R.string.order_status)).append(orderGroup.get(0).getOstatus());
        holder.statusView.setText(statusText.toString());
        
        // A fresh OrderAdapter on each bind keeps the inner list tied to the group this row now
        // shows.
        OrderAdapter orderAdapter = new OrderAdapter(this.context, orderGroup);
        holder.orderListView.setAdapter(orderAdapter);
        
        holder.orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
               @Override
			   public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {      
                   Order order = orderGroup.get(position);
                   
                   // A null entry is skipped without opening anything.
                   if(order != null){
                       // The intent is built with UIUtils.getContext() but is started from the
                       // adapter's own context.
                       Intent intent = new Intent(UIUtils.getContext(),MyOrderInfoActivity.class);
                       intent.putExtra("orderId",order.getOid());
                       OrderGroupAdapter.this.context.startActivity(intent);
                   }
               }
        });
        
        holder.paymentButton.setOnClickListener(new View.OnClickListener(){
          
		  @Override
		  public void onClick(View v) {
             
            StringBuffer oidBuffer = new StringBuffer();
            // Joins the oids with '-' between them but not after the last; for example, oids 11,
            // 12 and 13 give 11-12-13, and a single order gives just its oid.
            for(int i = 0 ; i < orderGroup.size() ; i++){
                oidBuffer.append(orderGroup.get(i).getOid());
                if(i + 1 < orderGroup.size()){
                   oidBuffer.append("-");
                }
            }
            Intent intent = new Intent();
            intent.setAction("com.draranix.pssc.activity.RePaymentActivity");
            intent.putExtra("orderId",oidBuffer.toString());
            OrderGroupAdapter.this.context.startActivity(intent);
          }
        });
        
        // The button is shown only when the first order's ostatus is 待付款; otherwise it is GONE and
        // takes no space.
        if("待付款".equals(orderGroup.get(0).getOstatus())){
            holder.paymentButton.setVisibility(View.VISIBLE);
        }else{
           holder.paymentButton.setVisibility(View.GONE);
        }

		return convertView;
	}

	private class OrderGroupHolder {
        
		MyListView orderListView;
        TextView statusView;
        TextView paymentButton;
	}
}
