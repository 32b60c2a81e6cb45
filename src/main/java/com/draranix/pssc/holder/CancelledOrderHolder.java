package com.draranix.pssc.holder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.OrderListAdapter;
import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.ViewUtil;
import com.draranix.pssc.view.GoodslistListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 已取消的订单
 * 订单合并显示
 */
public class CancelledOrderHolder extends ItemHolder<List<OrderListInfo.Orders>>
        implements AdapterView.OnItemClickListener {

    private TextView orderNumberText;
    private TextView orderTimeText;
    private ImageView statusImage;
    private TextView totalCostText;
    private ImageButton payNowButton;
    private TextView payNowText;
    private ImageView moreImage;
    private ImageView extraImage;
    private TextView goodsNameText;
    private TextView goodsPriceText;
    private TextView goodsCountText;
    private GoodslistListView ordersListView;
    private LinearLayout orderLayout;
    private List<OrderListInfo.Orders> orderList;

    /**
     * 创建View
     *
     * @return 子view
     */
    @Override
    protected View createView() {

        // No pay button is looked up here; only the text is used.
        View itemView = UIUtils.inflate(R.layout.item_order_list);

        orderNumberText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_nomber);
        orderTimeText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_time);
        statusImage = (ImageView) itemView.findViewById(R.id.img_item_orderlist_status);
        moreImage = (ImageView) itemView.findViewById(R.id.img_item_orderlist_more);

        payNowText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_paynow);

        totalCostText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_totalcost);
        orderLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_orderlist);
        ordersListView = (GoodslistListView) itemView.findViewById(R.id.lv_item_orderlist);

        return itemView;
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData() {

        // Kept in a field so onItemClick can map the clicked position back to an order.
        orderList = getData();
        OrderListAdapter orderListAdapter = new OrderListAdapter(orderList);
        ordersListView.setAdapter(orderListAdapter);
        ordersListView.setOnItemClickListener(this);
        // Runs after setAdapter so it works with the adapter just set.
        ViewUtil.setListViewHeightBasedOnChildren(ordersListView);

        // Adds Order_amount and Money_paid of every order. For example, "80"+"0" and "20"+"0" give
        // 100.
        double cost = 0;
        for (int i = 0; i < orderList.size(); i++) {
            OrderListInfo.Orders orderItem = orderList.get(i);
            cost += TypeUtil.string2Double(orderItem.Order_amount) + TypeUtil.string2Double(orderItem.Money_paid);
        }

        payNowText.setVisibility(View.VISIBLE);
        // Always shows the cancelled text, without checking each order's status.
        payNowText.setText(UIUtils.getString(R.string.payment_canceled));

        // The total is shown with two decimals, so 100 shows as "100.00".
        totalCostText.setText(UIUtils.getString(R.string.order_amount)
                + BigDecimal.valueOf(cost).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 详情
        Intent intent = new Intent(UIUtils.getContext(), MyOrderInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // position is used as an index into orderList, so adapter rows must keep the list's order.
        intent.putExtra("orderId", orderList.get(position).Order_id);
        UIUtils.getContext().startActivity(intent);
    }
}
