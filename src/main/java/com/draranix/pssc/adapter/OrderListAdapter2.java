/*
 * Drives an order list: each entry of orders is a list whose first Orders element alone gives both
 * the row data and its view type, a normal order card or a load-more footer. onBindViewHolder
 * fills the card and labels its two buttons by CurrentStatus, and OrderViewHolder.onClick reads
 * the same status to choose the action: cancel, pay, remind, view logistics, confirm receipt, buy
 * again or delete. Cancel and delete change local data before sending their request, while confirm
 * receipt changes the order only after the server answers with code 0. The footer text follows
 * hasMore, which the owner sets through setHasMore.
 */
package com.draranix.pssc.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.LogisticsInfo2Activity;
import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.activity.payment.CheckoutCounterActivity;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.event.OrderCompleteEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.BuyAgainRequest;
import com.draranix.pssc.request.CancelOrderRequest;
import com.draranix.pssc.request.ConfirmReceiptRequest;
import com.draranix.pssc.request.DeleteOrderRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Progress dialog from DialogUtil, shown while a cancel request runs and handed to
     * CancelOrderRequest.
     */
    private Dialog dialog;
    /**
     * An indeterminate spinner, progress(true, 0), built once and shown while a confirm-receipt
     * request waits.
     */
    private final MaterialDialog loadingDialog;
    /**
     * The outer list gives the rows; only element 0 of each inner list is read, including for the
     * view type.
     */
    private List<List<OrderListInfo.Orders>> orders;
    /**
     * Starts true, so the footer shows the spinner until the owner reports there are no more
     * pages.
     */
    private boolean hasMore=true;

	public OrderListAdapter2(Context context, List<List<OrderListInfo.Orders>> orders) {
        this.orders = orders;
        this.context = context;
        dialog = DialogUtil.getDialog(context);
        loadingDialog = new MaterialDialog.Builder(context)
                .content(R.string.loading_data)
                .progress(true, 0)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType comes from getItemViewType, the type field of the entry's first order.
        switch (viewType) {
            case OrderListInfo.VIEW_TYPE_NORMAL:  //普通item
                View view = UIUtils.inflate(R.layout.item_commen_order_list);
                holder = new OrderViewHolder(view);
                break;
            case OrderListInfo.VIEW_TYPE_FOOTER:  //加载更多
                view = LayoutInflater.from(context).inflate(R.layout.footer_loadmore, null);
                holder = new FooterViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == OrderListInfo.VIEW_TYPE_NORMAL) {
            OrderViewHolder holder = (OrderViewHolder) viewHolder;
            // Only the first order of the inner list is shown, so each inner list needs at least
            // one element.
            OrderListInfo.Orders order = orders.get(position).get(0);
            holder.storeText.setText(order.StockName);
            // The amount shown is money paid plus order amount, both parsed by TypeUtil; "10.5"
            // and "20" give 30.5, formatted through the real_pay_for string.
            double total = TypeUtil.string2Double(order.Money_paid) + TypeUtil.string2Double(order.Order_amount);
            holder.payText.setText(
                    UIUtils.getResources().getString(R.string.real_pay_for, total));
            holder.stateText.setText(order.CurrentStatusLang);
            // Both goods views are hidden first because recycled holders may still show an earlier
            // order's layout.
            holder.singleLayout.setVisibility(View.INVISIBLE);
            holder.goodsList.setVisibility(View.INVISIBLE);

            // With more than one goods a horizontal thumbnail list is shown; with none, both goods
            // views stay hidden.
            if (order.goodslist.size() > 1) { //多个商品
                holder.goodsList.setVisibility(View.VISIBLE);
                //设置水平的layoutManager
                holder.goodsList.setLayoutManager(new LinearLayoutManager(UIUtils.getContext(),
                        LinearLayoutManager.HORIZONTAL, false));
                // A new GoodsImageAdapter is made on each bind, carrying this order's id so its
                // thumbnails open this order.
                holder.goodsList.setAdapter(new GoodsImageAdapter(order.Order_id, order.goodslist));
            } else if (order.goodslist.size() == 1) { //单个商品
                //recyclerview布局
                holder.goodsList.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));
                holder.singleLayout.setVisibility(View.VISIBLE);
                holder.singleName.setText(order.goodslist.get(0).Goods_name);
                // Uses the same image base URL as GoodsImageAdapter, joined with the single goods'
                // image path.
                ImageHelper.displayUrl("http://images.shop.example/" +
                        order.goodslist.get(0).Goods_list_img, holder.singleImage);
            }

            //按钮
            holder.deleteIcon.setVisibility(View.GONE);
            // These are the defaults for a status matching no branch below: first button hidden,
            // second shown.
            holder.button1.setVisibility(View.INVISIBLE);
            holder.button2.setVisibility(View.VISIBLE);
            // The labels chosen here must match the status tests in onClick, which pick each
            // button's action; only statuses 0 and 6 show the delete icon.
            if (TextUtils.equals("2", order.CurrentStatus)) {  //未付款
                holder.deleteIcon.setVisibility(View.GONE);
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setText("取消订单");
                holder.button2.setText("去支付");
            } else if ("3".equals(order.CurrentStatus) || "1".equals(order.CurrentStatus)) {  //未发货
                holder.deleteIcon.setVisibility(View.GONE);
                holder.button1.setVisibility(View.INVISIBLE);
                holder.button2.setText("提醒发货");
            } else if ("4".equals(order.CurrentStatus) || "5".equals(order.CurrentStatus)) {//未收货
                holder.deleteIcon.setVisibility(View.GONE);
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setText("查看物流");
                holder.button2.setText("确定收货");
            } else if ("6".equals(order.CurrentStatus)) {//已完成
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.button1.setVisibility(View.INVISIBLE);
                holder.button2.setText("再次购买");
            } else if ("0".equals(order.CurrentStatus)) {//已取消
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.button1.setVisibility(View.INVISIBLE);
                holder.button2.setText("重新购买");
            }
        } else if (getItemViewType(position) == OrderListInfo.VIEW_TYPE_FOOTER) {
            FooterViewHolder footerHolder = (FooterViewHolder) viewHolder;
            // The footer shows a spinner and a loading text while hasMore is true, else only a
            // no-more text.
            if (getHasMore()) { //有更多数据
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.statusText.setText("加载更多...");
            } else { //没有更多
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.statusText.setText("没有更多了。");
            }
        }
    }

    private boolean getHasMore() {
        return hasMore;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A footer is an entry whose first element has type VIEW_TYPE_FOOTER, so it sits in orders
        // like any other row.
        return orders.get(position).get(0).type;
    }

    public void setHasMore(boolean hasMore){
        // Only stores the flag; the footer text changes when that row is bound again.
        this.hasMore=hasMore;
    }

    /**
     * Shared by the card click and the goods-list click; NEW_TASK because the start goes through
     * UIUtils, not the adapter's context.
     */
    private void openOrderInfo(String orderId){
        Intent intent = new Intent(UIUtils.getContext(), MyOrderInfoActivity.class);
        intent.putExtra("orderId", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.startActivity(intent);
    }

    /**
     * A non-static inner class that reads the adapter's orders, context and dialogs. It is the
     * listener for both buttons, the delete icon, the delete area and the goods list, while the
     * card itself has its own listener that opens order details.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView storeText;
        private final ImageView deleteIcon;
        private final TextView stateText;
        private final LinearLayout singleLayout;
        private final ImageView singleImage;
        private final TextView singleName;
        private final RecyclerView goodsList;
        private final TextView payText;
        private final Button button1;
        private final Button button2;
        private final RelativeLayout deleteLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);
            storeText = (TextView) itemView.findViewById(R.id.txt_item_commen_order_list_store);
            deleteIcon = (ImageView) itemView.findViewById(R.id.img_item_commen_order_list_delete);
            stateText = (TextView) itemView.findViewById(R.id.txt_item_commen_order_list_state);
            singleLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_commen_order_list_single);
            singleImage = (ImageView) itemView.findViewById(R.id.img_item_commen_order_list_singleGoods);
            singleName = (TextView) itemView.findViewById(R.id.txt_item_order_list_singleGoods);
            goodsList = (RecyclerView) itemView.findViewById(R.id.rv_item_commen_order_list_goods);
            payText = (TextView) itemView.findViewById(R.id.txt_item_commen_order_list_pay);
            button1 = (Button) itemView.findViewById(R.id.img_item_commen_order_list_btn1);
            button2 = (Button) itemView.findViewById(R.id.img_item_commen_order_list_btn2);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_commen_order_list_deleteRect);
            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
            goodsList.setOnClickListener(this);
            // getAdapterPosition is read at click time, so the right order opens even after rows
            // were removed or inserted.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String orderId = orders.get(getAdapterPosition()).get(0).Order_id;
                    openOrderInfo(orderId);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // items is kept so that delete removes this exact inner list from orders.
            final List<OrderListInfo.Orders> items = orders.get(getAdapterPosition());
            final OrderListInfo.Orders order = items.get(0);
            final String orderId=order.Order_id;
            switch (v.getId()) {
                case R.id.img_item_commen_order_list_btn1: //第一个按钮：取消订单,查看物流
                    // These tests repeat those of onBindViewHolder; with any other status the
                    // first button does nothing.
                    if (TextUtils.equals("4", order.CurrentStatus) ||
                            TextUtils.equals("5", order.CurrentStatus)) {  //查看物流
                        openLogistics(order);
                    } else if (TextUtils.equals("2", order.CurrentStatus)) { //取消订单
                        confirmCancel(order, getAdapterPosition());
                    }
                    break;
                case R.id.img_item_commen_order_list_btn2: //第二个按钮：付款，确定收货，提醒发货，再次购买
                    if ("4".equals(order.CurrentStatus) || "5".equals(order.CurrentStatus)) { //确定收货
                        confirmReceipt(order);
                    } else if (TextUtils.equals("2", order.CurrentStatus)) {  //去支付
                        openCheckout(order.Order_id, order.Order_sn, order.Order_amount);
                    } else if (TextUtils.equals("3", order.CurrentStatus) ||
                            "1".equals(order.CurrentStatus)) {  //提醒发货
                        // Remind only shows a toast and hides the second button; no request is
                        // sent.
                        showRemindToast();
                    } else if (TextUtils.equals("0", order.CurrentStatus) || //再次购买
                            TextUtils.equals("6", order.CurrentStatus)) {
                        buyAgain(order.Order_sn);
                    }
                    break;
                case R.id.rv_item_commen_order_list_goods:
                    openOrderInfo(orderId);
                    break;
                case R.id.rl_item_commen_order_list_deleteRect:
                case R.id.img_item_commen_order_list_delete: //删除订单
                    // In this dialog the positive button reads cancel and only closes it, while
                    // the negative button performs the delete.
                    new MaterialDialog.Builder(context)
                            .content("要删除这个订单吗？")
                            .positiveText("取消")
                            .positiveColorRes(R.color.pink_hot)
                            .negativeText("删除")
                            .negativeColorRes(R.color.negative_color)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {//删除
                                    // The row is removed and the list refreshed before
                                    // DeleteOrderRequest is sent, so the row disappears whatever
                                    // the request returns.
                                    orders.remove(items);
                                    OrderListAdapter2.this.notifyDataSetChanged();
                                    new DeleteOrderRequest(orderId).execute();
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) { //取消
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
            }
        }

        private void showRemindToast() {
            ShowUtil.showToast(context, "提醒成功，请耐心等待");
            button2.setVisibility(View.INVISIBLE);
        }

        /**
         * 确认收货
         */
        private void confirmReceipt(final OrderListInfo.Orders order) {
            // Only the positive button of this confirmation starts the request.
            new MaterialDialog.Builder(context).content(R.string.confirm_get_to_hint).negativeText("取消").negativeColorRes(R.color.negative_color).positiveText("确定").positiveColorRes(R.color.pink_hot).
                    callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            if (loadingDialog != null) loadingDialog.show();
                            new ConfirmReceiptRequest(order.Order_id, new com.android.volley.Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    // The listener is raw, so the response is cast to String and
                                    // parsed as JSON text.
                                    String jsonObj = (String) response;
                                    handleResponse(jsonObj);
                                }

                                public void handleResponse(String response) {
                                    com.orhanobut.logger.Logger.d(response);
                                    // The spinner is dismissed before parsing, so it also closes
                                    // when the JSON is malformed.
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        int code = object.getInt("code");
                                        // Only code 0 sets status 6 with its label and posts
                                        // OrderCompleteEvent with the order id; other codes and
                                        // parse errors leave the order unchanged.
                                        if (code == 0) {
                                            order.CurrentStatus = "6";
                                            order.CurrentStatusLang = "已完成";
                                            de.greenrobot.event.EventBus.getDefault().post
                                                    (new OrderCompleteEvent(order.Order_id));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).execute();
                        }
                    }).
                    show();
        }

        /**
         * 取消订单
         */
        private void confirmCancel(final OrderListInfo.Orders order, final int position) {
            // Here the negative button ("继续") cancels the order, and the positive ("否") only
            // closes the dialog.
            new MaterialDialog.Builder(context)
                    .content(R.string.cancel_order_hint)
                    .negativeText("继续")
                    .negativeColorRes(R.color.negative_color)
                    .positiveText("否")
                    .positiveColorRes(R.color.pink_hot)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) { //取消
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) { //取消订单
                            // The status is set to 0 and the row rebound at once, so it shows the
                            // cancelled buttons before CancelOrderRequest, which receives the
                            // progress dialog, completes.
                            order.CurrentStatus = "0";
                            OrderListAdapter2.this.notifyItemChanged(position);
                            OrderListAdapter2.this.dialog.show();
                            new CancelOrderRequest(order.Order_id, OrderListAdapter2.this.dialog).execute();
                        }
                    }).
                    show();
        }

        private void openCheckout(String orderId,String orderSn,String payMoney){
            CheckoutCounterActivity.start(context,orderId,orderSn,payMoney,1);
        }

        private void openLogistics(OrderListInfo.Orders order) {
            Intent intent = new Intent(context, LogisticsInfo2Activity.class);
            // expressLists is cast to Serializable so it can travel as an extra; its runtime list
            // type must be serializable.
            intent.putExtra("express_all_arr", (Serializable) order.expressLists);
            context.startActivity(intent);
        }

        private void buyAgain(String orderSn){
            // Sends only the order serial number; nothing here updates the list or shows a result.
            new BuyAgainRequest(orderSn).execute();
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder{
        private final TextView statusText;
        private final ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            statusText= (TextView) view.findViewById(R.id.txt_footer_loadmore_status);
            progressBar= (ProgressBar) view.findViewById(R.id.pb_footer_loadmore);
            // The footer was inflated with a null parent, which drops its layout's root params, so
            // full-width params are set here.
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT)
            );
        }
    }
}
