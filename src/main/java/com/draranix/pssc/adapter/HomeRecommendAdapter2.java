/*
 * Shows recommended goods from a cart response as RecyclerView cards with image, name, price, and
 * haitao and book tags. The hot, new, win and mianjian badges stay hidden. Creation and binding go
 * through inflateHolder and bindItem. Taps are caught on the ll_goods area and the
 * commodity_item_addshopping view, not the whole card. ll_goods opens GoodsDetailInfoActivity with
 * the goods id and promotion code. The other view passes the product, together with that view's
 * window position, to the SpecSelectListener set via setListener.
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
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.callback.SpecSelectListener;
import com.draranix.pssc.domain.CartListNewVo;
import com.draranix.pssc.image.ImageHelper;

import java.util.List;

public class HomeRecommendAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private SpecSelectListener listener;
    private List<CartListNewVo.RecommendBean.ListBeanX> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HomeRecommendHolder) holder, position);
    }

    public HomeRecommendAdapter2(Context context, List<CartListNewVo.RecommendBean.ListBeanX> items) {
        this.context = context;
        this.items = items;
    }

    public HomeRecommendHolder inflateHolder(ViewGroup parent, int viewType) {
        return new HomeRecommendHolder(LayoutInflater.from(context).inflate(R.layout.adapter_list_home_recommand_item, parent, false));
    }

    public void bindItem(HomeRecommendHolder holder, int position) {
        CartListNewVo.RecommendBean.ListBeanX goods = items.get(position);
        holder.nameText.setText(goods.getGoods_name());
        // The currency symbol comes from the price_unit_symbol string resource through the
        // application instance, not a literal, and is joined directly to the promote price.
        holder.priceText.setText(PSSCApplication.getAppInstance().getResources().getString(R.string.price_unit_symbol) + goods.getPromote_price());
        ImageHelper.displayUrl(goods.getMove_img(), holder.photoView);

        // Both branches set visibility because recycled holders keep the last state they were
        // given.
        if (1 == goods.getIs_HaiTao()) {
            holder.haitaoTag.setVisibility(View.VISIBLE);
        } else {
            holder.haitaoTag.setVisibility(View.GONE);
        }

        if (1 == goods.getIs_book()) {
            holder.bookTag.setVisibility(View.VISIBLE);
        } else {
            holder.bookTag.setVisibility(View.GONE);
        }

        // the promotion badges are always hidden in this list
        holder.hotTag.setVisibility(View.GONE);
        holder.mianjianTag.setVisibility(View.GONE);
        holder.winTag.setVisibility(View.GONE);
        holder.newTag.setVisibility(View.GONE);

    }

    public void setListener(SpecSelectListener listener) {
        this.listener = listener;
    }

    public class HomeRecommendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView photoView;
        public TextView priceText;
        public TextView nameText;
        public TextView haitaoTag;
        public TextView bookTag;
        public ImageView newTag;
        public ImageView hotTag;
        public ImageView winTag;
        public ImageView mianjianTag;

        public HomeRecommendHolder(View view) {
            super(view);

            photoView = (ImageView) view.findViewById(R.id.img_goods_pic);
            priceText = (TextView) view.findViewById(R.id.tv_goods_price);
            nameText = (TextView) view.findViewById(R.id.tv_goods_name);
            haitaoTag = (TextView) view.findViewById(R.id.tv_haitao);
            bookTag = (TextView) view.findViewById(R.id.tv_isbook);
            newTag = (ImageView) view.findViewById(R.id.img_home_new);
            hotTag = (ImageView) view.findViewById(R.id.img_home_hot);
            winTag = (ImageView) view.findViewById(R.id.img_home_win);
            mianjianTag = (ImageView) view.findViewById(R.id.img_home_mianjian);

            // Only these two views take clicks. A tap elsewhere on the card reaches no listener
            // set here.
            view.findViewById(R.id.ll_goods ).setOnClickListener(this);
            view.findViewById(R.id.commodity_item_addshopping).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Also skips null entries, so a null placeholder in the list doesn't throw on
            // getGoods_id.
            if (position < 0 || position >= items.size() || items.get(position) == null) {
                return;
            }
            CartListNewVo.RecommendBean.ListBeanX item = items.get(position);

            if(view.getId() == R.id.ll_goods){
                Intent infoIntent = new Intent(context, GoodsDetailInfoActivity.class);
                infoIntent.putExtra("gid", item.getGoods_id());
                infoIntent.putExtra("pCode", item.getPromCode());
                context.startActivity(infoIntent);
            }else if (view.getId()== R.id.commodity_item_addshopping){
                if (listener != null) {
                    // getLocationInWindow fills the two slots with the view's left and top in
                    // window coordinates, e.g. {40, 900}. That array is what the listener
                    // receives.
                    int[] positions = new int[2];
                    view.getLocationInWindow(positions);
                    listener.onSpecSelected(item.getGoods_id(), item.getPromCode(), "1", positions);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards.
        return items == null ? 0 : items.size();
    }
}
