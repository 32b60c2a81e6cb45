/*
 * Binds a RecyclerView in which each row is a group of orders, but only the first order of a group
 * is shown, plus a footer row whose spinner and text follow a load-more flag. The row kind comes
 * from that first order's type. Row check boxes add and remove orders in a shared selection list,
 * which joinSelectedOrderSns turns into text. The two action buttons read CurrentStatus twice:
 * once at bind time to pick their labels, and again on click to pick the action. Those actions are
 * confirming receipt over the network, cancelling, repaying, showing logistics, reminding the
 * seller or buying again.
 */
package com.draranix.pssc.huanxin.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.draranix.pssc.R;
import com.draranix.pssc.adapter.GoodsImageAdapter;
import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.event.OrderCompleteEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.CancelOrderRequest;
import com.draranix.pssc.request.BuyAgainRequest;
import com.draranix.pssc.request.ConfirmReceiptRequest;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every inner list must hold at least one order, since binding, view-type lookup and the click
     * handlers all read element 0 and nothing else.
     */
    private List<List<OrderListInfo.Orders>> orderGroups;

    //选中的订单列表
    private List<OrderListInfo.Orders> selectedOrders;

    /**
     * Starts true, so the footer shows its spinner and "加载更多..." until a caller passes false to
     * setLoadMore.
     */
    private boolean loadMore = true;
    /**
     * Built once and shared by every row; it is shown while a confirm-receipt request is in flight
     * and dismissed when its response arrives.
     */
    private final MaterialDialog loadingDialog;
    private Context context;

    /**
     * Reassigned on every check to the Order_sn of the first order in the selection; checking
     * order A and then order B leaves it as A's number.
     */
    private String orderSn;

    public OrderListAdapter(Context context, List<List<OrderListInfo.Orders>> orderGroups) {
        this.orderGroups = orderGroups;
        this.context = context;
        selectedOrders = new ArrayList<>();

        // progress(true, 0) makes the dialog an indeterminate spinner rather than a bar.
        loadingDialog = new MaterialDialog.Builder(context).content(R.string.loading_data).progress(true, 0).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type that matches neither case returns null, so getItemViewType must only yield
        // the normal or the footer type.
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case OrderListInfo.VIEW_TYPE_NORMAL:
                View itemView = UIUtils.inflate(R.layout.item_choose_order_list);
                vh = new OrderViewHolder(itemView);
                break;
            case OrderListInfo.VIEW_TYPE_FOOTER:
                // Inflated without a parent, so the root's XML layout params are not applied;
                // FooterViewHolder sets its own params for that reason.
                View footerView = LayoutInflater.from(context).inflate(R.layout.footer_loadmore, null);
                vh = new FooterViewHolder(footerView);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == OrderListInfo.VIEW_TYPE_NORMAL) {
            OrderViewHolder vh1 = (OrderViewHolder) holder;

            OrderListInfo.Orders orders = orderGroups.get(position).get(0);

            // Holders are reused across positions, so the check state is set again from the
            // selection list on every bind rather than left from the last row shown.
            vh1.orderCheckBox.setChecked(selectedOrders.contains(orders));

            vh1.storeName.setText(orders.StockName);

            // Paid and outstanding amounts are added, so "10.5" and "4.5" give 15.0, which the
            // real_pay_for format string then renders.
            double total = TypeUtil.string2Double(orders.Money_paid) +
                    TypeUtil.string2Double(orders.Order_amount);

            vh1.payText.setText(UIUtils.getResources().getString(R.string.real_pay_for, total));

            // Both goods views are hidden first so a reused holder does not keep the previous
            // row's layout; an order with an empty goods list shows neither.
            vh1.singleGoodsLayout.setVisibility(View.INVISIBLE);
            vh1.goodsRecycler.setVisibility(View.INVISIBLE);


            // Two or more goods give a horizontal strip of images; exactly one gives its name and
            // image in the single-goods layout.
            if (orders.goodslist.size() > 1) {
                vh1.goodsRecycler.setVisibility(View.VISIBLE);
                vh1.goodsRecycler.setLayoutManager(
                        new LinearLayoutManager(UIUtils.getContext(), LinearLayoutManager.HORIZONTAL, false));
                vh1.goodsRecycler.setAdapter(new GoodsImageAdapter(orders.Order_id, orders.goodslist));
            } else if (orders.goodslist.size() == 1) {
                vh1.goodsRecycler.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));
                vh1.singleGoodsLayout.setVisibility(View.VISIBLE);

                vh1.singleGoodsName.setText(orders.goodslist.get(0).Goods_name);

                ImageHelper.displayUrl("http://images.shop.example/"
                        + orders.goodslist.get(0).Goods_list_img, vh1.singleGoodsImage);
            }

            // Reset before the status branches: button1 is hidden and button2 shown, and each
            // branch below overrides these.
            vh1.button1.setVisibility(View.INVISIBLE);
            vh1.button2.setVisibility(View.VISIBLE);

            // These status-to-label pairs must stay in step with the branches in onClick, which
            // decide the action from the same status values.
            if (TextUtils.equals("2", orders.CurrentStatus)) { //去支付
                vh1.button1.setVisibility(View.VISIBLE);
                vh1.button1.setText("取消订单");
                vh1.button2.setText("去支付");
            } else if ("3".equals(orders.CurrentStatus) || "1".equals(orders.CurrentStatus)) {
                vh1.button1.setVisibility(View.INVISIBLE);
                vh1.button2.setText("提醒发货");
            } else if ("4".equals(orders.CurrentStatus) || "5".equals(orders.CurrentStatus)) {
                vh1.button1.setVisibility(View.VISIBLE);
                vh1.button1.setText("查看物流");
                vh1.button2.setText("确定收货");
            } else if ("6".equals(orders.CurrentStatus)) {
                vh1.button1.setVisibility(View.INVISIBLE);
                vh1.button2.setText("再次购买");
            } else if ("0".equals(orders.CurrentStatus)) {
                vh1.button1.setVisibility(View.INVISIBLE);
                vh1.button2.setText("重新购买");
            }
        } else if (getItemViewType(position) == OrderListInfo.VIEW_TYPE_FOOTER) {
            FooterViewHolder vh2 = (FooterViewHolder) holder;

            // The footer is only redrawn when it is bound, so a change made through setLoadMore
            // shows only after the footer row is refreshed.
            if (isLoadMore()) {
                vh2.loadProgress.setVisibility(View.VISIBLE);
                vh2.statusText.setText("加载更多...");
            } else {
                vh2.loadProgress.setVisibility(View.GONE);
                vh2.statusText.setText("没有更多了。");
            }
        }
    }

    private boolean isLoadMore() {
        return loadMore;
    }

    @Override
    public int getItemCount() {
        return orderGroups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first order's type field decides whether a position is drawn as an order row or as
        // the footer.
        return orderGroups.get(position).get(0).type;
    }


    /**
     * Only stores the flag and does not notify the adapter.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public List<String> getSelectedOrderSns() {

        for (OrderListInfo.Orders order : selectedOrders) {

        }
        return null;
    }

    /**
     * Holds one order row's views and handles its clicks, always resolving the order from the
     * holder's current adapter position.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView storeName;
        private final LinearLayout singleGoodsLayout;
        private final ImageView singleGoodsImage;
        private final TextView singleGoodsName;
        private final RecyclerView goodsRecycler;
        private final TextView payText;
        private final Button button1;
        private final Button button2;
        private final CheckBox orderCheckBox;

        public OrderViewHolder(View view) {
            super(view);

            storeName = (TextView) view.findViewById(R.id.txt_item_commen_order_list_store);
            singleGoodsLayout = (LinearLayout) view.findViewById(R.id.ll_item_commen_order_list_single);
            singleGoodsImage = (ImageView) view.findViewById(R.id.img_item_commen_order_list_singleGoods);
            singleGoodsName = (TextView) view.findViewById(R.id.txt_item_order_list_singleGoods);
            goodsRecycler = (RecyclerView) view.findViewById(R.id.rv_item_commen_order_list_goods);
            payText = (TextView) view.findViewById(R.id.txt_item_commen_order_list_pay);
            button1 = (Button) view.findViewById(R.id.img_item_commen_order_list_btn1);
            button2 = (Button) view.findViewById(R.id.img_item_commen_order_list_btn2);
            orderCheckBox = (CheckBox) view.findViewById(R.id.check_order_state);

            orderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is NO_POSITION while the holder is not bound to a valid
                    // position; returning early avoids calling get(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }

                    OrderListInfo.Orders orders = orderGroups.get(getAdapterPosition()).get(0);

                    if (isChecked) {
                        // The contains check keeps an order from being added twice if the listener
                        // fires again for the same row.
                        if (!selectedOrders.contains(orders)) {
                            selectedOrders.add(orders);
                        }

                        orderSn = selectedOrders.get(0).Order_sn;

                        com.orhanobut.logger.Logger.d("orderSn = " + orderSn);
                    } else {
                        // remove, like contains, matches entries through the equals method of
                        // Orders.
                        selectedOrders.remove(orders);
                    }
                }
            });

            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
            goodsRecycler.setOnClickListener(this);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String orderId = orderGroups.get(getAdapterPosition()).get(0).Order_id;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The order is looked up at click time rather than captured at bind time, so it
            // matches the row's current position.
            OrderListInfo.Orders orders = orderGroups.get(getAdapterPosition()).get(0);
            String orderId = orders.Order_id;
            switch (v.getId()) {
                case R.id.img_item_commen_order_list_btn1:  //查看物流 or 取消订单
                    // Button1 shows logistics for status "4" or "5" and cancels for "2"; for any
                    // other status it does nothing.
                    if (TextUtils.equals("4", orders.CurrentStatus)
                            || TextUtils.equals("5", orders.CurrentStatus)) {
                        openLogistics(orders);
                    } else if (TextUtils.equals("2", orders.CurrentStatus)) {
                        cancelOrder(orders, getAdapterPosition());
                    }
                    break;
                case R.id.img_item_commen_order_list_btn2:  //确定收货 or 去支付 or 提醒发货 or 再次购买
                    // Button2 confirms receipt for "4" or "5", opens repayment for "2", reminds
                    // the seller for "3" or "1", and buys again for "0" or "6".
                    if ("4".equals(orders.CurrentStatus) || "5".equals(orders.CurrentStatus)) {
                        confirmReceipt(orders);
                    } else if (TextUtils.equals("2", orders.CurrentStatus)) {
                        startRePayment(orders.Order_id);
                    } else if (TextUtils.equals("3", orders.CurrentStatus)
                            || "1".equals(orders.CurrentStatus)) {
                        remindSeller();
                    } else if (TextUtils.equals("0", orders.CurrentStatus)
                            || TextUtils.equals("6", orders.CurrentStatus)) {
                        buyAgain(orders.Order_sn);
                    }
                    break;
            }
        }


        /**
         * Only shows a toast and hides the button; no request is sent, and the button reappears
         * when the row is bound again because binding resets it to visible.
         */
        private void remindSeller() {

            ShowUtil.showToast(context, "提醒成功，请耐心等待");
            button2.setVisibility(View.INVISIBLE);
        }

        private void confirmReceipt(final OrderListInfo.Orders orders) {
            new MaterialDialog.Builder(context).content(R.string.confirm_get_to_hint)
                    .negativeText("取消").negativeColorRes(R.color.negative_color)
                    .positiveText("确定").positiveColorRes(R.color.pink_hot)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // The loading dialog appears only after the user confirms, and it
                            // stays up until the response callback dismisses it.
                            if (loadingDialog != null) {
                                loadingDialog.show();
                            }

                            new ConfirmReceiptRequest(orders.Order_id, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String string) {
                                    com.orhanobut.logger.Logger.d(string);

                                    if (loadingDialog != null) {
                                        // Dismissed before the JSON is parsed, so the dialog
                                        // closes even when the body cannot be parsed or the code
                                        // is not 0.
                                        loadingDialog.dismiss();
                                    }
                                    try {
                                        JSONObject json = new JSONObject(string);
                                        // Only code 0 changes the order; any other code or a
                                        // JSONException leaves it as it was.
                                        if (json.getInt("code") == 0) {

                                            // The order object is changed in place but the adapter
                                            // is not notified here, so the row's buttons switch to
                                            // "再次购买" only when it is bound again; the posted event
                                            // carries the order id to any subscribers.
                                            orders.CurrentStatus = "6";
                                            orders.CurrentStatusLang = "已完成";

                                            de.greenrobot.event.EventBus.getDefault().post(new OrderCompleteEvent(orders.Order_id));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).execute();
                        }

                    }).show();
        }

        /**
         * The negative button, labelled "继续", performs the cancellation, while the positive
         * button, labelled "否", only closes the dialog.
         */
        private void cancelOrder(final OrderListInfo.Orders orders, final int position) {
            new MaterialDialog.Builder(context).content(R.string.cancel_order_hint)
                    .negativeText("继续").negativeColorRes(R.color.negative_color)
                    .positiveText("否").positiveColorRes(R.color.pink_hot)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            // The status becomes "0" locally before the request is sent, and the
                            // request gets a null listener, so its result is not checked and the
                            // row shows "重新购买" the next time it is bound.
                            orders.CurrentStatus = "0";

                            new CancelOrderRequest(orders.Order_id, null).execute();
                        }

                    }).show();
        }

        private void startRePayment(String orderId) {
            Intent intent = new Intent();
            // NEW_TASK lets the activity start even when the context used is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Repayment and logistics screens are opened by action string, so these strings must
            // match the intent filters the target activities declare.
            intent.setAction("com.draranix.pssc.activity.RePaymentActivity");
            intent.putExtra("orderId", orderId);
            UIUtils.startActivity(intent);
        }

        private void openLogistics(OrderListInfo.Orders orders) {
            Intent intent = new Intent();
            intent.setAction("com.draranix.pssc.activity.LogisticsInfoActivity");
            intent.putExtra("logisticsNo", orders.ExpressCode);
            intent.putExtra("expressId", orders.ExpressId);
            intent.putExtra("orderTime", orders.Add_time);
            // Started from the adapter's own context without NEW_TASK, so that context needs to be
            // an Activity.
            context.startActivity(intent);
        }

        private void buyAgain(String orderSn) {
            // Only the order number is passed on; the request carries no listener here, so the row
            // shows no result.
            new BuyAgainRequest(orderSn).execute();
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        private final ProgressBar loadProgress;
        private final TextView statusText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.txt_footer_loadmore_status);
            loadProgress = (ProgressBar) itemView.findViewById(R.id.pb_footer_loadmore);
            // The row gets full width and wraps its content height, because the inflation above
            // set no layout params.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            ));
        }
    }

    private void updateSelection(boolean isCheck, OrderListInfo.Orders order, int position) {

        for (OrderListInfo.Orders selectedOrder : selectedOrders) {
            if (TextUtils.equals(selectedOrder.Order_sn, order.Order_sn)) {
                setSelected(isCheck, selectedOrder);
            }
        }

        notifyDataSetChanged();

    }

    private void setSelected(boolean isCheck, OrderListInfo.Orders order) {
        if (isCheck) {
            if (!selectedOrders.contains(order)) {
                selectedOrders.add(order);
            }
        } else {
            if (selectedOrders.contains(order)) {
                selectedOrders.remove(order);
            }
        }

    }

    /**
     * Joins the selected order numbers in selection order with newlines and no trailing separator:
     * selecting A then B gives "A\nB", and an empty selection gives "".
     */
    public String joinSelectedOrderSns() {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < selectedOrders.size(); i++) {
            if (i == selectedOrders.size() - 1) {
                buffer.append(selectedOrders.get(i).Order_sn);
            } else {
                buffer.append(selectedOrders.get(i).Order_sn + "\n");
            }
        }
        return buffer.toString();
    }

    private void openOrderInfo(String orderId) {
        Intent intent = new Intent(UIUtils.getContext(), MyOrderInfoActivity.class);
        intent.putExtra("orderId", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.startActivity(intent);
    }
}
