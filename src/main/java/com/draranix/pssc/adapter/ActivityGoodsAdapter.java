/*
 * Shows a flat list of ActivityGoodsBean rows in a RecyclerView, where each row's type field picks
 * a title row, a product row or a divider row. getItemViewType and onBindViewHolder both read that
 * type from the shared items list, so onCreateViewHolder builds the matching holder and the bind
 * step can cast it back. Product rows display one promotional goods entry and, when tapped, open
 * GoodsDetailInfoActivity for that goods id. The list passed to the constructor is held by
 * reference, so the caller's later edits appear once the adapter is notified.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.domain.ActivityGoodsBean;
import com.draranix.pssc.domain.CartListNewVo;
import com.draranix.pssc.image.ImageHelper;

import java.util.List;

public class ActivityGoodsAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<ActivityGoodsBean> items;
    private Context context;

    /**
     * Holder for title rows; bindTitle fills only titleText from the bean's tag.
     */
    class ActivityTitleHolder extends RecyclerView.ViewHolder {
        TextView titleText, activityText;

        public ActivityTitleHolder(View itemView) {
            super(itemView);
            activityText = (TextView) itemView.findViewById(R.id.tv_activity);
            titleText = (TextView) itemView.findViewById(R.id.tv_activity_title);
        }
    }

    /**
     * Holder for product rows, and also the holder built for divider rows, which inflate a
     * different layout into it.
     */
    class ProductHolder extends RecyclerView.ViewHolder {
        TextView nameText, quantityText, priceText;
        ImageView imageView;
        public ProductHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.tv_goodsprice);
            quantityText = (TextView) itemView.findViewById(R.id.tv_goodsnum);
            nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            imageView = (ImageView) itemView.findViewById(R.id.img_img_pic);
            // The listener is attached once per holder and looks up the row at click time, so a
            // recycled holder opens the goods it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition gives -1 (RecyclerView.NO_POSITION) while a row is being
                    // removed or not yet laid out; the range check ignores such clicks instead of
                    // indexing outside the list.
                    if (position >= 0 && position < items.size()) {
                        ActivityGoodsBean activityGoodsBean = items.get(position);
                        Intent intent = new Intent(context, GoodsDetailInfoActivity.class);
                        intent.putExtra("gid", activityGoodsBean.PromGoodsBean.getGoods_id());
                        // Goods opened from this list pass an empty pCode.
                        intent.putExtra("pCode", "");
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public ActivityGoodsAdapter(List<ActivityGoodsBean> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type must be one of the three VIEW_TYPE constants, the only values the
        // switches in onCreateViewHolder and onBindViewHolder handle.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case ActivityGoodsBean.VIEW_TYPE_TITLE:
                view = inflater.inflate(R.layout.adapter_item_activity_title, parent, false);
                holder = new ActivityTitleHolder(view);
                break;
            case ActivityGoodsBean.VIEW_TYPE_PRODUCT:
                view = inflater.inflate(R.layout.adapter_item_activity_prodect, parent, false);
                holder = new ProductHolder(view);
                break;
            // Divider rows reuse ProductHolder, and onBindViewHolder has no case for them, so they
            // show exactly as inflated.
            case ActivityGoodsBean.VIEW_TYPE_LINE:
                view = inflater.inflate(R.layout.default_horizontal_deliver, parent, false);
                holder = new ProductHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the bean's type rather than the holder's class, so title and product rows
        // are filled and divider rows are left as they are.
        switch (items.get(position).type) {
            case ActivityGoodsBean.VIEW_TYPE_TITLE:
                bindTitle((ActivityTitleHolder)holder, position);
                break;
            case ActivityGoodsBean.VIEW_TYPE_PRODUCT:
                bindProduct((ProductHolder)holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindTitle(ActivityTitleHolder holder, int position) {
        ActivityGoodsBean bean = items.get(position);
        holder.titleText.setText(bean.tag);
    }

    private void bindProduct(ProductHolder holder, int position) {
        ActivityGoodsBean bean = items.get(position);
        CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean goods = bean.PromGoodsBean;
        holder.nameText.setText(goods.getGoods_name());
        holder.quantityText.setText("x "+goods.getGoods_number());
        // Gift type "1" shows the original goods price struck through; any other value, including
        // null, shows the gift price.
        if ("1".equals(goods.getGiftType())) {
            holder.priceText.getPaint().setAntiAlias(true);
            holder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // setPaintFlags leaves exactly anti-aliasing and strike-through set on the price text.
            holder.priceText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceText.setText("￥" + goods.getGoods_price());
        } else {
            // Clears only the strike-through bit, because a recycled holder may still carry it
            // from an earlier gift-type "1" row.
            holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceText.setText("￥" + goods.getGift_price());
        }
        ImageHelper.displayUrl(goods.getSize270_270(), holder.imageView);
    }
}
