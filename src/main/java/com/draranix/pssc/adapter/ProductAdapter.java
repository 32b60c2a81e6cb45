/*
 * Shows a RecyclerView list of goods, where each row has a thumbnail, name, quantity, price and a
 * gift badge. Rows are built from item_goods_menu with one inflater created in the constructor. A
 * tap anywhere on a row goes to the optional ItemClickListener with the row's current adapter
 * position.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.domain.Product;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

  private LayoutInflater inflater;
  private Context context;

  private ItemClickListener itemClickListener;
  private List<Product> products;

  public ProductAdapter(Context context, List<Product> products) {
    this.context = context;
    this.products = products;

    // Created once, so each onCreateViewHolder call reuses it.
    inflater = LayoutInflater.from(context);
  }

  @Override
  public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

    View view = inflater.inflate(R.layout.item_goods_menu, viewGroup, false);
    ProductViewHolder holder = new ProductViewHolder(view);
    return holder;
  }

  @Override public void onBindViewHolder(ProductViewHolder holder, int position) {
    Product p = products.get(position);

    ImageHelper.displayUrl(p.Size180_180, holder.picture);
    holder.name.setText(p.Goods_name);
    // The quantity is prefixed with "x ", so a Goods_number of 3 shows as "x 3".
    holder.number.setText("x " + p.Goods_number);
    holder.price.setText(context.getString(R.string.price_unit_symbol) + p.Goods_price);

    // Calling equals on the literal means a null Is_gift counts as not a gift instead of throwing.
    // The else branch hides the badge again on recycled rows.
    if ("1".equals(p.Is_gift)) {
      holder.freeGiftTag.setVisibility(View.VISIBLE);
    } else {
      holder.freeGiftTag.setVisibility(View.GONE);
    }
  }

  @Override public int getItemCount() {
    // A null list is treated as empty, giving zero rows.
    return products == null ? 0 : products.size();
  }

  public void setOnItemClickListener(ItemClickListener listener) {
    this.itemClickListener = listener;
  }

  class ProductViewHolder extends RecyclerView.ViewHolder {

    TextView name;
    TextView number;
    TextView price;
    ImageView picture;
    TextView freeGiftTag;

    public ProductViewHolder(View itemView) {
      super(itemView);
      this.name = (TextView) itemView.findViewById(R.id.tv_goods_name);
      this.number = (TextView) itemView.findViewById(R.id.tv_goods_num);
      this.price = (TextView) itemView.findViewById(R.id.tv_goods_price);
      this.picture = (ImageView) itemView.findViewById(R.id.img_goods_pic);
      freeGiftTag = (TextView) itemView.findViewById(R.id.tv_freegift);
      // The listener is attached to the whole row once, when the holder is created. It reads the
      // position at tap time, so the position stays current after the holder is rebound to another
      // item.
      itemView.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View v) {
          if (itemClickListener != null) {
            itemClickListener.onItemClick(ProductViewHolder.this.getAdapterPosition(), v);
          }
        }
      });
    }
  }
}
