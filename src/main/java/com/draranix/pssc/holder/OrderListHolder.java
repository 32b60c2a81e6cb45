/*
 * Binds one order entry to a list row. createView inflates the row layout and caches its seven
 * child views, and bindData reads the order from getData and fills those views. bindData writes
 * the order number, the formatted time, a status image and the first goods entry. The base class
 * calls createView from its constructor and bindData from setData, so the views always exist
 * before any data is bound.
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
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Date;

/**
 * 用于展示订单列表数据的Holder
 */
public class OrderListHolder extends ItemHolder<OrderListInfo.Orders> {



    /**
     * These fields have no initializers on purpose: createView assigns them while the base
     * constructor is still running, and an initializer such as "= null" would run afterwards and
     * wipe them.
     */
    private TextView orderNumber;//订单号
    private TextView orderTime;//时间
    private TextView goodsName;//商品名字
    private TextView goodsPrice;//价格
    private TextView goodsCount;//数量
    private ImageView statusImage;//状态图片
    private ImageView goodsImage;//商品图片

    @Override
    protected View createView() {
        View mainView = UIUtils.inflate(R.layout.item_order_list_list);

        orderNumber = (TextView) mainView.findViewById(R.id.txt_item_orderlist_nomber);
        orderTime = (TextView) mainView.findViewById(R.id.txt_item_orderlist_time);
        statusImage = (ImageView) mainView.findViewById(R.id.img_item_orderlist_status);
        goodsImage = (ImageView) mainView.findViewById(R.id.img_item_goodslist_goods);
        goodsName = (TextView) mainView.findViewById(R.id.txt_item_goodslist_name);
        goodsPrice = (TextView) mainView.findViewById(R.id.txt_item_goodslist_price);
        goodsCount = (TextView) mainView.findViewById(R.id.txt_item_goodslist_count);

        return mainView;
    }

    @Override
    public void bindData() {
        OrderListInfo.Orders orderData = getData();
        // Logs the order id on every bind, including each time a row is bound again.
        ShowUtil.showLog(".............."+orderData.Order_id);
        //展示订单号
        orderNumber.setText(UIUtils.getString(R.string.order_sn)+orderData.Order_sn);
        //展示时间
        long time = TypeUtil.string2Long(orderData.Add_time);
        // Add_time holds seconds, while Date takes milliseconds, so "1500000000" becomes
        // 1500000000000; the math is in long, so it cannot overflow an int.
        Date date = new Date(time*1000);
        String string = AppConfig.dateTimeFormat.format(date);
        orderTime.setText(string);
        //根据订单的状态设置状态图片
        switch (Integer.parseInt(orderData.Order_status))
        {
            // Order_status goes through Integer.parseInt, so a null or non-numeric status throws
            // after the number and time are already shown; statuses 2 and 3 share one image, 4 and
            // 6 share another, and 5 or any unlisted value gets the same image as 1.
            case 0:
                statusImage.setImageResource(R.mipmap.myorder_wfk);//待付款
                break;
            case 1:
                statusImage.setImageResource(R.mipmap.myorder_yqr);//已确认
                break;
            case 3:
                statusImage.setImageResource(R.mipmap.myorder_w);
                break;
            case 2:
                statusImage.setImageResource(R.mipmap.myorder_w);
                break;
            case 4:
                statusImage.setImageResource(R.mipmap.myorder_ywc);//已完成
                break;
            case 6:
                statusImage.setImageResource(R.mipmap.myorder_ywc);//已完成
                break;
            default:
                statusImage.setImageResource(R.mipmap.myorder_yqr);
                break;
        }
        //加载商品图片
        if (orderData.goodslist.isEmpty()) {
            // If this row view is bound again for another order, clearing here keeps the previous
            // order's goods from staying visible.
            goodsImage.setImageDrawable(null);
            goodsName.setText("");
            goodsPrice.setText("");
            goodsCount.setText("");
            return;
        }
        // The image URL is the fixed host prefix plus Goods_list_img as it stands, with no
        // separator added or checked.
        OrderListInfo.Orders.GoodsList goodsList = orderData.goodslist.get(0);
        // Only the first goods entry is shown; an empty goodslist leaves the goods views blank.
        ImageHelper.displayUrl("http://images.store.example/"+goodsList.Goods_list_img,goodsImage);
        goodsName.setText(goodsList.Goods_name);
        // The price and count are shown as raw strings after their localized labels, with no
        // number formatting.
        goodsPrice.setText(UIUtils.getString(R.string.price)+goodsList.Goods_price);
        goodsCount.setText(UIUtils.getString(R.string.number_)+goodsList.Goods_number);
    }
}
