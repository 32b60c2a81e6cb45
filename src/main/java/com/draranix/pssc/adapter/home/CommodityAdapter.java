/*
 * Lists sale goods in a RecyclerView and lets the user add one to the cart from its row.
 * bindHolder fills name, image, a two-size price and tags, and sets the stock-dependent visibility
 * of the hint and cart views. A cart tap checks stock again, shows a shared loading dialog and
 * sends an AddToCartRequest whose reply goes to responseListener, which hides the dialog and turns
 * the reply's code into a toast. Taps anywhere else on a row go to the listener set through
 * setListener.
 */
package com.draranix.pssc.adapter.home;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.draranix.pssc.R;
import com.draranix.pssc.domain.GoodsInfo;
import com.draranix.pssc.fragment.IndexButtomFragment;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专场商品
 */
public class CommodityAdapter extends RecyclerView.Adapter {
    private List<GoodsInfo> items;
    private Context context;
    private ItemClickListener listener;
    /**
     * Created on the first showLoading and kept for later requests.
     */
    private Dialog dialog;

    /**
     * 所属的 fragment
     */
    private IndexButtomFragment fragment;

    /**
     * 加入购物车回调
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            // The dialog is hidden before parsing, so it also goes away when the reply is not
            // valid JSON.
            hideLoading();
            try {
                JSONObject ret = new JSONObject(response);
                String code = ret.getString("code");
                String msg = ret.getString("message");
                int codeInt = TypeUtil.string2Integer(code);
                // Code 0 shows the already_add_goods text; any other code shows the message the
                // server sent.
                switch (codeInt) {
                    case 0:
                        ShowUtil.showToast(context, context.getString(R.string.already_add_goods));
                        break;
                }
                if (codeInt != 0) {
                    ShowUtil.showToast(UIUtils.getContext(), msg);
                }
            } catch (JSONException e) {
                // A body that is not valid JSON or lacks code or message lands here and shows the
                // server_error text.
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommodityHolder) holder, position);
    }

    public CommodityAdapter(Context context, List<GoodsInfo> items, IndexButtomFragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    public CommodityHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.commodity_activities_item, parent, false);
        return new CommodityHolder(view);
    }

    public void bindHolder(CommodityHolder holder, final int position) {
        final GoodsInfo goods = items.get(position);

        holder.nameView.setText(goods.goods_name);
        // 拼接 url 地址 获取图片
        final String imgUrl = "http://images.store.example/" + goods.goods_img;
        // The placeholder replaces any image left from the goods this row showed before.
        holder.imageView.setImageResource(R.drawable.lucency_bg);
        ImageHelper.displayUrl(imgUrl, holder.imageView);

        // 设置价格
        String priceStr = context.getString(R.string.price_unit_symbol) + goods.Promote_price;
        Spannable sp = new SpannableString(priceStr);
        // Index 0 is drawn at 14 dp and everything after it at 20 dp, which presumes
        // price_unit_symbol is one character long.
        sp.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(20, true), 1, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.priceView.setText(sp);

        //设置卖点
        holder.sellingPointView.setText(goods.SellingPoint);

        // 控制是否有货 是否能够添加到购物车
        if ("favorite".equals(goods.yxNum)) {
            // yxNum holds either the word favorite or a stock count: favorite hides both views, a
            // positive count shows the cart button, and an empty, zero or other value shows the
            // hint. INVISIBLE keeps the button's space so the row layout does not shift.
            holder.hintView.setVisibility(View.GONE);
            holder.addCartView.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.isEmpty(goods.yxNum) && TypeUtil.string2Integer(goods.yxNum) > 0) {
            holder.hintView.setVisibility(View.GONE);
            holder.addCartView.setVisibility(View.VISIBLE);
        } else {
            holder.hintView.setVisibility(View.VISIBLE);
            holder.addCartView.setVisibility(View.INVISIBLE);
        }

        // 控制 预售 海淘 标签显示
        if ("1".equals(goods.Is_book)) {
            holder.bookTagView.setVisibility(View.VISIBLE);
        } else {
            holder.bookTagView.setVisibility(View.GONE);
        }
        if ("1".equals(goods.Is_HaiTao)) {
            holder.haitaoTagView.setVisibility(View.VISIBLE);
        } else {
            holder.haitaoTagView.setVisibility(View.GONE);
        }

        // 设置添加商品到购物车
        holder.addCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap re-checks stock: an empty or zero count shows the out-of-stock toast,
                // and any other value starts the request.
                if (TextUtils.isEmpty(goods.yxNum) || TypeUtil.string2Integer(goods.yxNum) == 0) {
                    ShowUtil.showToast(context, context.getString(R.string.commodity_out_of_stock));
                } else {
                    showLoading();
                    // Sends the goods id, the promotion code and the literal "1"; the reply
                    // arrives in responseListener.
                    new AddToCartRequest(goods.goods_id, goods.promCode, "1", responseListener).execute();
                }
            }
        });
    }

    public void showLoading() {
        if (dialog == null) {
            dialog = DialogUtil.getDialog(context);
        }

        // show is not called twice, so overlapping requests share one dialog and the first reply
        // hides it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public class CommodityHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView imageView;
        ImageView hintView;
        TextView bookTagView;
        TextView priceView;
        TextView sellingPointView;
        ImageView addCartView;
        TextView haitaoTagView;

        public CommodityHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.commodity_item_name);
            imageView = (ImageView) view.findViewById(R.id.commodity_item_imageview);
            hintView = (ImageView) view.findViewById(R.id.commodity_item_img_hint);
            bookTagView = (TextView) view.findViewById(R.id.tv_isbook);
            priceView = (TextView) view.findViewById(R.id.commodity_shop_price);
            sellingPointView = (TextView) view.findViewById(R.id.commodity_nm);
            addCartView = (ImageView) view.findViewById(R.id.commodity_item_addshopping);
            haitaoTagView = (TextView) view.findViewById(R.id.commodity_item_haitaotag);

            // 给整个商品条目设置监听器
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(getAdapterPosition(),v);
                }
            });
        }
    }
}
