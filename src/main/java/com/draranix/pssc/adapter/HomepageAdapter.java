/*
 * Feeds the home screen's RecyclerView from a list of HomepageBean rows, whose type field picks
 * one of four view types served by three layouts: a banner carousel, a promotion picture, a single
 * product, or a promotion that shows its first product plus up to four thumbnails.
 * onCreateViewHolder inflates a layout for each type, and onBindViewHolder fills it from the
 * bean's list or object field, which it casts according to that type. Taps open a web page or a
 * promotion list, open product detail, or start the add-to-cart flow. That flow plays a
 * flying-icon animation toward the fragment's cart counter and then sends an AddToCartRequest
 * whose reply goes to the shared responseListener.
 */
package com.draranix.pssc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.activity.PromotionListActivity;
import com.draranix.pssc.activity.WebPromotionActivity;
import com.draranix.pssc.domain.ActivitiesInfo;
import com.draranix.pssc.domain.GoodsInfo;
import com.draranix.pssc.domain.HomepageBean;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.fragment.IndexButtomFragment;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.AnimationUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.MyFlashView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomepageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows, read by position for binding, counting and type lookup; the caller's list is
     * kept as given, not copied here, so each bean's type must match the kind of data in its list
     * or object field.
     */
    private List<HomepageBean> homepageBeans;
    /**
     * Used to start activities, show toasts and create the flying icon; the add-to-cart animation
     * casts it to Activity, so rows with a buy button need an Activity context.
     */
    private Context context;
    /**
     * Supplies the cart counter's on-screen position as the animation target and plays the shake
     * effect after an add attempt and on a failed reply.
     */
    private IndexButtomFragment fragment;

    public HomepageAdapter(Context context, IndexButtomFragment fragment, List<HomepageBean> homepageBeans) {
        this.homepageBeans = homepageBeans;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Goods and promotion rows share one layout and GoodsViewHolder, so binding for either type
     * must set or reset every view it uses; a view type outside the four cases leaves the holder
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            // single goods and promotion with goods list share the goods layout
            case HomepageBean.VIEW_TYPE_GOODS:
            case HomepageBean.VIEW_TYPE_CALENDAR:
                view = UIUtils.inflate(R.layout.item_fragment_index_goods);
                holder = new GoodsViewHolder(view);
                break;
            case HomepageBean.VIEW_TYPE_ACTIVITIES:
                view = UIUtils.inflate(R.layout.item_fragment_homepage_activities);
                holder = new ActivitiesViewHolder(view);
                break;
            case HomepageBean.VIEW_TYPE_HEAD:
                view = UIUtils.inflate(R.layout.item_fragment_index_myflash);
                holder = new FlashViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bean and its type come from the same position, and the type decides which holder
        // subclass and which object cast below are valid.
        HomepageBean bean = homepageBeans.get(position);
        int viewType = getItemViewType(position);
        if (viewType == HomepageBean.VIEW_TYPE_HEAD) {
            FlashViewHolder flashHolder = (FlashViewHolder) holder;
            // Captured by the touch listener so a later tap resolves against the list bound here.
            final List<ActivitiesInfo> flashs = bean.list;
            flashHolder.flashView.setFlashData(flashs);
            flashHolder.flashView.setVisibility(View.VISIBLE);

            flashHolder.flashView.setOnSingleTouchListener(new MyFlashView.OnSingleTouchListener() {
                @Override
                public void onSingleTouch() {
                    // Read at tap time, so the target follows whichever slide is showing when the
                    // user taps; it indexes flashs and must fall inside that list.
                    int position = flashHolder.flashView.getFlashIndex();
                    Intent intent = new Intent();
                    // A non-empty Link opens the web page; otherwise the implicit action carries
                    // the promotion id and the Is_Buy flag as "id" and "redemption".
                    if (!TextUtils.isEmpty(flashs.get(position).Link)) {
                        intent = new Intent(UIUtils.getContext(), WebPromotionActivity.class);
                        intent.putExtra("h5url", flashs.get(position).Link);
                    } else {
                        intent.setAction("com.draranix.pssc.activity.ActivitiesCommodityListActivity");
                        intent.putExtra("id", flashs.get(position).PromId);
                        intent.putExtra("redemption", flashs.get(position).Is_Buy);
                    }
                    context.startActivity(intent);
                    // Reports a fixed analytics event id after the target screen is launched.
                    com.umeng.analytics.MobclickAgent.onEvent(context, "AC020101");
                }
            });
        } else if (viewType == HomepageBean.VIEW_TYPE_ACTIVITIES) {
            ActivitiesViewHolder activitiesHolder = (ActivitiesViewHolder) holder;
            // For this type the object field holds an ActivitiesInfo; a different object type
            // would throw ClassCastException here.
            final ActivitiesInfo info = (ActivitiesInfo) bean.object;
            ImageHelper.displayUrl(info.LinkPicture, activitiesHolder.activityImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivitiesInfo(info);
                }
            });
        } else if (viewType == HomepageBean.VIEW_TYPE_GOODS) {
            // For this type the object field holds one GoodsInfo.
            final GoodsInfo goods = (GoodsInfo) bean.object;
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            // The image address is a fixed host prefix followed by the relative move_img path.
            String image = "http://images.shop.example/" + goods.move_img;
            ImageHelper.displayUrl(image, goodsHolder.goodsImage);
            goodsHolder.goodsName.setText(goods.goods_name);
            goodsHolder.goodsDesc.setText(goods.SellingPoint);
            goodsHolder.goodsPrice.setText(goods.Promote_price);
            // Both tags are set on every bind, shown or gone, because recycled holders would
            // otherwise keep the previous product's tag.
            if ("1".equals(goods.Is_HaiTao)) {
                goodsHolder.haitaoTag.setVisibility(View.VISIBLE);
            } else {
                goodsHolder.haitaoTag.setVisibility(View.GONE);
            }
            if ("1".equals(goods.Is_book)) {
                goodsHolder.bookText.setVisibility(View.VISIBLE);
            } else {
                goodsHolder.bookText.setVisibility(View.GONE);
            }

            // Copied into finals so the click listeners capture this product's ids rather than
            // looking them up again.
            final String promCode = goods.promCode;
            final String goodsId = goods.goods_id;

            goodsHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // An empty yxNum counts as out of stock, as does a value that converts to
                    // zero; for example yxNum "0" shows the toast, while "3" starts the animation
                    // and later adds one unit.
                    if (TextUtils.isEmpty(goods.yxNum) || v instanceof ListView) {
                        ShowUtil.showToast(context, context.getString(R.string.commodity_out_of_stock));
                    } else if (TypeUtil.string2Integer(goods.yxNum) == 0) {
                        ShowUtil.showToast(context, context.getString(R.string.commodity_out_of_stock));
                    } else {
                        // The tapped button's window position is the animation's start point.
                        int[] start = new int[2];
                        v.getLocationInWindow(start);
                        final ImageView block = new ImageView(context);
                        block.setImageResource(R.mipmap.icon_shopcar_empty_index);
                        int[] end = new int[2];
                        // The fragment fills end with the cart counter's position, which becomes
                        // the animation's target.
                        fragment.getWineNumberLocation(end);
                        AnimationSet animationSet = AnimationUtils.getAddAnimSet((Activity) context, block, start, end);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                block.setVisibility(View.GONE);
                                fragment.playShakeAnimation();
                                // Always adds a quantity of "1"; the reply is handled by
                                // responseListener.
                                AddToCartRequest addToCartRequest = new AddToCartRequest(goodsId, promCode, "1", responseListener);
                                addToCartRequest.execute();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            });
            // Tapping the picture opens product detail keyed by the product id and promotion code.
            goodsHolder.goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIUtils.getContext(), GoodsDetailInfoActivity.class);
                    intent.putExtra("gid", goodsId);
                    intent.putExtra("pCode", promCode);
                    context.startActivity(intent);
                }
            });
        } else if (viewType == HomepageBean.VIEW_TYPE_CALENDAR) {
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            ActivitiesInfo activitiesInfo = (ActivitiesInfo) bean.object;
            // The promotion's goods list drives the whole row: item 0 fills the main card and
            // items 1 to 4 fill the thumbnail slots.
            final List<GoodsInfo> goodsList = activitiesInfo.goodsList;
            // A promotion without goods clears the reused row's views and returns.
            if (goodsList == null || goodsList.size() == 0) {
                goodsHolder.goodsImage.setImageDrawable(null);
                goodsHolder.goodsImage.setOnClickListener(null);
                goodsHolder.buyButton.setOnClickListener(null);
                goodsHolder.goodsName.setText("");
                goodsHolder.goodsDesc.setText("");
                goodsHolder.goodsPrice.setText("");
                goodsHolder.calendarLayout.setVisibility(View.GONE);
                return;
            }

            // The first product stands in for the promotion on the main card.
            final GoodsInfo info = goodsList.get(0);
            // The high-resolution picture is preferred; move_img is the fallback when it is empty.
            if (TextUtils.isEmpty(info.MobileHighPicture)) {
                ImageHelper.displayUrl("http://images.shop.example/" + info.move_img,
                        goodsHolder.goodsImage);
            } else {
                ImageHelper.displayUrl("http://images.shop.example/" + info.MobileHighPicture,
                        goodsHolder.goodsImage);
            }

            goodsHolder.goodsName.setText(info.goods_name);
            goodsHolder.goodsDesc.setText(info.SellingPoint);
            goodsHolder.goodsPrice.setText(info.Promote_price);

            final String promCode = info.promCode;
            final String goodsId = info.goods_id;

            // Runs the same animate-then-request flow for the first product, without the yxNum
            // stock test that goods rows apply.
            goodsHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int[] start = new int[2];
                    v.getLocationInWindow(start);
                    final ImageView block = new ImageView(context);
                    block.setImageResource(R.mipmap.icon_shopcar_empty_index);
                    int[] end = new int[2];
                    fragment.getWineNumberLocation(end);
                    AnimationSet animationSet = AnimationUtils.getAddAnimSet((Activity) context, block, start, end);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            block.setVisibility(View.GONE);
                            fragment.playShakeAnimation();
                            AddToCartRequest addToCartRequest = new AddToCartRequest(goodsId, promCode, "1", responseListener);
                            addToCartRequest.execute();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });

            // Promotion-level fields captured so every picture in this row opens the same
            // promotion.
            final String link = activitiesInfo.Link;
            final String promId = activitiesInfo.PromId;
            final String isBuy = activitiesInfo.Is_Buy;
            goodsHolder.goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPromotion(link, promId, isBuy);
                }
            });

            if (goodsList != null && goodsList.size() > 1) {
                goodsHolder.calendarLayout.setVisibility(View.VISIBLE);
                // For example, size 3 shows the calendar with slots one and two (items 1 and 2)
                // and hides the lower row, while size 4 also shows the lower row with item 3.
                int size = goodsList.size();
                // Lists of five or more goods fill all four slots. Slot one (index 1) is bound
                // below for every size above one.
                if (size == 2) {
                    goodsHolder.calendarDownLayout.setVisibility(View.GONE);
                } else if (size == 3) {
                    goodsHolder.calendarDownLayout.setVisibility(View.GONE);
                    bindCalendarSecond(goodsHolder, goodsList, link, promId, isBuy);
                } else if (size == 4) {
                    goodsHolder.calendarDownLayout.setVisibility(View.VISIBLE);
                    bindCalendarSecond(goodsHolder, goodsList, link, promId, isBuy);
                    bindCalendarThird(goodsHolder, goodsList, link, promId, isBuy);
                } else if (size >= 5) {
                    goodsHolder.calendarDownLayout.setVisibility(View.VISIBLE);
                    bindCalendarSecond(goodsHolder, goodsList, link, promId, isBuy);
                    bindCalendarThird(goodsHolder, goodsList, link, promId, isBuy);
                    bindCalendarFourth(goodsHolder, goodsList, link, promId, isBuy);
                }
                // Slot one is bound after the size branches because every list longer than one has
                // item 1.
                ImageHelper.displayUrl("http://images.shop.example/" + goodsList.get(1).move_img,
                        goodsHolder.calendarOneImage);
                goodsHolder.calendarOneImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPromotion(link, promId, isBuy);
                    }
                });
            } else {
                goodsHolder.calendarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a promotion from its info object: a non-empty Link opens the web page as single-top
     * with the "h5url" extra, otherwise the promotion list starts with its id and Is_Buy flag.
     */
    private void openActivitiesInfo(ActivitiesInfo info) {
        if (!TextUtils.isEmpty(info.Link)) {
            Intent intent = new Intent(UIUtils.getContext(), WebPromotionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("h5url", info.Link);
            context.startActivity(intent);
        } else {
            PromotionListActivity.start(context, info.PromId, info.Is_Buy, false);
        }
    }

    /**
     * Reads item 4, so the list must hold at least five goods; only the size five-or-more branch
     * calls it.
     */
    private void bindCalendarFourth(GoodsViewHolder goodsHolder, List<GoodsInfo> goodsList, final String link, final String promId, final String isBuy) {
        ImageHelper.displayUrl("http://images.shop.example/" + goodsList.get(4).move_img,
                goodsHolder.calendarFourImage);
        goodsHolder.calendarFourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPromotion(link, promId, isBuy);
            }
        });
    }

    /**
     * Reads item 3, so the list must hold at least four goods; only the size four and five-or-more
     * branches call it.
     */
    private void bindCalendarThird(GoodsViewHolder goodsHolder, List<GoodsInfo> goodsList, final String link, final String promId, final String isBuy) {
        ImageHelper.displayUrl("http://images.shop.example/" + goodsList.get(3).move_img,
                goodsHolder.calendarThreeImage);
        goodsHolder.calendarThreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPromotion(link, promId, isBuy);
            }
        });
    }

    /**
     * Reads item 2, so the list must hold at least three goods; every branch from size three
     * upward calls it.
     */
    private void bindCalendarSecond(GoodsViewHolder goodsHolder, List<GoodsInfo> goodsList, final String link, final String promId, final String isBuy) {
        ImageHelper.displayUrl("http://images.shop.example/" + goodsList.get(2).move_img,
                goodsHolder.calendarTwoImage);
        goodsHolder.calendarTwoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPromotion(link, promId, isBuy);
            }
        });
    }

    /**
     * Same routing as openActivitiesInfo, but from loose fields so calendar rows can pass the
     * promotion's captured values.
     */
    private void openPromotion(String link, String promId, String isBuy) {
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(UIUtils.getContext(), WebPromotionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("h5url", link);
            context.startActivity(intent);
        } else {
            PromotionListActivity.start(context, promId, isBuy, false);
        }
    }

    @Override
    public int getItemCount() {
        // One row per bean, with no extra header or footer rows.
        return homepageBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type value is returned as the view type, so it must equal one of the
        // HomepageBean view-type constants handled in onCreateViewHolder.
        return homepageBeans.get(position).type;
    }

    /**
     * Shared by every add-to-cart request this adapter sends, so replies are handled the same way
     * whichever row started them.
     */
    private com.android.volley.Response.Listener<String> responseListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                com.orhanobut.logger.Logger.i(response);
                JSONObject jsonObject = new JSONObject(response);
                // message is read before code, and getString throws when the key is missing, so
                // even a successful reply without it falls through to the server-error toast.
                String message = jsonObject.getString("message");
                int code = jsonObject.getInt("code");
                // Code 0 means success: the result string is posted on the EventBus for whoever
                // tracks the cart count; any other code shakes the cart and shows the server's
                // message.
                if (code == 0) {
                    de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(jsonObject.getString("result")));
                } else {
                    fragment.playShakeAnimation();
                    ShowUtil.showToast(UIUtils.getContext(), message);
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key ends here with the generic server-error toast.
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };

    /**
     * Holds the single picture of a promotion row.
     */
    private class ActivitiesViewHolder extends RecyclerView.ViewHolder {
        public ImageView activityImage;

        public ActivitiesViewHolder(View itemView) {
            super(itemView);
            activityImage = (ImageView) itemView.findViewById(R.id.img_item_indexfragment_activity);
        }
    }

    /**
     * Shared by goods and promotion rows; the calendar views are only made visible by promotion
     * rows with more than one product.
     */
    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodsImage;
        public TextView goodsName;
        public TextView goodsDesc;
        public TextView goodsPrice;
        public ImageView buyButton;
        public RelativeLayout calendarLayout;
        public ImageView calendarOneImage;
        public ImageView calendarTwoImage;
        public ImageView calendarThreeImage;
        public ImageView calendarFourImage;
        public LinearLayout calendarUpLayout;
        public LinearLayout calendarDownLayout;
        public ImageView haitaoTag;
        public TextView bookText;

        /**
         * Every id must exist in the shared goods layout, since both row types look them all up on
         * creation.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.img_item_indexfragment_goods);
            goodsName = (TextView) itemView.findViewById(R.id.txt_item_indexfragment_goodsname);
            goodsDesc = (TextView) itemView.findViewById(R.id.txt_item_indexfragment_goodsDesc);
            goodsPrice = (TextView) itemView.findViewById(R.id.txt_item_indexfragment_goodsPrice);
            buyButton = (ImageView) itemView.findViewById(R.id.img_item_indexfragment_buy);
            calendarLayout = (RelativeLayout) itemView.findViewById(R.id.calendar_activity);
            calendarOneImage = (ImageView) itemView.findViewById(R.id.img_calendar_one);
            calendarTwoImage = (ImageView) itemView.findViewById(R.id.img_calendar_two);
            calendarThreeImage = (ImageView) itemView.findViewById(R.id.img_calendar_three);
            calendarFourImage = (ImageView) itemView.findViewById(R.id.img_calendar_four);
            calendarUpLayout = (LinearLayout) itemView.findViewById(R.id.ll_calendar_up);
            calendarDownLayout = (LinearLayout) itemView.findViewById(R.id.ll_calendar_down);
            haitaoTag = (ImageView) itemView.findViewById(R.id.commodity_item_haitaotag);
            bookText = (TextView) itemView.findViewById(R.id.tv_isbook);
        }
    }

    /**
     * Holds the banner carousel that the head row fills with its list of ActivitiesInfo.
     */
    private class FlashViewHolder extends RecyclerView.ViewHolder {
        public MyFlashView flashView;

        public FlashViewHolder(View itemView) {
            super(itemView);
            flashView = (MyFlashView) itemView.findViewById(R.id.flash_item_indexfragment);
        }
    }
}
