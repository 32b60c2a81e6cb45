/*
 * Shows a ranked list of recommended goods in a RecyclerView. Each row gets the name, selling
 * point, promotion price, a 1-based rank number and an image loaded from a fixed host plus the
 * item's image path. Flag fields equal to 1 switch on the overseas, booking, promotion, award and
 * new markers. Clicks are handled by the view holder, which sends add-to-cart button clicks to the
 * spec-select listener and other clicks to the item-click listener; both listeners are optional
 * and set after construction.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.entity.HomeRecommendVo;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HotSalesAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor always replaces this initial list with the caller's list, so a null argument
     * fails later in getItemCount.
     */
    private List<HomeRecommendVo> items = new ArrayList<>();
    private ItemClickListener listener;
    private SpecSelectListener addCartListener;

    public HotSalesAdapter(Context context, List<HomeRecommendVo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemView; getItemViewType is not
        // overridden, so there is only one view type.
        bindItem((HotSalesViewHolder) holder, position);
    }

    public void bindItem(HotSalesViewHolder holder, int position){
        HomeRecommendVo item = items.get(position);
        holder.nameView.setText(item.getGoods_name());
        holder.describeView.setText(item.getSellingpoint());
        holder.priceView.setText(item.getPromote_price());
        // Rank is position + 1, so position 0 shows "1". Appending "" turns the int into a string,
        // so the CharSequence overload of setText is used rather than the resource-id overload.
        holder.sortNumView.setText(position + 1 + "");
        // The first three rows (positions 0 to 2) get the highlight color. Both branches set a
        // color, so a recycled holder never keeps a stale one.
        if(position < 3){
            holder.sortNumView.setTextColor(ContextCompat.getColor(context, R.color.global_btn_bg2));
        }else{
            holder.sortNumView.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        ImageHelper.displayUrl("http://images.store.example/" + item.getMove_img(), holder.imageView);
        if(1 == item.getIsabuy()){
            holder.overseasView.setVisibility(View.VISIBLE);
        }else{
            holder.overseasView.setVisibility(View.GONE);
        }
        if(1 == item.getIsbook()){
            holder.bookView.setVisibility(View.VISIBLE);
        }else{
            holder.bookView.setVisibility(View.GONE);
        }
        if(1 == item.getIspromote()){
            holder.mianjianBadge.setVisibility(View.VISIBLE);
        }else{
            holder.mianjianBadge.setVisibility(View.GONE);
        }
        // The award badge shows only when the promotion badge was just hidden, so the two never
        // appear together. This check must stay after the promotion branch, because it reads the
        // visibility that branch sets.
        if(1 == item.getIsaward() && holder.mianjianBadge.getVisibility() == View.GONE){
            holder.winBadge.setVisibility(View.VISIBLE);
        }else{
            holder.winBadge.setVisibility(View.GONE);
        }
        if(1 == item.getIsnew()){
            holder.newBadge.setVisibility(View.VISIBLE);
        }else{
            holder.newBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public HotSalesViewHolder createItemView(ViewGroup parent, int viewType){
        return new HotSalesViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_home_hot_sales_item, parent, false));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setAddCartListener(SpecSelectListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    /**
     * Looks up the row's subviews once per inflated layout and handles clicks for both the whole
     * row and the add-to-cart button.
     */
    class HotSalesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView sortNumView;
        TextView describeView;
        TextView nameView;
        TextView priceView;
        ImageView imageView;
        TextView overseasView;
        TextView bookView;
        ImageView newBadge;
        ImageView winBadge;
        ImageView mianjianBadge;
        ImageView addCartButton;

        public HotSalesViewHolder(View itemView) {
            super(itemView);
            sortNumView = (TextView) itemView.findViewById(R.id.tv_sort_num);
            describeView = (TextView) itemView.findViewById(R.id.tv_goods_describe);
            nameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_goods_price);
            imageView = (ImageView) itemView.findViewById(R.id.img_goods_pic);
            overseasView = (TextView) itemView.findViewById(R.id.tv_haitao);
            bookView = (TextView) itemView.findViewById(R.id.tv_isbook);
            newBadge = (ImageView) itemView.findViewById(R.id.img_home_new);
            winBadge = (ImageView) itemView.findViewById(R.id.img_home_win);
            mianjianBadge = (ImageView) itemView.findViewById(R.id.img_home_mianjian);
            addCartButton = (ImageView) itemView.findViewById(R.id.img_addcart);
            // Both views share this holder as their listener; onClick tells them apart by view id.
            addCartButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_addcart:
                    if(addCartListener != null){
                        addCartListener.onSpecSelected(items.get(getAdapterPosition() - 1).getGoods_id(), "", "1", null);
                    }
                    break;
                // Any click whose view id is not the add-to-cart button, such as a click on the
                // row itself, goes to the item-click listener if one is set.
                default:
                    if(listener != null){
                        listener.onItemClick(getAdapterPosition() - 1, v);
                    }
                    break;
            }
        }
    }
}
