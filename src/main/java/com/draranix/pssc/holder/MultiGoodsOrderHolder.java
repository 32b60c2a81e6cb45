/*
 * Row for a group of orders shown together. bindData lists the group in a nested list through an
 * OrderListAdapter, sums the amounts into the total, and picks the pay area from the orders'
 * statuses; tapping a nested row opens the detail screen for that order. orderList is set by
 * bindData and read later by the item-click handler and by the pay button's listener, so bindData
 * must run before either can act.
 */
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

public class MultiGoodsOrderHolder<T> extends ItemHolder<List<OrderListInfo.Orders>>
        implements AdapterView.OnItemClickListener {

    /**
     * Compared with Order_status to choose the branch that looks at the payment fields.
     */
    private static final String ZERO_STATUS = "0";

    private ImageButton payNowButton;
    private TextView payNowText;
    private TextView totalCostView;
    private LinearLayout orderLayout;
    private GoodslistListView ordersListView;
    /**
     * Replaced on every bindData; onItemClick and the pay listener read it when clicked, so they
     * see the list from the latest bind.
     */
    private List<OrderListInfo.Orders> orderList;

    /**
     * 创建View
     *
     * @return 子view
     */
    @Override
    protected View createView() {

        View itemView = UIUtils.inflate(R.layout.item_order_list);

        payNowButton = (ImageButton) itemView.findViewById(R.id.imgbtn_item_orderlist_paynow);
        payNowText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_paynow);

        totalCostView = (TextView) itemView.findViewById(R.id.txt_item_orderlist_totalcost);
        orderLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_orderlist);
        ordersListView = (GoodslistListView) itemView.findViewById(R.id.lv_item_orderlist);

        return itemView;
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData() {

        orderList = getData();
        OrderListAdapter orderListAdapter = new OrderListAdapter(orderList);
        ordersListView.setAdapter(orderListAdapter);
        ordersListView.setOnItemClickListener(this);
        ViewUtil.setListViewHeightBasedOnChildren(ordersListView);

        // Adds Order_amount and Money_paid of every order. For example, "100"+"20" and "50"+"0"
        // give 170.
        BigDecimal cost = BigDecimal.ZERO;
        // BigDecimal.valueOf goes through each double's string form, so amounts "0.1" and "0.2"
        // add to exactly 0.3 instead of a binary-double sum.
        for (int i = 0; i < orderList.size(); i++) {
            OrderListInfo.Orders orderItem = orderList.get(i);
            cost = cost.add(BigDecimal.valueOf(TypeUtil.string2Double(orderItem.Order_amount)))
                    .add(BigDecimal.valueOf(TypeUtil.string2Double(orderItem.Money_paid)));
        }

        // Walks the orders in list order and lets each one set the pay area. A cancelled order
        // ("2") stops the walk, so orders after it have no effect; for other statuses a later
        // order overwrites what an earlier one set. Example: a status "0" order with an ordinary
        // pay name followed by a status "2" order ends with the cancelled text shown and the
        // button hidden.
        for (int i = 0; i < orderList.size(); i++) {
            OrderListInfo.Orders orderItem = orderList.get(i);
            if ("2".equals(orderItem.Order_status)) {// 订单已经取消
                payNowText.setVisibility(View.VISIBLE);
                payNowButton.setVisibility(View.INVISIBLE);
                payNowText.setText(UIUtils.getString(R.string.payment_canceled));
                break;
            } else if (ZERO_STATUS.equals(orderItem.Order_status)) {
                if ("4".equals(orderItem.Pay_status)) {// 部分付款
                    payNowText.setVisibility(View.VISIBLE);
                    payNowButton.setVisibility(View.INVISIBLE);
                    payNowText.setText(UIUtils.getString(R.string.part_payment));
                } else {
                    if ("货到付款".equals(orderItem.Pay_name)) {// 货到付款
                        payNowText.setVisibility(View.VISIBLE);
                        payNowButton.setVisibility(View.INVISIBLE);
                        payNowText.setText(orderItem.Pay_name);
                    } else {
                        payNowButton.setVisibility(View.VISIBLE);
                        payNowText.setVisibility(View.INVISIBLE);
                        payNowButton.setImageResource(R.mipmap.myorder_wfk_ljzf);
                        payNowButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Each bind attaches a new listener in place of the old one. It reads the
                        // orderList field at click time, so it sends the ids of the whole group,
                        // not only this order.
                        payNowButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 去支付
                                final Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("com.draranix.pssc.activity.RePaymentActivity");
                                intent.putExtra("orderId", buildOrderIds());
                                UIUtils.startActivity(intent);
                            }

                            // Joins every Order_id in the group with "-" and no trailing
                            // separator: ids 11, 12, 13 give "11-12-13", and a single order gives
                            // just its id.
                            private String buildOrderIds() {
                                StringBuffer orderidBuffer = new StringBuffer();
                                for (int i = 0; i < orderList.size(); i++) {
                                    OrderListInfo.Orders orderItem = orderList.get(i);
                                    orderidBuffer.append(orderItem.Order_id);
                                    if( (i + 1) < orderList.size()  ){
                                        orderidBuffer.append("-");
                                    }
                                }
                                return orderidBuffer.toString();
                            }
                        });
                    }
                }
            } else {
                // Only the button is hidden here; the text keeps whatever visibility and wording
                // an earlier order in the loop, or its previous state, left.
                payNowButton.setVisibility(View.INVISIBLE);
            }
        }

        // The total is shown with two decimals, so 170 shows as "170.00".
        totalCostView.setText(UIUtils.getString(R.string.order_amount)
                + cost.setScale(2, RoundingMode.HALF_UP).toPlainString() + " 元");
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
        // NEW_TASK lets startActivity run from a context that need not be an activity, as
        // UIUtils.getContext() supplies.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The click position is used as an index into orderList, the same list handed to the
        // adapter in bindData.
        intent.putExtra("orderId", orderList.get(position).Order_id);
        UIUtils.getContext().startActivity(intent);
    }
}
