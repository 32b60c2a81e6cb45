/*
 * Shows goods in a RecyclerView with name, promotion price, selling point and image, and lets the
 * user add an item to the cart from its row. The add-to-cart button first checks yxNum: if it is
 * empty or converts to 0, an out-of-stock toast is shown. Otherwise an AddToCartRequest is sent
 * with the goods id, promCode and quantity "1". The shared addCartCallback parses the reply and,
 * on success, posts an AddToShoppingCarEvent on the default EventBus. Other clicks go to the
 * optional item-click listener.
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
import com.draranix.pssc.domain.GoodsInfo;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WineGoodsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GoodsInfo> goods = new ArrayList<>();
    private ItemClickListener listener;

    //加入购物车回调
    private com.android.volley.Response.Listener<String> addCartCallback = new com.android.volley.Response.Listener<String>() {
        // One callback instance serves every add-to-cart request from this adapter. The reply is
        // JSON with code and message fields. Code 0 posts the result string as an
        // AddToShoppingCarEvent and shows a success toast; code 100 shows the server's message;
        // any other code is ignored without feedback.
        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                String code = json.getString("code");
                String message = json.getString("message");
                switch (TypeUtil.string2Integer(code)) {
                    case 0://成功
                        de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(json.getString("result")));
                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.add_success));
                        break;
                    case 100:
                        ShowUtil.showToast(UIUtils.getContext(), message);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // This runs for an unparsable body or a missing code or message key. For code 0, a
                // missing result key also ends here, before anything is posted, and the user sees
                // the server-error toast.
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };

    public WineGoodsAdapter(Context context, List<GoodsInfo> goods) {
        this.context = context;
        // The caller's list is kept by reference. getItemCount reads its size, so a null list
        // fails there.
        this.goods = goods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GoodsViewHolder) holder, position);
    }

    public GoodsViewHolder createItemView(ViewGroup parent, int viewType){
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_home_wine_item, parent, false));
    }

    public void bindItem(GoodsViewHolder holder, int position){
        GoodsInfo item = goods.get(position);
        holder.nameView.setText(item.goods_name);
        holder.priceView.setText(item.Promote_price);
        holder.sellingPointView.setText(item.SellingPoint);
        // The image URL is the fixed host prefix plus goods_img, so goods_img must be a path
        // relative to that host.
        ImageHelper.displayUrl("http://images.store.example/" + item.goods_img, holder.imageView);
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView sellingPointView;
        TextView nameView;
        TextView priceView;
        ImageView imageView;
        ImageView addCartButton;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            sellingPointView = (TextView) itemView.findViewById(R.id.tv_goods_describe);
            nameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_goods_price);
            imageView = (ImageView) itemView.findViewById(R.id.img_goods_pic);
            addCartButton = (ImageView) itemView.findViewById(R.id.img_addcart);
            addCartButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The button and the row share this handler and are told apart by view id. An empty
            // yxNum, or one that converts to 0, blocks the request and shows the out-of-stock
            // toast.
            if(v.getId() == R.id.img_addcart){
                //添加到购物车
                if(TextUtils.isEmpty(goods.get(getAdapterPosition()).yxNum) || TypeUtil.string2Integer(goods.get(getAdapterPosition()).yxNum) == 0){
                    //无效商品点击加入购物车无效
                    ShowUtil.showToast(context, context.getString(R.string.commodity_out_of_stock));
                }else{
                    if(v.getParent().getParent().getParent() != null){
                        // Sends the goods id, promCode and a fixed quantity of "1"; the reply is
                        // handled by addCartCallback.
                        new AddToCartRequest(goods.get(getAdapterPosition()).goods_id, goods.get(getAdapterPosition()).promCode, "1", addCartCallback).execute();
                    }
                }
            }else{
                if(listener != null){
                    listener.onItemClick(getAdapterPosition(), v);
                }
            }
        }
    }
}
