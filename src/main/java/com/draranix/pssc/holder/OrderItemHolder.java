/*
 * Row for a single order: createView inflates the single-order layout and finds the header and
 * goods views, and bindData fills them from one order, showing its number, its add time, a status
 * icon and only the first goods item. Every view bindData touches is written on each bind, so a
 * reused row is fully overwritten, with the goods views cleared when the order has no goods.
 */
package com.draranix.pssc.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.holder.base.ItemHolder;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Date;

/**
 * 订单列表
 */
public class OrderItemHolder extends ItemHolder<OrderListInfo.Orders> {

    /**
     * Indexed directly by the numeric Order_status: status 0 picks the first icon and 8 the last,
     * so the position of each entry is its status code.
     */
    private static int[] STATUS_ICONS = new int[]{
            R.mipmap.myorder_wfk,// 待付款
            R.mipmap.myorder_yqr,// 已确认
            R.mipmap.myorder_canceled,// 已取消
            R.mipmap.myorder_w,
            R.mipmap.myorder_returned_goods,// 退货 or 换货
            R.mipmap.myorder_sale,//销售
            R.mipmap.myorder_part_returned_goods,// 部分退货
            R.mipmap.myorder_prepaid,// 预付款
            R.mipmap.myorder_ywc};// 已完成

    private TextView orderNumberText;
    private TextView orderTimeText;
    private ImageView statusImage;
    private TextView totalCostText;
    private ImageView moreImage;
    private TextView payNowText;
    private TextView paidText;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView goodsPriceText;
    private TextView goodsCountText;

    /**
     * 创建View
     *
     * @return 子view
     */
    @Override
    protected View createView() {

        View itemView = UIUtils.inflate(R.layout.item_order_list_list);

        orderNumberText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_nomber);
        orderTimeText = (TextView) itemView.findViewById(R.id.txt_item_orderlist_time);
        statusImage = (ImageView) itemView.findViewById(R.id.img_item_orderlist_status);

        goodsImage = (ImageView) itemView.findViewById(R.id.img_item_goodslist_goods);
        goodsNameText = (TextView) itemView.findViewById(R.id.txt_item_goodslist_name);
        goodsPriceText = (TextView) itemView.findViewById(R.id.txt_item_goodslist_price);
        goodsCountText = (TextView) itemView.findViewById(R.id.txt_item_goodslist_count);

        return itemView;
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData() {

        OrderListInfo.Orders orderItem = getData();

        // 串订单单号
        orderNumberText.setText(orderItem.Order_sn);
        //订单时间

        Date time = new Date(TypeUtil.string2Long(orderItem.Add_time) * 1000);
        // Add_time holds seconds, scaled by 1000 to the milliseconds Date expects: "1000" becomes
        // 1,000,000 ms. The shared formatter in AppConfig renders it.
        orderTimeText.setText(AppConfig.dateTimeFormat.format(time));

        //status
        int status = Integer.parseInt(orderItem.Order_status);
        // Order_status must be decimal text from 0 to 8: parseInt throws on other text, and a
        // larger value falls outside STATUS_ICONS.
        statusImage.setImageResource(STATUS_ICONS[status]);
        // 取第一件商品显示

        if (orderItem.goodslist.size() > 0) {
            // Only the first goods item is shown. With no goods, the goods views are cleared.
            OrderListInfo.Orders.GoodsList goods = orderItem.goodslist.get(0);

            //显示商品图片
            ImageHelper.displayUrl("http://images.shop.example/" + goods.Goods_list_img, goodsImage);
            //商品名
            goodsNameText.setText(goods.Goods_name);
            //获取商品价格
            goodsPriceText.setText(UIUtils.getString(R.string.price) + goods.Goods_price);
            //商品数量
            goodsCountText.setText(UIUtils.getString(R.string.number_) + goods.Goods_number);
        } else {
            // A reused row would otherwise keep the previous order's picture, name, price and
            // count.
            goodsImage.setImageDrawable(null);
            goodsNameText.setText("");
            goodsPriceText.setText("");
            goodsCountText.setText("");
        }

        final String orderId = orderItem.Order_id;
    }
}
