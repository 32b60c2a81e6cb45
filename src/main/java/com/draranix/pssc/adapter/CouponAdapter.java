/*
 * Binds CouponVo objects into RecyclerView cards. onCreateViewHolder and onBindViewHolder delegate
 * to the public inflateHolder and bindCoupon. These inflate the item layout, then fill status,
 * scope tip, background image, platform label, expiry, name, amount and spending threshold. A
 * listener set through setListener gets taps on the tip of activity-only coupons. Goods-only
 * coupons instead open a search list by goods id through JumpUtils.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.entity.CouponVo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.JumpUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so the list passed in must be
     * non-null for getItemCount.
     */
    private List<CouponVo> coupons = new ArrayList<>();
    private OnCouponClickListener listener;


    public CouponAdapter(Context context, List<CouponVo> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        bindCoupon(holder, position);
    }

    public CouponViewHolder inflateHolder(ViewGroup parent, int viewType){
        CouponViewHolder viewHolder = new CouponViewHolder(LayoutInflater.from(context).inflate
                (R.layout.activity_coupon_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public void bindCoupon(CouponViewHolder holder, int position){
        final CouponVo coupon = coupons.get(position);
        // Status "0" shows the unused label; any other value, including null, shows the used
        // label.
        if("0".equals(coupon.getStatus())){
            holder.stateView.setText("未使用");
        } else {
            holder.stateView.setText("已使用");
        }
        // Checks run in order: activity flag, then goods flag, then category. For a category other
        // than 1, 203, 218, 72 or 73, the tips view is hidden and the background is cleared.
        if(coupon.getIsactivity()==1){
            holder.tipsView.setVisibility(View.VISIBLE);
            holder.tipsView.setText("指定活动可用");
            ImageHelper.displayResource(holder.stateBgView,R.drawable.coupon_zdhd_bg);
            // The listener field is read at click time, so a listener set through setListener
            // after binding still receives the tap.
            holder.tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onCouponClick(coupon);
                    }
                }
            });
        } else if(coupon.getIsgoods()==1){
            holder.tipsView.setVisibility(View.VISIBLE);
            holder.tipsView.setText("指定商品可用");
            ImageHelper.displayResource(holder.stateBgView,R.drawable.coupon_zdsp_bg);
            holder.tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The coupon's goods id travels to the search list under the bundle key
                    // "goodsId".
                    Bundle b = new Bundle();
                    b.putString("goodsId", coupon.getGoodsId());
                    JumpUtils.jumpSearchListActivity(context,b);
                }
            });
        } else if(coupon.getCategory() ==1){
            holder.tipsView.setVisibility(View.GONE);
            ImageHelper.displayResource(holder.stateBgView,R.drawable.coupon_all_bg);
        } else if(coupon.getCategory()==203) {
            holder.tipsView.setVisibility(View.GONE);
            ImageHelper.displayResource(holder.stateBgView,R.drawable.coupon_beer_bg);
        } else if(coupon.getCategory()==218){
            holder.tipsView.setVisibility(View.GONE);
            ImageHelper.displayResource(holder.stateBgView,R.drawable.coupon_flesh_bg);
        } else if(coupon.getCategory()==72){
            holder.tipsView.setVisibility(View.GONE);
            ImageHelper.displayResource(holder.stateBgView,R.drawable.coupon_wine_bg);
        } else if(coupon.getCategory()==73){
            holder.tipsView.setVisibility(View.GONE);
            ImageHelper.displayResource(holder.stateBgView,R.drawable.coupon_baijiu_bg);
        } else {
            // This fallback is the only branch that removes the tip's click listener and clears
            // the background image.
            holder.tipsView.setVisibility(View.GONE);
            holder.tipsView.setOnClickListener(null);
            holder.stateBgView.setImageDrawable(null);
        }

        // Only send types 1, 2 and 3 set a label; any other value leaves typeView untouched.
        if(coupon.getSendtype()==1){
            holder.typeView.setText("全平台通用");
        } else if(coupon.getSendtype()==2){
            holder.typeView.setText("仅官网可用");
        } else if(coupon.getSendtype()==3){
            holder.typeView.setText("仅App可用");
        }
        holder.expiryView.setText(coupon.getUseEndTime());
        holder.goodsView.setText(coupon.getType_name());
        holder.priceView.setText(coupon.getType_money());
        // The threshold text wraps the minimum amount, for example a minimum of 100 gives
        // "满100元可用".
        holder.conditionView.setText("满" + coupon.getMin_goods_amount() + "元可用");
    }

    /**
     * Views are looked up once when the holder is created and reused on every bind of that item.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder{
        TextView typeView;
        TextView stateView;
        TextView expiryView;
        TextView goodsView;
        TextView tipsView;
        TextView conditionView;
        ImageView stateBgView;
        TextView priceView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.tv_coupon_type);
            stateView = (TextView) itemView.findViewById(R.id.tv_coupon_state); //已使用,未使用
            expiryView = (TextView) itemView.findViewById(R.id.tv_expiry_time); //有效期
            goodsView = (TextView) itemView.findViewById(R.id.tv_coupon_goods);
            tipsView = (TextView) itemView.findViewById(R.id.tv_coupon_tips);   //区分指定商品可用、指定活动可用并可跳转
            conditionView = (TextView) itemView.findViewById(R.id.tv_coupon_condition);
            stateBgView = (ImageView) itemView.findViewById(R.id.img_coupon_state_bg);
            priceView = (TextView) itemView.findViewById(R.id.tv_coupon_price);
        }
    }

    /**
     * Passing null is allowed: activity-coupon tip taps then do nothing because of the check in
     * bindCoupon.
     */
    public void setListener(OnCouponClickListener listener) {
        this.listener = listener;
    }

    public interface OnCouponClickListener{
        void onCouponClick(CouponVo coupon);
    }

}
