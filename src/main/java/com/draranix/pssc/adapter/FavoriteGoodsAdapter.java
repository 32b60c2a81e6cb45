/*
 * Backs a RecyclerView of favourite goods for an IndexButtomFragment, where each FavoriteBean's
 * type selects a goods card or a load-more footer. Goods cards show image, name, selling point, a
 * two-size price and a stock-dependent hint image or add button. Tapping the add button flies a
 * copy of the item image toward a point supplied by the fragment and, only when that animation
 * ends, sends an add-to-cart request. The reply is parsed in addToCartListener and broadcast over
 * EventBus as an AddToShoppingCarEvent, while the footer's text follows the loadingMore flag set
 * through setLoadingMore.
 */
package com.draranix.pssc.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.domain.FavoriteBean;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.fragment.IndexButtomFragment;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.AnimationUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private IndexButtomFragment fragment;
    private List<FavoriteBean> favorites;
    /**
     * Read only when a footer row is bound: true shows the spinner with the loading text, false
     * hides the spinner and shows the end-of-list text.
     */
    private boolean loadingMore;

    /**
     * The context must be an Activity, because the add-to-cart animation casts it to one.
     */
    public FavoriteGoodsAdapter(Context context, IndexButtomFragment f, List<FavoriteBean> collects) {
        this.favorites = collects;
        this.context = context;
        fragment = f;
    }

    /**
     * Holder for a goods card, looking up each view of the commodity_activities_item layout once
     * so binding does no view searches.
     */
    private class CommodityHolder extends RecyclerView.ViewHolder {
        public TextView bookTag;
        // 正面
        public ImageView itemImage;
        public TextView nameText;
        //描述
        public TextView descText;
        //海淘
        public TextView haitaoTag;
        public ImageView addButton;
        public TextView priceText;
        public ImageView hintImage;
        public RelativeLayout frontLayout;
        // 反面
        public RelativeLayout backLayout;
        public TextView backText;

        public CommodityHolder(View view) {
            super(view);
            itemImage = (ImageView) view.findViewById(R.id.commodity_item_imageview);
            hintImage = (ImageView) view.findViewById(R.id.commodity_item_img_hint);
            nameText = (TextView) view.findViewById(R.id.commodity_item_name);
            descText = (TextView) view.findViewById(R.id.commodity_nm);

            priceText = (TextView) view.findViewById(R.id.commodity_shop_price);
            addButton = (ImageView) view.findViewById(R.id.commodity_item_addshopping);
            haitaoTag = (TextView) view.findViewById(R.id.commodity_item_haitaotag);
            bookTag = (TextView) view.findViewById(R.id.tv_isbook);

            frontLayout = (RelativeLayout) view.findViewById(R.id.front);
            backLayout = (RelativeLayout) view.findViewById(R.id.back);
            backText = (TextView) view.findViewById(R.id.txt_commodity_item_back);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView statusText;

        public FooterHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_footer_loadmore);
            statusText = (TextView) view.findViewById(R.id.txt_footer_loadmore_status);
            // The footer is inflated with a null parent, which drops the root's layout params, so
            // match-parent width and wrap-content height are set here instead.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is itself a FavoriteBean of TYPE_FOOTER inside the list; getItemCount adds no
        // extra row for it.
        return favorites.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        View view = null;
        switch (viewType) {
            case FavoriteBean.TYPE_GOODS:
                view = UIUtils.inflate(R.layout.commodity_activities_item);
                holder = new CommodityHolder(view);
                break;

            case FavoriteBean.TYPE_FOOTER:
                view = LayoutInflater.from(context).inflate(
                        R.layout.footer_loadmore, null);
                holder = new FooterHolder(view);
                break;

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Kept final so the click listener below can read this row's bean; the listener is
        // replaced on every bind, so it always matches the current row.
        final FavoriteBean favorite = favorites.get(position);
        if (favorite.type == FavoriteBean.TYPE_GOODS) {
            final CommodityHolder commodity = (CommodityHolder) holder;
            // Size180_180 holds a path that is appended to a fixed image host.
            ImageHelper.displayUrl("http://images.shop.example/" + favorite.Size180_180,
                    commodity.itemImage);
            commodity.nameText.setText(favorite.Goods_name);
            commodity.descText.setText(favorite.SellingPoint);

            String priceTxt = context.getString(R.string.price_unit_symbol) + favorite.price;
            SpannableString priceSp = new SpannableString(priceTxt);
            AbsoluteSizeSpan priceUnitSpan = new AbsoluteSizeSpan(14, true);
            AbsoluteSizeSpan priceNumSpan = new AbsoluteSizeSpan(20, true);
            // The first character gets 14dip and the rest 20dip; with a one-character unit symbol
            // and price "99.5" the text has 5 characters, so 0–1 is 14dip and 1–5 is 20dip.
            priceSp.setSpan(priceUnitSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSp.setSpan(priceNumSpan, 1, priceTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commodity.priceText.setText(priceSp);

            //是否是海淘商品
            if ("1".equals(favorite.Is_HaiTao)) {
                commodity.haitaoTag.setVisibility(View.VISIBLE);
                StringBuffer saveBuffer = new StringBuffer();
                double save = TypeUtil.string2Double(favorite.Shop_price) - TypeUtil.string2Double(favorite.price);
                saveBuffer.append("节省：").append(save).append(context.getString(R.string.price_unit));

            } else {
                // INVISIBLE rather than GONE keeps the tag's space, so the card layout does not
                // shift between overseas and other goods.
                commodity.haitaoTag.setVisibility(View.INVISIBLE);
                StringBuffer discountBuffer = new StringBuffer();
                DecimalFormat df = new DecimalFormat("0.0");

                double discount = TypeUtil.string2Double(favorite.price) * 10
                        / TypeUtil.string2Double(favorite.Shop_price);
                discountBuffer.append(df.format(discount)).append(context.getString(R.string.discount));

            }

            // Is_Book "1" shows the book tag; any other value removes it with GONE.
            if ("1".equals(favorite.Is_Book)) {
                commodity.bookTag.setVisibility(View.VISIBLE);
            } else {
                commodity.bookTag.setVisibility(View.GONE);
            }

            // Missing stock or missing sale status hides the add button and shows the hint image
            // with whatever drawable it already holds from the layout or an earlier bind.
            if (TextUtils.isEmpty(favorite.stock)
                    || TextUtils.isEmpty(favorite.Is_on_sale)) {
                commodity.addButton.setVisibility(View.GONE);
                commodity.hintImage.setVisibility(View.VISIBLE);
            } else if (TypeUtil.string2Double(favorite.stock) <= 0
                    || !TextUtils.equals("1", favorite.Is_on_sale)) {
                // Reached when stock is zero or below, or the sale flag is anything but "1": flag
                // "0" selects commodity_yxj_img, any other value commodity_img_hint.
                if (TextUtils.equals("0", favorite.Is_on_sale)) {
                    commodity.hintImage.setImageResource(R.mipmap.commodity_yxj_img);
                } else {
                    commodity.hintImage.setImageResource(R.mipmap.commodity_img_hint);
                }
                commodity.hintImage.setVisibility(View.VISIBLE);
                commodity.addButton.setVisibility(View.GONE);
            } else {
                // Only a positive stock together with sale flag "1" shows the add button.
                commodity.hintImage.setVisibility(View.GONE);
                commodity.addButton.setVisibility(View.VISIBLE);
            }

            commodity.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Stock is checked again at tap time; an empty or non-positive value shows the
                    // out-of-stock toast and starts no animation.
                    if (!TextUtils.isEmpty(favorite.stock)) {
                        if (TypeUtil.string2Double(favorite.stock) <= 0) {
                            ShowUtil.showToast(context,
                                    context.getString(R.string.commodity_out_of_stock));
                        } else {
                            // The start point is the button's position in the window; the fragment
                            // writes the end point into endLocation.
                            int[] startLocation = new int[2];
                            v.getLocationInWindow(startLocation);
                            final int[] endLocation = new int[2];
                            fragment.getWineNumberLocation(endLocation);

                            // A new ImageView carrying the card's current drawable is what moves,
                            // so the card's own image stays in place.
                            final ImageView animView = new ImageView(context);
                            animView.setImageDrawable(commodity.itemImage.getDrawable());
                            Animation anim = AnimationUtils.getAddAnimSet((Activity) context, animView, startLocation, endLocation);

                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The flying view is hidden and the cart request sent only
                                    // once the animation finishes, so the request follows the
                                    // visual effect.
                                    animView.setVisibility(View.GONE);
                                    // Adds this goods id to the cart; the reply is delivered to
                                    // addToCartListener.
                                    AddToCartRequest request = new AddToCartRequest(favorite.Goods_id, null, "1", addToCartListener);
                                    request.execute();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    } else {
                            ShowUtil.showToast(context,
                                    context.getString(R.string.commodity_out_of_stock));
                    }
                }
            });
        } else if (favorite.type == FavoriteBean.TYPE_FOOTER) {
            final FooterHolder footerHolder = (FooterHolder) holder;
            // The footer text depends only on loadingMore, so a new value shows only after the
            // footer row is bound again.
            if (!loadingMore) {
                footerHolder.progressBar.setVisibility(View.INVISIBLE);
                footerHolder.statusText.setText("没有更多了");
            } else {
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.statusText.setText("加载更多...");
            }
        }
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    /**
     * Stores the flag without notifying the adapter; the caller must trigger a rebind of the
     * footer for it to show.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * One listener shared by every add-to-cart request from this adapter; Volley delivers its
     * replies on the main thread by default.
     */
    private com.android.volley.Response.Listener<String> addToCartListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            handleResult(s);
        }

        public void handleResult(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                // A non-zero code is a failure: an event with an empty string is still posted,
                // then the server's message is toasted; code 0 posts the result string instead.
                if (code != 0) {
                    de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(""));
                    ShowUtil.showToast(UIUtils.getContext(), jsonObject.getString("message"));
                } else {
                    de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(jsonObject.getString("result")));
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or lacks code, message or result, lands here and
                // shows the generic server-error toast.
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }

    };

}
