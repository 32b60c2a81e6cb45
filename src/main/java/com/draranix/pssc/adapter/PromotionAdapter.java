/*
 * Binds promotion goods to RecyclerView cards that show an image, a name, the promotion price, a
 * book tag, a haitao tag, and either a buy button or a sold-out mark. Each holder listens to its
 * own buy button and to the whole card. A click resolves the bean from the holder's current
 * adapter position; a buy tap goes to the optional SpecSelectListener, and any other tap opens the
 * goods detail page.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.domain.PromotionListVo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.JumpUtils;

import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter {

    private List<PromotionListVo.ListBean> beans;
    private Context context;
    /**
     * Optional; buy taps do nothing while it is null.
     */
    private SpecSelectListener listener;


    public PromotionAdapter(List<PromotionListVo.ListBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only PromotionHolder instances are ever created, so this cast holds for every view type.
        PromotionHolder h = (PromotionHolder) holder;
        bindHolder(h, position);
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    public PromotionHolder createHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the card gets RecyclerView layout
        // params without being attached here.
        PromotionHolder holder = new PromotionHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_promotion, parent, false));
        return holder;
    }

    public void bindHolder(PromotionHolder holder, int position) {
        PromotionListVo.ListBean bean = beans.get(position);

        ImageHelper.displayUrl("http://images.shop.example/" + bean.getMove_img(), holder.picView);
        holder.nameView.setText(bean.getGoods_name());
        holder.priceView.setText(context.getString(R.string.price_unit_symbol) + bean.getPromote_price());


        // Each tag shows only for the exact string "1"; any other value, including null, hides it.
        if ("1".equals(bean.getIs_book())) {
            holder.bookTag.setVisibility(View.VISIBLE);
        } else {
            holder.bookTag.setVisibility(View.GONE);
        }

        if ("1".equals(bean.getIs_HaiTao())) {
            holder.haitaoTag.setVisibility(View.VISIBLE);
        } else {
            holder.haitaoTag.setVisibility(View.GONE);
        }

        // The buy button shows only when yxNum is a non-empty numeric count above zero; an empty
        // or null value, or a count of zero or less, shows the sold-out mark.
        if (!TextUtils.isEmpty(bean.getYxNum()) && Integer.parseInt(bean.getYxNum()) > 0) {
            holder.buyView.setVisibility(View.VISIBLE);
            holder.soldOutView.setVisibility(View.GONE);
        } else {
            holder.buyView.setVisibility(View.GONE);
            holder.soldOutView.setVisibility(View.VISIBLE);
        }

    }


    class PromotionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picView;
        TextView nameView, priceView, bookTag, haitaoTag;
        ImageView buyView, soldOutView;

        public PromotionHolder(View itemView) {
            super(itemView);
            this.picView = (ImageView) itemView.findViewById(R.id.img_goods_pic);
            this.buyView = (ImageView) itemView.findViewById(R.id.item_homepage_goods_buy);
            this.soldOutView = (ImageView) itemView.findViewById(R.id.item_homepage_goods_saleout);
            this.bookTag = (TextView) itemView.findViewById(R.id.tv_isbook);
            this.haitaoTag = (TextView) itemView.findViewById(R.id.commodity_item_haitaotag);
            this.nameView = (TextView) itemView.findViewById(R.id.item_homepage_goods_name);
            this.priceView = (TextView) itemView.findViewById(R.id.item_homepage_goods_VIPprice);

            this.buyView.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the item is being removed or rebound; the range
            // check drops that value and any stale position.
            int position = getAdapterPosition();
            if (position < 0 || position >= beans.size()) return;
            PromotionListVo.ListBean bean = beans.get(position);
            if (bean == null) return;
            // The buy button has its own id and takes the first branch; taps anywhere else on the
            // card fall through to default.
            switch (v.getId()) {
                case R.id.item_homepage_goods_buy:
                    if (listener != null)
                        listener.onSpecSelected(bean.getGoods_id(), bean.getPromCode(), "", null);
                    break;
                default:
                    JumpUtils.jump2GoodInfo(context, bean.getGoods_id(), bean.getPromCode(), false);
                    break;
            }
        }
    }

    public void setListener(SpecSelectListener listener) {
        this.listener = listener;
    }
}
