/*
 * Shows the gift goods of a cart promotion in a RecyclerView and tracks a single chosen item.
 * Binding checks the box only for the element identical to selectedGoods, so at most one box is
 * checked after a refresh. Tapping a row's check frame stores that element and redraws every row
 * with notifyDataSetChanged. Tapping elsewhere on the row opens GoodsDetailInfoActivity for that
 * goods id. The caller reads the choice through getSelectedGoods, which stays null until the first
 * check-frame tap.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.domain.CartListNewVo;
import com.draranix.pssc.image.ImageHelper;

import java.util.List;

public class GoodsExchangeAdapter extends RecyclerView.Adapter<GoodsExchangeAdapter.GoodsViewHolder> {
    private Context context;
    private List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean> goods;
    /**
     * The selection is compared by reference (==) in bindGoods, so after the list is filled with
     * new objects no row shows checked, even for matching goods.
     */
    private CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean selectedGoods;

    public GoodsExchangeAdapter(List<CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean> goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        bindGoods(holder, position);
    }

    public GoodsViewHolder inflateHolder(ViewGroup parent, int viewType){
        GoodsViewHolder viewHolder = new GoodsViewHolder(LayoutInflater.from(context).inflate(
                R.layout.adapter_item_exchange_goods, parent, false));
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing on size().
        return goods == null ? 0:goods.size();
    }

    public void bindGoods(GoodsViewHolder holder, int position){
        final CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean goodsBean = goods.get(position);
        ImageHelper.displayUrl(goodsBean.getSize270_270(),holder.picView);
        holder.nameView.setText(goodsBean.getGoods_name());
        // The quantity is prefixed with "x ", so a quantity of 2 shows "x 2".
        holder.numView.setText("x " + goodsBean.getGoods_number());
        // The currency symbol string resource is put in front of the gift price.
        holder.priceView.setText(context.getString(R.string.price_unit_symbol) + goodsBean.getGift_price());
        holder.checkBox.setChecked(goodsBean == selectedGoods);
    }

    public CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean getSelectedGoods() {
        return selectedGoods;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView picView;
        private TextView nameView;
        private TextView priceView;
        private TextView numView;
        FrameLayout checkFrame;
        CheckBox checkBox;

        public GoodsViewHolder(View v) {
            super(v);
            checkFrame = (FrameLayout) v.findViewById(R.id.frame_check);
            checkBox = (CheckBox) v.findViewById(R.id.chb_product);
            picView = (ImageView) v.findViewById(R.id.img_goods_pic);
            nameView = (TextView) v.findViewById(R.id.tv_goods_name);
            priceView = (TextView) v.findViewById(R.id.tv_goods_price);
            numView = (TextView) v.findViewById(R.id.tv_goods_num);
            // The frame and the whole row share this listener, and onClick tells them apart by
            // view id.
            checkFrame.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The index from getAdapterPosition() is checked against the list before use;
            // out-of-range values do nothing.
            int index = getAdapterPosition();
            // The list is read at click time, so a stale or NO_POSITION index is ignored instead
            // of failing in get().
            if(index >= 0 && index < goods.size()){
                CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean promGoodsBean = goods.get(index);
                switch (v.getId()){
                    case R.id.frame_check:
                        // This toggle is immediately replaced by the rebind from selectedGoods.
                        // Tapping an already checked row therefore leaves it checked, so the
                        // selection can move but cannot be cleared.
                        checkBox.setChecked(!checkBox.isChecked());
                        selectedGoods = promGoodsBean;
                        notifyDataSetChanged();
                        break;
                    default:
                        Intent intent = new Intent(context,GoodsDetailInfoActivity.class);
                        intent.putExtra("gid", promGoodsBean.getGoods_id());
                        intent.putExtra("pCode", "");
                        // The intent sets no FLAG_ACTIVITY_NEW_TASK, so the context passed to the
                        // constructor must be an Activity for this start to succeed.
                        context.startActivity(intent);
                        break;
                }
            }

        }
    }
}
