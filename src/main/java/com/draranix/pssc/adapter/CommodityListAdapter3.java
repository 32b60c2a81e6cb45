/*
 * Binds a list of CommodityListInfo entries to a RecyclerView and picks one of three row layouts
 * from each entry's own type field: a header with a picture and a countdown, a compact goods row,
 * and a wide homepage-style goods row. getItemViewType reads that field, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills it, casting the entry's obj
 * to GoodsInfo for both goods rows. Tapping a goods row opens GoodsDetailInfoActivity with the
 * goods id and promotion code. Tapping the cart or buy control on an in-stock item builds a
 * fly-to-cart animation toward cartPosition, and only when that animation ends is an add-to-cart
 * request sent. Its response goes to addCartListener, which posts an AddToShoppingCarEvent on
 * success or shows the server's message otherwise.
 */
package com.draranix.pssc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.CommodityListInfo;
import com.draranix.pssc.domain.GoodsInfo;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.AnimationUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表适配器，列表的布局通过RecyclerView展示
 */
public class CommodityListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //定义不同的view类型，直接通过getItemViewType获取数据源中不同type即可
    private static final int VIEW_TYPE_HEAD = 0;
    /**
     * These values must equal the type numbers stored in the data, because getItemViewType returns
     * each entry's type unchanged; any other number makes onCreateViewHolder return a null holder.
     */
    private static final int VIEW_TYPE_CLASSICAL = 1;
    private static final int VIEW_TYPE_OVERALL = 2;
    /**
     * The caller's list is kept by reference, not copied, so every read in getItemCount,
     * getItemViewType and onBindViewHolder sees the caller's current contents.
     */
    private List<CommodityListInfo> commodities;
    private Activity activity;
    /**
     * Window coordinates of the cart icon, used as the end point of the fly-to-cart animation; the
     * array is read only when a button is tapped, so the caller may fill it in after construction.
     */
    private int[] cartPosition;//购物车在屏幕上的位置
    /**
     * 0 selects one set of analytics codes for the compact row's cart button and enables its
     * item-click event; any other value selects the other cart code and skips the item-click
     * event.
     */
    private final int pageType;//页面类型，决定统计埋点

    /**
     * The FragmentActivity is kept as a plain Activity and serves both as the analytics context
     * and as the launcher for the detail screen in compact rows.
     */
    public CommodityListAdapter3(android.support.v4.app.FragmentActivity context,
                                 List<CommodityListInfo> commodities, int[] cartPosition, int pageType) {
        Log.e("test", "-------------CommodityListFragmentAdapter");
        this.commodities = commodities;
        this.cartPosition = cartPosition;
        this.activity = context;
        this.pageType = pageType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the three constants.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_HEAD://活动页面头部
                Log.e("test", "-------------VIEW_TYPE_HEAD");
                View v = UIUtils.inflate(R.layout.activities_top_view);
                holder = new ActivitiesTopViewHolder(v);
                break;
            case VIEW_TYPE_CLASSICAL:
                Log.e("test", "-------------VIEW_TYPE_CLASSICAL");
                v = UIUtils.inflate(R.layout.commodity_activities_item);
                holder = new CommodityItemViewHolder(v);
                break;
            case VIEW_TYPE_OVERALL:
                Log.e("test", "-------------VIEW_TYPE_OVERALL");
                v = UIUtils.inflate(R.layout.item_fragment_homepage_goods);
                holder = new HomepageGoodsViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type and the bound entry both come from the same position, so a holder is
        // always cast to the class its type created it as.
        int type = getItemViewType(position);
        CommodityListInfo commodityItem = commodities.get(position);
        //列表头部，包含活动图片和结束时间
        if (type == VIEW_TYPE_HEAD) {
            ActivitiesTopViewHolder v = (ActivitiesTopViewHolder) holder;
            ImageHelper.displayUrl(commodityItem.Picture, v.pictureImage);
            // formatEndTime turns the entry's end time into a remaining-time label, or the ended
            // text once the time has passed.
            v.timeText.setText(formatEndTime(commodityItem.end_time));
        } else if (type == VIEW_TYPE_CLASSICAL) {//商品项，需要显示价格信息
            CommodityItemViewHolder goodsHolder = (CommodityItemViewHolder) holder;

            //需要强转为在CommodityListInfo中定义的obj对象
            try {
                // This cast, and any failure while filling the row, is caught below, so a bad
                // entry leaves the recycled holder showing whatever it showed before instead of
                // crashing the list.
                final GoodsInfo goodsInfo = (GoodsInfo) commodityItem.obj;

                // Captured as finals at bind time so the click listeners below use this entry's
                // values even after the holder is rebound.
                final String gid = goodsInfo.goods_id;
                final String pCode = goodsInfo.promCode;
                final String yxNum = goodsInfo.yxNum;
                goodsHolder.nameText.setText(goodsInfo.goods_name);
                ImageHelper.displayUrl("http://images.shop.example/" + goodsInfo.move_img, goodsHolder.image);
                // Builds the symbol plus the promotion price; e.g. a one-character symbol and "59"
                // give a three-character string.
                String str = UIUtils.getString(R.string.price_unit_symbol) + goodsInfo.Promote_price;
                SpannableString sp = new SpannableString(str);
                // The first character, the currency symbol, is drawn at 14dp and the rest at 20dp;
                // with the three-character example the spans cover 0..1 and 1..3, so the symbol
                // string must be exactly one character for the split to land right.
                sp.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(20, true), 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsHolder.priceText.setText(sp);

                // Only the exact string "1" shows the tag; null or any other value hides it, and
                // both branches are set because holders are reused.
                if ("1".equals(goodsInfo.Is_HaiTao)) {
                    goodsHolder.haitaoTag.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.haitaoTag.setVisibility(View.GONE);
                }


                Log.d("test", "--------commodityListFragmentAdapter---goodsInfo.yxNum:");
                goodsHolder.sellingPointText.setText(goodsInfo.SellingPoint);
                // Empty stock text hides the button with INVISIBLE, keeping its space, and shows
                // the hint; a parsed value of 0 or less shows the hint and removes the button with
                // GONE; a positive value shows the button and hides the hint.
                if (!TextUtils.isEmpty(goodsInfo.yxNum)) {
                    if (TypeUtil.string2Integer(goodsInfo.yxNum) <= 0) {
                        goodsHolder.imageHint.setVisibility(View.VISIBLE);
                        goodsHolder.addCartButton.setVisibility(View.GONE);
                    } else {
                        goodsHolder.imageHint.setVisibility(View.GONE);
                        goodsHolder.addCartButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    goodsHolder.addCartButton.setVisibility(View.INVISIBLE);
                    goodsHolder.imageHint.setVisibility(View.VISIBLE);
                }
                Log.d("test", "----isbook:" + goodsInfo.Is_book);
                if ("1".equals(goodsInfo.Is_book)) {
                    goodsHolder.bookTag.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.bookTag.setVisibility(View.GONE);
                }

                // The analytics event is sent before the stock check, so every tap is counted,
                // including taps that only produce the out-of-stock toast.
                goodsHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //按页面类型选择埋点
                        String pageCode = null;
                        if (pageType == 0) {
                            pageCode = "AC02010102";
                        } else {
                            pageCode = "IC02010301";
                        }
                        com.umeng.analytics.MobclickAgent.onEvent(activity, pageCode);
                        if (!TextUtils.isEmpty(yxNum)) {
                            if (TypeUtil.string2Integer(yxNum) == 0) {
                                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.commodity_out_of_stock));
                            } else {

                                int[] startLocation = new int[2];
                                // The button's window position is read at tap time, so the
                                // animation starts where the button currently is after any
                                // scrolling.
                                v.getLocationInWindow(startLocation);
                                addToCartAnimation(startLocation, gid, pCode);

                            }
                        } else {
                            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.commodity_out_of_stock));
                        }
                    }
                });

                // This listener replaces whatever listener the recycled item view had, so the
                // detail screen always opens for the entry bound last.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pageType == 0) {
                            com.umeng.analytics.MobclickAgent.onEvent(activity, "AC02010101");
                        }
                        Log.e("test", "---------GoodsDetailInfoActivity.class");
                        Intent intent = new Intent(UIUtils.getContext(),GoodsDetailInfoActivity.class);
                        intent.putExtra("gid", gid);
                        intent.putExtra("pCode", pCode);
                        activity.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Only logs and prints; the row is not cleared or hidden.
                e.printStackTrace();
                ShowUtil.showLog(">CommodityAdapter2发生异常=" + e.getMessage());
            }
		} else if (type == VIEW_TYPE_OVERALL) {
            //从这个分支开始，界面样式不同了，要求显示主页商品列表样式
            HomepageGoodsViewHolder goodsHolder = (HomepageGoodsViewHolder) holder;
            // This branch has no try block, so a failed cast or a null field here propagates out
            // of onBindViewHolder.
            final GoodsInfo goodsInfo = (GoodsInfo) commodityItem.obj;
            //设置背景图片，如果大图为空则选择使用小图
            if(TextUtils.isEmpty(goodsInfo.MobileWidePicture)){
                // Without a wide picture the small image is loaded into the backup view and the
                // background view is hidden, and the reverse otherwise, so only one of the two
                // views is visible at a time.
                ImageHelper.displayUrl("http://images.shop.example/" + goodsInfo.move_img,goodsHolder.backupImage);
                goodsHolder.backupImage.setVisibility(View.VISIBLE);
                goodsHolder.backgroundImage.setVisibility(View.INVISIBLE);
            }else {
                ImageHelper.displayUrl("http://images.shop.example/" + goodsInfo.MobileWidePicture, goodsHolder.backgroundImage);
                goodsHolder.backupImage.setVisibility(View.INVISIBLE);
                goodsHolder.backgroundImage.setVisibility(View.VISIBLE);
            }
            goodsHolder.nameText.setText(goodsInfo.goods_name);
            // The price is set as raw text, without the symbol or size spans used in the compact
            // row.
            goodsHolder.priceText.setText(goodsInfo.Promote_price);

            final String gid = goodsInfo.goods_id;
            final String promCode = goodsInfo.promCode;
            final String yxNum = goodsInfo.yxNum;
            if ("1".equals(goodsInfo.Is_HaiTao)) {
                goodsHolder.haitaoTag.setVisibility(View.VISIBLE);
            } else {
                goodsHolder.haitaoTag.setVisibility(View.GONE);
            }

            if ("1".equals(goodsInfo.Is_book)) {
                goodsHolder.bookTag.setVisibility(View.VISIBLE);
            } else {
                goodsHolder.bookTag.setVisibility(View.GONE);
            }

            //无库存且不可预订时显示售罄图标
            if ((Integer.valueOf(StringUtil.transferNull2Zero(goodsInfo.yxNum)) > 0) ||
                    (Integer.valueOf(StringUtil.transferNull2Zero(goodsInfo.SaleQty)) > 0) ||
                    (Integer.valueOf(StringUtil.transferNull2Zero(goodsInfo.StockQty)) > 0) ||
                    (!StringUtil.transferNull2Zero(goodsInfo.Is_book).equals("0"))) {
                // Reached when any one of yxNum, SaleQty or StockQty parses above zero, or Is_book
                // is anything but "0"; e.g. all three counts "0" with Is_book "0" shows the
                // sold-out image, while the same counts with Is_book "1" hide it. Integer.valueOf
                // throws NumberFormatException on text that is not a whole number.
                goodsHolder.soldOutImage.setVisibility(View.INVISIBLE);
            } else {
                goodsHolder.soldOutImage.setVisibility(View.VISIBLE);
            }
            // Same stock check and animation as the compact row's cart button, but without an
            // analytics event.
            goodsHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(yxNum)) {
                        if (TypeUtil.string2Integer(yxNum) == 0) {
                            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.commodity_out_of_stock));
                        } else {
                            int[] startLocation = new int[2];
                            v.getLocationInWindow(startLocation);
                            addToCartAnimation(startLocation, gid, promCode);
                        }
                    } else {
                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.commodity_out_of_stock));
                    }
                }
            });
            // Unlike the compact row, the analytics event here is sent for every page type.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "AC02010101");
                    Log.d("test", "----promCode:" + promCode);
                    Intent intent = new Intent(UIUtils.getContext(), GoodsDetailInfoActivity.class);
                    intent.putExtra("gid", gid);
                    intent.putExtra("pCode", promCode);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // non-Activity context, and this intent is built on UIUtils.getContext().
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UIUtils.startActivity(intent);
                }
            });
        }
    }

    /**
     * One listener instance is shared by every add-to-cart request this adapter sends.
     */
    private com.android.volley.Response.Listener<String> addCartListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                // Both "code" and "message" are read before the code is checked, so a response
                // missing either key ends in the server-error toast even when the call succeeded.
                String code = json.getString("code");
                String message = json.getString("message");
                int rtnCode = TypeUtil.string2Integer(code);

                switch (rtnCode) {
                    case 0://调用成功
                        // Only a code of 0 reads "result" and posts it in an
                        // AddToShoppingCarEvent; subscribers of the default EventBus get the
                        // update.
                        String result = json.getString("result");
                        AddToShoppingCarEvent event = new AddToShoppingCarEvent(result);
                        de.greenrobot.event.EventBus.getDefault().post(event);
                        break;
                }
                if (rtnCode != 0) {//调用服务不成功
                    // Any nonzero code shows the server's own message text.
                    ShowUtil.showToast(UIUtils.getContext(), message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached for malformed JSON or a missing key.
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };

    /**
     * 将商品飞入购物车的动画效果实现
     */
    private void addToCartAnimation(int[] startLocation, String gid, String promCode) {
        final String id = gid;
        final String pCode = promCode;
        // A new ImageView is created on each tap, so several taps produce several independent
        // flying icons.
        final ImageView animView = new ImageView(UIUtils.getContext());
        animView.setImageResource(R.mipmap.icon_shopcar_empty_index);
        // The animation set runs from the tapped button's window position to cartPosition.
        AnimationSet animationSet = AnimationUtils.getAddAnimSet(activity, animView, startLocation, cartPosition);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                //添加动画完成以后ImageView隐藏
                animView.setVisibility(View.GONE);
                // The request is sent only from onAnimationEnd with a quantity of "1", so the item
                // is added after the flight finishes, not at tap time.
                AddToCartRequest request = new AddToCartRequest(id, pCode, "1", addCartListener);
                request.execute();
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });
    }

    /**
     * 格式化显示价格信息
     */
    private String formatPrice(String vipPrice) {
        com.orhanobut.logger.Logger.d(vipPrice);
        return "￥" + vipPrice.split("\\.")[0];
    }

    /**
     * 格式化显示结束时间，现在显示为xx天xx时xx分
     */
    private String formatEndTime(String endTime) {
        // The time is measured against AppConfig.serverTime, not the clock at the moment of
        // binding.
        endTime = endTime.replace("T", " ");
        Date date = null;
        // The pattern matches the end time only after "T" has been replaced by a space, e.g.
        // "yyyy-MM-ddTHH:mm:ss" text becomes "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = format.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTime = AppConfig.serverTime;
        // Remaining time in milliseconds; e.g. 93,784,000 ms is 1 day 2 hours 3 minutes 4 seconds.
        long time = date.getTime() - currentTime;
        // Whole days: 93,784,000 / 86,400,000 = 1.
        int day = (int) (time / (24 * 60 * 60 * 1000));
        // Total hours minus the full days: 26 - 24 = 2.
        int hour = (int) (time / (60 * 60 * 1000) - day * 24);
        // Total minutes minus days and hours: 1563 - 1440 - 120 = 3; seconds are dropped.
        int min = (int) (time / (60 * 1000) - day * 24 * 60 - hour * 60);
        // Only a negative gap shows the ended text; a gap under one minute still shows 0 days 0
        // hours 0 minutes.
        if (time < 0)
            return UIUtils.getString(R.string.end_time);
        else {
            StringBuffer sb = new StringBuffer().append(UIUtils.getString(R.string.remain)).append(day).append(UIUtils.getString(R.string.dd)).append(hour).append(UIUtils.getString(R.string.hh)).append(min).append(UIUtils.getString(R.string.mm));
            return sb.toString();
        }
    }

    @Override
    public int getItemCount() {
        // Every entry, header included, takes one position.
        return commodities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type is returned as is, with no mapping or range check.
        int type = commodities.get(position).type;
        return type;
    }

    /**
     * Holds the header row; its picture height is set once here from screen width, not per bind.
     */
    private class ActivitiesTopViewHolder extends RecyclerView.ViewHolder {
        private final ImageView pictureImage;
        private final TextView timeText;
        private final RelativeLayout redemptionLayout;
        private final Button redemptionButton;

        public ActivitiesTopViewHolder(View v) {
            super(v);
            pictureImage = (ImageView) v.findViewById(R.id.activities_commodity_list_picture);
            timeText = (TextView) v.findViewById(R.id.activities_commodity_list_time);
            redemptionLayout = (RelativeLayout) v.findViewById(R.id.activities_redemptions_layout);
            // Hidden when the holder is created, and onBindViewHolder never changes it.
            redemptionLayout.setVisibility(View.GONE);
            redemptionButton = (Button) v.findViewById(R.id.activities_redemptions_button);
            // Height is AppConfig.screenWidth divided by 2.05 and truncated; for example,
            // 410 gives 200.
            pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, (int) (AppConfig.screenWidth / 2.05)));
        }
    }

    //商品项的holder
    private class CommodityItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final ImageView image;
        private final ImageView imageHint;
        private final TextView priceText;
        private final TextView sellingPointText;
        private final ImageView addCartButton;
        private final TextView haitaoTag;
        private final TextView bookTag;

        /**
         * All views are looked up once here, so binding only sets content and visibility.
         */
        public CommodityItemViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.commodity_item_name);
            image = (ImageView) v.findViewById(R.id.commodity_item_imageview);
            imageHint = (ImageView) v.findViewById(R.id.commodity_item_img_hint);
            priceText = (TextView) v.findViewById(R.id.commodity_shop_price);
            sellingPointText = (TextView) v.findViewById(R.id.commodity_nm);
            addCartButton = (ImageView) v.findViewById(R.id.commodity_item_addshopping);
            haitaoTag = (TextView) v.findViewById(R.id.commodity_item_haitaotag);
            bookTag = (TextView) v.findViewById(R.id.tv_isbook);
        }
    }

    /**
     * 主页商品样式的holder
     */
    private class HomepageGoodsViewHolder extends RecyclerView.ViewHolder {

        private final ImageView backgroundImage;
        private final TextView nameText;
        private final TextView priceText;
        private final ImageView buyButton;
        private final ImageView backupImage;
        private final ImageView soldOutImage;
        private final TextView haitaoTag;
        private final TextView bookTag;


        /**
         * Looks up the wide row's views once; the two image views are swapped by visibility during
         * binding.
         */
        public HomepageGoodsViewHolder(View v) {
            super(v);
            backgroundImage = (ImageView) v.findViewById(R.id.img_item_homepage_goods_bg);
            nameText = (TextView) v.findViewById(R.id.item_homepage_goods_name);
            priceText = (TextView) v.findViewById(R.id.item_homepage_goods_VIPprice);
            buyButton = (ImageView) v.findViewById(R.id.item_homepage_goods_buy);
            backupImage = (ImageView) v.findViewById(R.id.img_homepage_goods_backup);
            soldOutImage = (ImageView) v.findViewById(R.id.item_homepage_goods_saleout);
            haitaoTag = (TextView) v.findViewById(R.id.commodity_item_haitaotag);
            bookTag = (TextView) v.findViewById(R.id.tv_isbook);
        }
    }
}
