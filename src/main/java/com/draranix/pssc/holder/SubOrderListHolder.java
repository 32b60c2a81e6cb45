/*
 * Row for a group of orders that builds one inflated sub-row per order inside orderLayout. Each
 * sub-row shows its order's number, time, a fixed status icon and first goods item, and opens the
 * detail screen for its own order when tapped. bindData clears the container first, sums
 * Order_amount and Money_paid across the group for the total, and then shows the pay button with
 * one fixed image whatever the orders hold.
 */
package com.draranix.pssc.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

/**
 * 子订单列表viewHolder
 */
public class SubOrderListHolder extends ItemHolder<List<OrderListInfo.Orders>> {

    /**
     * These are reassigned for every sub-row in bindData, so after a bind they point at the views
     * of the last order handled.
     */
    private TextView orderNumberText;
    private TextView orderTimeText;
    private ImageView statusImage;
    private TextView totalCostText;
    private ImageButton payNowButton;
    private TextView payNowText;
    private ImageView moreImage;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView goodsPriceText;
    private TextView goodsCountText;

    private LinearLayout orderLayout;

    /**
     * 创建View
     *
     * @return 子view
     */
    @Override
    protected View createView() {

        View itemView = UIUtils.inflate(R.layout.item_order_list);

        orderNumberText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_nomber);
        orderTimeText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_time);
        statusImage = (ImageView) itemView.findViewById(R.id.img_item_orderlist_status);
        moreImage = (ImageView) itemView.findViewById(R.id.img_item_orderlist_more);

        payNowButton = (ImageButton) itemView.findViewById(R.id.imgbtn_item_orderlist_paynow);
        payNowText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_paynow);

        totalCostText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_totalcost);

        orderLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_orderlist);

        return itemView;
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData() {

        final List<OrderListInfo.Orders> orderList = getData();
        // Removes the sub-rows of the previous bind; without it a reused row would keep stacking
        // old orders beside the new ones.
        orderLayout.removeAllViews();

        // Example: orders with "30"+"0" and "12.5"+"7.5" sum to 50, shown as "50.00".
        double cost = 0;
        for (int i = 0; i < orderList.size(); i++) {
            final OrderListInfo.Orders orderItem = orderList.get(i);
            // Both Order_amount and Money_paid are summed here.
            cost += TypeUtil.string2Double(orderItem.Order_amount) + TypeUtil.string2Double(orderItem.Money_paid);

            // Each order gets its own freshly inflated view, so the texts and listener set below
            // belong to that order only.
            View orderListView = UIUtils.inflate(R.layout.item_order_list_list);

            orderNumberText = (TextView) orderListView.findViewById(R.id.txt_item_orderlist_nomber);
            orderTimeText = (TextView) orderListView.findViewById(R.id.txt_item_orderlist_time);
            statusImage = (ImageView) orderListView.findViewById(R.id.img_item_orderlist_status);

            goodsImage = (ImageView) orderListView.findViewById(R.id.img_item_goodslist_goods);
            goodsNameText = (TextView) orderListView.findViewById(R.id.txt_item_goodslist_name);
            goodsPriceText = (TextView) orderListView.findViewById(R.id.txt_item_goodslist_price);
            goodsCountText = (TextView) orderListView.findViewById(R.id.txt_item_goodslist_count);

            // 串订单单号
            orderNumberText.setText(orderItem.Order_sn);
            //订单时间

            Date time = new Date(TypeUtil.string2Long(orderItem.Add_time) * 1000);
            // Add_time is taken as seconds and scaled by 1000 into milliseconds before the shared
            // AppConfig formatter renders it.
            orderTimeText.setText(AppConfig.dateTimeFormat.format(time));
            //status
            statusImage.setImageResource(R.mipmap.myorder_ywc);

            // 取第一件商品显示
            OrderListInfo.Orders.GoodsList goods = orderItem.goodslist.get(0);
            //显示商品图片
            ImageHelper.displayUrl("http://images.shop.example/" + goods.Goods_list_img, goodsImage);
            //商品名
            goodsNameText.setText(goods.Goods_name);
            //获取商品价格
            goodsPriceText.setText(UIUtils.getString(R.string.price) + goods.Goods_price);
            //商品数量
            goodsCountText.setText(UIUtils.getString(R.string.number_) + goods.Goods_number);

            // Captured by the listener so each sub-row opens its own order rather than whichever
            // order the loop reached last.
            final String orderId = orderItem.Order_id;
            // 添加点击事件
            orderListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ShowUtil.showLog("子控件被点击" + orderId);
                    // 详情
                    Intent intent = new Intent(UIUtils.getContext(), MyOrderInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orderId", orderId);
                    UIUtils.getContext().startActivity(intent);
                }
            });

            // Index 0 puts each new sub-row on top, so rows appear in reverse list order: orders
            // A, B, C show as C, B, A.
            orderLayout.addView(orderListView, 0);
        }

        // Set after the loop and the same for every group; the text is hidden and no click
        // listener is attached to the button here.
        payNowButton.setVisibility(View.VISIBLE);
        payNowText.setVisibility(View.INVISIBLE);
        payNowButton.setImageResource(R.mipmap.myorder_ywc_ckwl);

        // The total is shown with two decimals, with no unit.
        totalCostText.setText(UIUtils.getString(R.string.order_amount)
                + BigDecimal.valueOf(cost).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }
}
