/*
 * Binds a RecyclerView of recommended goods, where each card shows a name, a price with the
 * currency symbol, a picture and several flag badges. onBindViewHolder copies one HomeRecommendVo
 * into a holder. The holder listens for taps on the card body and on the add-to-cart button, and
 * forwards them to listeners registered through the two setters. Both listeners are optional, and
 * taps are ignored while they are null. Card taps report only the position, while cart taps look
 * the item up again and pass its identifiers plus the button's window coordinates.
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
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.entity.HomeRecommendVo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter<HomeRecommendAdapter.HomeRecommendViewHolder> {

  private Context context;
  private List<HomeRecommendVo> recommends;
  /**
   * Set through setOnItemClickListener and null until then; the holder reads it at tap time.
   */
  private ItemClickListener itemClickListener;
  /**
   * Set through setOnCartClickListener and null until then; the holder reads it at tap time.
   */
  private SpecSelectListener cartClickListener;

  public HomeRecommendAdapter(Context context, List<HomeRecommendVo> recommends) {
    this.context = context;
    this.recommends = recommends;
  }

  public HomeRecommendViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = null;
    // Inflated with attachToRoot false because RecyclerView attaches the view itself.
    view = LayoutInflater.from(context).inflate(R.layout.adapter_list_home_recommand_item, viewGroup, false);
    return new HomeRecommendViewHolder(view);
  }

  public void onBindViewHolder(HomeRecommendViewHolder homeRecommendViewHolder, int i) {

    HomeRecommendVo vo = recommends.get(i);
    homeRecommendViewHolder.name.setText(vo.getGoods_name());
    // The price text is the symbol from resources followed directly by the promote price, with no
    // space between them.
    homeRecommendViewHolder.price.setText(
        PSSCApplication.getAppInstance().getResources().getString(R.string.price_unit_symbol) + vo.getPromote_price());
    ImageHelper.displayUrl(vo.getMove_img(), homeRecommendViewHolder.goodsImage);
    //是否海淘1:是
    if (1 == vo.getIsabuy()) {
      // Each flag sets its badge in both branches, because a recycled holder may still show badges
      // from an earlier item.
      homeRecommendViewHolder.overseasTag.setVisibility(View.VISIBLE);
    } else {
      homeRecommendViewHolder.overseasTag.setVisibility(View.GONE);
    }
    //是否预售1:是
    if (1 == vo.getIsbook()) {
      homeRecommendViewHolder.bookTag.setVisibility(View.VISIBLE);
    } else {
      homeRecommendViewHolder.bookTag.setVisibility(View.GONE);
    }
    //是否热销1:是
    if (1 == vo.getIshot()) {
      homeRecommendViewHolder.hotTag.setVisibility(View.VISIBLE);
    } else {
      homeRecommendViewHolder.hotTag.setVisibility(View.GONE);
    }
    //是否促销1:是
    if (1 == vo.getIspromote()) {
      homeRecommendViewHolder.freeInspectionTag.setVisibility(View.VISIBLE);
    } else {
      homeRecommendViewHolder.freeInspectionTag.setVisibility(View.GONE);
    }
    //getIsaward为1且上一标签隐藏时才显示
    if (1 == vo.getIsaward()) {
      // This reads the visibility set just above, so the promote block must stay before it. With
      // isaward 1 and ispromote 1 only the promote badge shows; with isaward 1 and ispromote 0 the
      // win badge shows.
      if (homeRecommendViewHolder.freeInspectionTag.getVisibility() == View.GONE) {
        homeRecommendViewHolder.winTag.setVisibility(View.VISIBLE);
      } else {
        homeRecommendViewHolder.winTag.setVisibility(View.GONE);
      }
    } else {
      homeRecommendViewHolder.winTag.setVisibility(View.GONE);
    }
    //是否新品1:是
    if (1 == vo.getIsnew()) {
      homeRecommendViewHolder.newTag.setVisibility(View.VISIBLE);
    } else {
      homeRecommendViewHolder.newTag.setVisibility(View.GONE);
    }
  }

  @Override public int getItemCount() {
    return recommends.size();
  }

  public void setOnItemClickListener(ItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public void setOnCartClickListener(SpecSelectListener listener) {
    this.cartClickListener = listener;
  }

  /**
   * Holds the card's views and acts as the click listener for both the card body and the cart
   * button, telling them apart by view id.
   */
  public class HomeRecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView goodsImage;
    public TextView price;
    public TextView name;
    public TextView overseasTag;
    public TextView bookTag;
    public ImageView newTag;
    public ImageView hotTag;
    public ImageView winTag;
    public ImageView freeInspectionTag;

    public HomeRecommendViewHolder(View view) {
      super(view);
      goodsImage = (ImageView) view.findViewById(R.id.img_goods_pic);
      price = (TextView) view.findViewById(R.id.tv_goods_price);
      name = (TextView) view.findViewById(R.id.tv_goods_name);
      overseasTag = (TextView) view.findViewById(R.id.tv_haitao);
      bookTag = (TextView) view.findViewById(R.id.tv_isbook);
      newTag = (ImageView) view.findViewById(R.id.img_home_new);
      hotTag = (ImageView) view.findViewById(R.id.img_home_hot);
      winTag = (ImageView) view.findViewById(R.id.img_home_win);
      freeInspectionTag = (ImageView) view.findViewById(R.id.img_home_mianjian);
      // Only these two child views get the listener, so taps elsewhere on the card never reach
      // onClick.
      view.findViewById(R.id.ll_goods).setOnClickListener(this);
      view.findViewById(R.id.commodity_item_addshopping).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      if (v.getId() == R.id.ll_goods) {
        if (itemClickListener != null) {
          // Passes the adapter position at tap time, not the one from when the holder was bound.
          itemClickListener.onItemClick(getAdapterPosition(), v);
        }
      } else if (v.getId() == R.id.commodity_item_addshopping) {
        if (cartClickListener != null) {
          int[] xy = new int[2];
          // Fills xy with the button's x and y in window coordinates, which are handed to the cart
          // listener.
          v.getLocationInWindow(xy);
          int position = getAdapterPosition();
          // NO_POSITION means the holder no longer maps to an item, so there is nothing to look up
          // in the list.
          if (position == RecyclerView.NO_POSITION) {
            return;
          }
          HomeRecommendVo vo = recommends.get(position);
          // The quantity is always passed as the fixed string "1", along with the goods id and
          // promcode of the tapped item.
          cartClickListener.onSpecSelected(vo.getGoods_id(), vo.getPromcode(), "1", xy);
        }
      }
    }
  }
}
