/*
 * Shows an order's goods as thumbnails in a RecyclerView, each image loaded by ImageHelper from a
 * fixed image host joined with the goods' image path. Every thumbnail opens the same order detail
 * screen. The click handler is set once per holder and reads the constructor's orderId, not the
 * bound goods.
 */
package com.draranix.pssc.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.MyOrderInfoActivity;
import com.draranix.pssc.domain.OrderListInfo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.UIUtils;

import java.util.List;

public class GoodsImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<OrderListInfo.Orders.GoodsList> goodsList;
    private String orderId;

    public GoodsImageAdapter(String orderId,List<OrderListInfo.Orders.GoodsList> goodsList) {
        this.goodsList = goodsList;
        this.orderId=orderId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= UIUtils.inflate(R.layout.item_order_list_goods_imageview);
        return new GoodsImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        OrderListInfo.Orders.GoodsList goods = goodsList.get(i);
        GoodsImageViewHolder holder= (GoodsImageViewHolder) viewHolder;
        // Goods_list_img is appended to the base URL unchanged; a path "a/b.jpg" yields the host
        // followed by a/b.jpg.
        ImageHelper.displayUrl("http://images.shop.example/" + goods.Goods_list_img, holder.goodsImage);
    }

    @Override
    public int getItemCount() {
        // The goods list must be non-null; an empty list shows no thumbnails.
        return goodsList.size();
    }

    /**
     * A non-static inner class, so its listener can read the adapter's orderId.
     */
    private class GoodsImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView goodsImage;

        public GoodsImageViewHolder(View view) {
            super(view);
            goodsImage= (ImageView) view.findViewById(R.id.img_item_order_list_recycler_item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIUtils.getContext(), MyOrderInfoActivity.class);
                    intent.putExtra("orderId", orderId);
                    // NEW_TASK lets the activity start from a context that is not an Activity, as
                    // the one from UIUtils.getContext() may be.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UIUtils.startActivity(intent);
                }
            });
        }
    }
}
