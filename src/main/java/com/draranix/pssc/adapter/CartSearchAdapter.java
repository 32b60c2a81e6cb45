/*
 * Shows cart-search results in a RecyclerView, one row per product bean, with its image, name,
 * price, and tag and hint visibility set from the bean's flags. onCreateViewHolder and
 * onBindViewHolder only forward to inflateHolder and bindItem, so row layout and binding are
 * changed there. Each holder listens for taps on its whole row and on its add button. A row tap
 * opens GoodsDetailInfoActivity. The add button hands the product to the SpecSelectListener set
 * through setListener, if there is one. The context given to the constructor is used both to
 * inflate rows and to start the detail screen.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.domain.CartSearchListVo;
import com.draranix.pssc.image.ImageHelper;

import java.util.List;

public class CartSearchAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is stored as given, not copied. bindItem and onClick call it without a null check,
     * so it must be non-null before any row is bound.
     */
    private List<CartSearchListVo.ProductListBean.ListBean> items;
    private SpecSelectListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CartSearchHolder) holder, position);
    }

    public CartSearchAdapter(List<CartSearchListVo.ProductListBean.ListBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public CartSearchHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached (false), so the row gets the parent's
        // layout params and RecyclerView adds it itself.
        return new CartSearchHolder(LayoutInflater.from(context).inflate(R.layout.commodity_activities_item, parent, false));
    }

    public void bindItem(CartSearchHolder holder, int position) {
        CartSearchListVo.ProductListBean.ListBean goods = items.get(position);
        ImageHelper.displayUrl(goods.getMove_img(), holder.photoView);
        holder.nameText.setText(goods.getGoods_name());
        // The price is "￥" joined directly to the promote price as returned, e.g. 12.5 shows
        // "￥12.5".
        holder.priceText.setText("￥" + goods.getPromote_price());

        // Each flag sets both VISIBLE and GONE because holders are recycled. Setting only one
        // branch would leave a tag showing from the row this holder last displayed.
        if (goods.getIs_book() == 1) {
            holder.bookTag.setVisibility(View.VISIBLE);
        } else {
            holder.bookTag.setVisibility(View.GONE);
        }

        if (goods.getIs_HaiTao() == 1) {
            holder.haitaoTag.setVisibility(View.VISIBLE);
        } else {
            holder.haitaoTag.setVisibility(View.GONE);
        }

        // The hint image shows only when num is zero or below, e.g. num 0 shows it and num 3 hides
        // it.
        if (goods.getNum() > 0) {
            holder.hintImage.setVisibility(View.GONE);
        } else {
            holder.hintImage.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(SpecSelectListener listener) {
        this.listener = listener;
    }

    public class CartSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView bookTag;
        ImageView photoView;
        TextView priceText;
        TextView numText;
        ImageView addButton;
        TextView haitaoTag;
        ImageView hintImage;

        public CartSearchHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.commodity_item_name);
            photoView = (ImageView) view.findViewById(R.id.commodity_item_imageview);
            hintImage = (ImageView) view.findViewById(R.id.commodity_item_img_hint);
            bookTag = (TextView) view.findViewById(R.id.tv_isbook);
            priceText = (TextView) view.findViewById(R.id.commodity_shop_price);
            numText = (TextView) view.findViewById(R.id.commodity_nm);
            addButton = (ImageView) view.findViewById(R.id.commodity_item_addshopping);
            haitaoTag = (TextView) view.findViewById(R.id.commodity_item_haitaotag);


            view.setOnClickListener(this);
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (negative) when the holder is no
            // longer tied to an item, e.g. during removal. The range check drops such taps instead
            // of throwing.
            int position = getAdapterPosition();
            if (position < 0 || position >= items.size()) {
                return;
            }
            CartSearchListVo.ProductListBean.ListBean item = items.get(position);

            switch (view.getId()) {
                case R.id.commodity_item_addshopping:
                    if (listener != null) {
                        // Passes the string "1" and null for the location array, so this listener
                        // gets no on-screen position, unlike HomeRecommendAdapter2.
                        listener.onSpecSelected(item.getGoods_id(), item.getPromCode(), "1", null);
                    }
                    break;
                // Any other clicked view, which here is the row root, opens the detail screen with
                // the goods id under "gid" and the promotion code under "pCode".
                default: {
                    Intent infoIntent = new Intent(context, GoodsDetailInfoActivity.class);
                    infoIntent.putExtra("gid", item.getGoods_id());
                    infoIntent.putExtra("pCode", item.getPromCode());
                    context.startActivity(infoIntent);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }
}
