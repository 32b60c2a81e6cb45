/*
 * Shows the user's messages in a RecyclerView and opens the screen each message points to. Binding
 * sets the time, title and content, a type label derived from send_type, and an unread marker. It
 * also shows the detail view and deliverView whenever the message has a jump type. A row click
 * first reports the message id to the optional MsgActionListener with status -1. It then navigates
 * by jump type to the main screen, an H5 page, the promotion list, goods detail, the coupon list
 * or order detail, and shows a toast for unrecognized types.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.CouponListActivity;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.activity.PromotionListActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.MsgListVo;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.List;

public class MsgListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MsgListVo.ListBean> messages;
    private MsgActionListener listener;

    public MsgListAdapter(Context context, List<MsgListVo.ListBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MsgViewHolder) holder, position);
    }

    public MsgViewHolder createItemView(ViewGroup parent, int viewType){
        return new MsgViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_list_msg,parent,false));
    }

    public void bindItem(MsgViewHolder holder, int position){
        MsgListVo.ListBean bean = messages.get(position);
        holder.timeView.setText(bean.getMsg_time());
        holder.titleView.setText(bean.getTitle());
        // send_type 1 and 2 each get their own label and background. Any other value, including 0,
        // falls back to the notification style.
        if (bean.getSend_type() == 1) {
            holder.typeView.setText("优惠券");
            holder.typeView.setBackgroundResource(R.drawable.shape_bg_coupon);
        }else if(bean.getSend_type() == 2){
            holder.typeView.setText("订单交易");
            holder.typeView.setBackgroundResource(R.drawable.shape_bg_order);
        }else{
            holder.typeView.setText("通知提醒");
            holder.typeView.setBackgroundResource(R.drawable.shape_bg_notification);
        }
        holder.contentView.setText(bean.getContent());
        // Every non-empty jump type, recognized or not, shows the detail view and deliverView.
        // Only a null or empty jump type hides them.
        if(TextUtils.isEmpty(bean.getJump_type())){
            //无
            holder.detailView.setVisibility(View.GONE);
            holder.deliverView.setVisibility(View.GONE);
        }else if ("index".equals(bean.getJump_type())) {
            holder.detailView.setVisibility(View.VISIBLE);
            holder.deliverView.setVisibility(View.VISIBLE);
        }else if ("H5".equals(bean.getJump_type())) {
            //H5
            holder.detailView.setVisibility(View.VISIBLE);
            holder.deliverView.setVisibility(View.VISIBLE);
        }else if ("Activity".equals(bean.getJump_type())) {
            //促销列表页
            holder.detailView.setVisibility(View.VISIBLE);
            holder.deliverView.setVisibility(View.VISIBLE);
        }else if ("Goods".equals(bean.getJump_type())) {
            //商品详情页
            holder.detailView.setVisibility(View.VISIBLE);
            holder.deliverView.setVisibility(View.VISIBLE);
        }else if ("Bonus".equals(bean.getJump_type())) {
            //优惠券列表页
            holder.detailView.setVisibility(View.VISIBLE);
            holder.deliverView.setVisibility(View.VISIBLE);
        }else if ("Order".equals(bean.getJump_type())) {
            //订单详情页
            holder.detailView.setVisibility(View.VISIBLE);
            holder.deliverView.setVisibility(View.VISIBLE);
        }else{
            holder.detailView.setVisibility(View.VISIBLE);
            holder.deliverView.setVisibility(View.VISIBLE);
        }
        // Only the exact string "1" counts as read; null or any other value shows the unread
        // marker.
        if("1".equals(bean.getIs_read())){
            holder.readStatusView.setVisibility(View.GONE);
        }else{
            holder.readStatusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null message list is treated as empty.
        return messages == null ? 0 : messages.size();
    }

    public void setListener(MsgActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's subviews once and installs one row click handler. The handler reads the
     * adapter position at click time, so it stays correct after items move.
     */
    class MsgViewHolder extends RecyclerView.ViewHolder{

        TextView timeView;
        TextView typeView;
        TextView titleView;
        TextView contentView;
        TextView detailView;
        View readStatusView;
        View deliverView;

        public MsgViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            typeView = (TextView) itemView.findViewById(R.id.tv_msg_type);
            titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_msg_content);
            detailView = (TextView) itemView.findViewById(R.id.tv_looks_detail);
            readStatusView = itemView.findViewById(R.id.v_read_status);
            deliverView = itemView.findViewById(R.id.v_deliver);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击消息，跳转
                    int position = getAdapterPosition();
                    // getAdapterPosition returns -1 (NO_POSITION) while a row is being removed or
                    // before layout catches up with a change. Out-of-range positions are therefore
                    // ignored rather than used to index the list.
                    if(position < 0 || position >= messages.size()){
                        return;
                    }
                    MsgListVo.ListBean bean = messages.get(position);
                    if(listener != null){
                        // The listener is notified before any navigation, with status -1, for
                        // every in-range click, whether or not the message has a jump target.
                        listener.onItemAction(bean.getMsg_id(), -1);
                    }
                    if(!TextUtils.isEmpty(bean.getJump_type())){
                        if("index".equals(bean.getJump_type())){
                            //首页
                            AppConfig.mainTab = 0;
                            // Sets the shared static tab index to 0, then launches by action name
                            // only, so the target screen is resolved from that action string.
                            Intent intent = new Intent();
                            intent.setAction("com.draranix.pssc.activity.MainActivity");
                            context.startActivity(intent);
                        }else if("H5".equals(bean.getJump_type())){
                            //H5
                            JumpUtils.jump2Activity(context, JumpUtils.TYPE_H5, "", bean.getJump_value(), "", null,false);
                        }else if("Activity".equals(bean.getJump_type())){
                            //促销列表页
                            PromotionListActivity.start(context, bean.getJump_value(), "0",false);
                        }else if("Goods".equals(bean.getJump_type())){
                            //商品详情页
                            Intent intent = new Intent(context, GoodsDetailInfoActivity.class);
                            // The jump value is passed as the goods id under "gid", and
                            // isEnterFromStart is set to false.
                            intent.putExtra("gid", (bean.getJump_value()));//传递的是goodsId
                            intent.putExtra("isEnterFromStart", false);
                            context.startActivity(intent);
                        }else if("Bonus".equals(bean.getJump_type())){
                            //优惠券列表页
                            Intent intent = new Intent(context, CouponListActivity.class);
                            context.startActivity(intent);
                        }else if("Order".equals(bean.getJump_type())){
                            //订单详情页
                            Intent intent = new Intent(UIUtils.getContext(), MyOrderInfoActivity.class);
                            intent.putExtra("orderId", bean.getJump_value());//传递的是oid
                            // This branch starts the activity through the application-level
                            // context from UIUtils. Android requires FLAG_ACTIVITY_NEW_TASK when
                            // starting an activity from a non-activity context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            UIUtils.startActivity(intent);
                        }else{
                            // Any non-empty jump type not matched above only shows a toast asking
                            // the user to retry after upgrading.
                            ShowUtil.showToast(context, "升级后重试");
                        }
                    }
                }
            });
        }
    }

    /**
     * Callback for message actions; this adapter calls it only from row clicks, passing the
     * message id and -1.
     */
    public interface MsgActionListener{
        public void onItemAction(String msgId, int status);
    }
}
