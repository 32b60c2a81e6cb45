/*
 * Shows a promotion's goods as a RecyclerView list of GoodsActivityVo rows whose type picks one of
 * three layouts: an activity header with label, name and optional explanation, an HG goods row
 * showing the gift price, and an MZ goods row showing the goods price struck through.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all key off the same type field, so
 * each bind method can cast the holder it receives. Tapping either goods row hands the goods id
 * and the row's GPromCode to JumpUtils.jump2GoodInfo. The list given to the constructor is held by
 * reference.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.domain.GoodsActivityVo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.JumpUtils;

import java.util.List;

public class GoodsActivityAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<GoodsActivityVo> items;

    public GoodsActivityAdapter(List<GoodsActivityVo> products, Context context) {
        this.items = products;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Header row for one promotion, filled by bindActivity.
     */
    public class ActivityHolder extends RecyclerView.ViewHolder {
        TextView tagText;
        TextView nameText;
        TextView tipsText;

        public ActivityHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.tv_activity);
            nameText = (TextView) itemView.findViewById(R.id.tv_activity_name);
            tipsText = (TextView) itemView.findViewById(R.id.tv_activity_tips);
        }
    }

    /**
     * Row for HG goods, filled by bindGoodsWithPrice with the gift price in plain text.
     */
    public class GoodsWithPriceHolder extends RecyclerView.ViewHolder {
        ImageView goodsImage;
        TextView nameText;
        TextView priceText;
        TextView quantityText;

        public GoodsWithPriceHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.img_goods_pic);
            nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            quantityText = (TextView) itemView.findViewById(R.id.tv_goods_num);
            // The listener is attached once per holder and reads the row at click time, so
            // recycled holders act on the goods they currently show.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    Log.d("test", "--------position:"+position);
                    // getAdapterPosition gives -1 (NO_POSITION) for rows being removed or not yet
                    // laid out; such clicks are ignored rather than indexing outside the list.
                    if (position >= 0 && position < items.size()) {
                        GoodsActivityVo vo =items.get(position);
                        JumpUtils.jump2GoodInfo(context,vo.promGoodsBean.getGoods_id() , vo.GPromCode, false);
                    }
                }
            });
        }
    }

    /**
     * Row for MZ goods; it has the same views as GoodsWithPriceHolder but is a separate view type,
     * so the strike-through styling set on it never reaches HG rows through recycling.
     */
    public class StrikethroughGoodsHolder extends RecyclerView.ViewHolder {
        ImageView goodsImage;
        TextView nameText;
        TextView priceText;
        TextView quantityText;
        public StrikethroughGoodsHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.img_goods_pic);
            nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            quantityText = (TextView) itemView.findViewById(R.id.tv_goods_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position >= 0 && position < items.size()) {
                        GoodsActivityVo vo = items.get(position);
                        JumpUtils.jump2GoodInfo(context,vo.promGoodsBean.getGoods_id() , vo.GPromCode, false);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only the three GoodsActivityVo view-type constants are handled, here and in
        // onBindViewHolder.
        switch (viewType) {
            case GoodsActivityVo.VIEW_TYPE_GOODS_HG:
                holder = new GoodsWithPriceHolder(
                        inflater.inflate(R.layout.adapter_item_goods_hg, parent, false));

                break;
            case GoodsActivityVo.VIEW_TYPE_ACTIVITY:
                holder = new ActivityHolder(
                        inflater.inflate(R.layout.adapter_item_activity, parent, false));

                break;
            case GoodsActivityVo.VIEW_TYPE_GOODS_MZ:
                holder = new StrikethroughGoodsHolder(
                        inflater.inflate(R.layout.adapter_item_goods_mz, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsActivityVo vo = items.get(position);
        // Each case casts to the holder created for the same type in onCreateViewHolder, so the
        // two switches must stay in step.
        switch (vo.type) {
            case GoodsActivityVo.VIEW_TYPE_GOODS_HG:
                bindGoodsWithPrice((GoodsWithPriceHolder) holder, vo, position);
                break;

            case GoodsActivityVo.VIEW_TYPE_ACTIVITY:
                bindActivity((ActivityHolder) holder, vo, position);
                break;
            case GoodsActivityVo.VIEW_TYPE_GOODS_MZ:
                bindStrikethroughGoods((StrikethroughGoodsHolder) holder, vo, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    private void bindActivity(ActivityHolder holder, GoodsActivityVo vo, int position) {
        holder.tagText.setText(vo.PromLabel);
        holder.nameText.setText(vo.PromName);
        // Visibility is set in both branches because the holder may be recycled from a row in the
        // other state; an empty or null explanation hides the tips line.
        if (TextUtils.isEmpty(vo.GPromExplain)) {
            holder.tipsText.setVisibility(View.GONE);
        } else {
            holder.tipsText.setVisibility(View.VISIBLE);
            holder.tipsText.setText(vo.GPromExplain);
        }
    }

    private void bindGoodsWithPrice(GoodsWithPriceHolder holder, GoodsActivityVo vo, int position) {
        holder.nameText.setText(vo.promGoodsBean.getGoods_name());

        StringBuffer sbQuantity = new StringBuffer();
        sbQuantity.append("x ").append(vo.promGoodsBean.getGoods_number());
        holder.quantityText.setText(sbQuantity.toString());

        StringBuffer sbPrice = new StringBuffer();
        // The gift price follows "￥ " with a space, e.g. a gift price of 9.9 shows as "￥ 9.9".
        sbPrice.append("￥ ").append(vo.promGoodsBean.getGift_price());
        Log.d("test","----------sbPrice:"+sbPrice);
        holder.priceText.setText(sbPrice.toString());
        ImageHelper.displayUrl(vo.promGoodsBean.getSize270_270(), holder.goodsImage);
    }

    private void bindStrikethroughGoods(StrikethroughGoodsHolder holder, GoodsActivityVo vo, int position) {
        holder.nameText.setText(vo.promGoodsBean.getGoods_name());

        StringBuffer sbQuantity = new StringBuffer();
        sbQuantity.append("x ").append(vo.promGoodsBean.getGoods_number());
        holder.quantityText.setText(sbQuantity.toString());

        StringBuffer sbPrice = new StringBuffer();
        // MZ rows show the original goods price rather than the gift price.
        sbPrice.append("￥ ").append(vo.promGoodsBean.getGoods_price());
        holder.priceText.getPaint().setAntiAlias(true);
        holder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setPaintFlags leaves exactly anti-aliasing and strike-through set; since only MZ rows
        // use this holder, the strike-through never needs clearing.
        holder.priceText.setPaintFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
        holder.priceText.setText(sbPrice.toString());
        ImageHelper.displayUrl(vo.promGoodsBean.getSize270_270(), holder.goodsImage);
    }
}
