/*
 * Feeds a RecyclerView home page from a list of HomepageBean items. Each bean's type picks the
 * layout built in onCreateViewHolder and the branch taken in onBindViewHolder. Binding casts
 * bean.object or bean.list to the model that type carries, loads images through ImageHelper, and
 * attaches click listeners. Most listeners log a MobclickAgent event and then open a web
 * promotion, a promotion list, goods detail, the login screen or another activity. The goods buy
 * button runs a fly-to-cart animation toward a point the fragment supplies, and when it ends it
 * sends an AddToCartRequest whose reply addToCartListener turns into an EventBus event or a toast.
 * The adapter also keeps shared state: the last created header's flash view, the view pager used
 * by the sort row, and the furthest position that has played the slide-in animation.
 */
package com.draranix.pssc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.DarenActivity;
import com.draranix.pssc.activity.FavoriteActivity;
import com.draranix.pssc.activity.GoodsDetailInfoActivity;
import com.draranix.pssc.activity.MyOrderActivity;
import com.draranix.pssc.activity.PointsMallActivity;
import com.draranix.pssc.activity.PromotionListActivity;
import com.draranix.pssc.activity.WebPromotionActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.ActivitiesInfo;
import com.draranix.pssc.domain.GoodsInfo;
import com.draranix.pssc.domain.HomepageBean;
import com.draranix.pssc.domain.SectionInfo;
import com.draranix.pssc.domain.SpecialActivity;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.fragment.IndexButtomFragment;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.util.AnimationUtils;
import com.draranix.pssc.util.CommonDateUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.MyFlashView;
import com.draranix.pssc.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页RecyclerView的Adapter
 */
public class HomepageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inflates layouts and starts every activity opened from a click. It is also cast to Activity
     * for the cart animation, so the buy button needs an Activity context here.
     */
    private Context context;
    /**
     * Backing list that item count, view type and bound data are all read from by position. It
     * must be set before the RecyclerView asks for items.
     */
    private List<HomepageBean> beans;
    /**
     * Fills in the window position of the cart icon that the buy animation flies to, and plays the
     * shake animation after each add-to-cart attempt.
     */
    private IndexButtomFragment fragment;
    /**
     * Set as a side effect of creating a FlashHeaderHolder. It points at the most recently created
     * header's carousel and stays null until a header holder exists.
     */
    private MyFlashView flashView;
    /**
     * Only the sort row's clicks read this, calling setCurrentItem on it. setViewPager has to run
     * before any sort entry is tapped.
     */
    private MyViewPager viewPager;
    //上次播放动画的位置
    private int maxAnimatedPosition;

    /**
     * Prefix that formatPrice puts before the integer part of a price.
     */
    public static final String CURRENCY_SYMBOL = "￥";
    /**
     * Prefix put before the remaining-time text on activity rows.
     */
    public static final String REMAIN_LABEL = "剩余：";
    /**
     * Replaces the list reference only and triggers no refresh, so a caller swapping data must
     * call one of the adapter's notify methods afterwards.
     */
    public void setBeans(List<HomepageBean> beans) {
        this.beans = beans;
    }

    /**
     * Supplies the pager that the sort row switches. It is kept apart from the constructor, so it
     * can be set after the adapter is built.
     */
    public void setViewPager(MyViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Stores the list, then the context and fragment. The view pager is not part of construction
     * and must be set through setViewPager.
     */
    public HomepageAdapter2(Context context, IndexButtomFragment fragment, List<HomepageBean> beans) {
        this.setBeans(beans);
        this.bindContextAndFragment(context, fragment);
    }

    private void bindContextAndFragment(Context context, IndexButtomFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Section title row: an image plus a line whose background color is taken from that image's
     * Palette when bound.
     */
    private class TitleSectionHolder extends RecyclerView.ViewHolder {
        public View lineView;
        public ImageView imageView;

        public TitleSectionHolder(View itemView) {
            super(itemView);
            this.lineView = itemView.findViewById(R.id.line_item_title_section);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_item_title_section);
        }
    }

    /**
     * Top header row with the flash carousel and four shortcut texts. Its constructor also
     * publishes the carousel to the adapter's flashView field.
     */
    public class FlashHeaderHolder extends RecyclerView.ViewHolder {
        public MyFlashView flashView;
        public TextView recommendText;
        public TextView collectText;
        public TextView orderText;
        public TextView pointsMallText;

        public FlashHeaderHolder(View itemView) {
            super(itemView);
            this.flashView = (MyFlashView) itemView.findViewById(R.id.flash_fragment_homepage);
            // Assigning here rather than in onBindViewHolder means getFlashView returns the
            // carousel as soon as the header holder is created, even before any flash data is
            // bound.
            HomepageAdapter2.this.flashView = this.flashView;
            this.recommendText = (TextView) itemView.findViewById(R.id.txt_fragment_homepage_recommend);
            this.collectText = (TextView) itemView.findViewById(R.id.txt_fragment_homepage_collect);
            this.orderText = (TextView) itemView.findViewById(R.id.txt_fragment_homepage_order);
            this.pointsMallText = (TextView) itemView.findViewById(R.id.txt_fragment_homepage_pointsmall);
        }
    }

    /**
     * Activity row showing a picture, a name and the remaining time until the activity ends.
     */
    public class ActivityHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView nameText;
        public TextView timeText;

        public ActivityHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.img_item_homepage_activity);
            this.nameText = (TextView) itemView.findViewById(R.id.txt_item_homepage_name);
            this.timeText = (TextView) itemView.findViewById(R.id.txt_item_homepage_time);
        }
    }

    /**
     * Goods row. backgroundImage and backupImage sit in the same place, and binding makes exactly
     * one of them visible; the buy button and the sold-out image are also toggled against each
     * other.
     */
    public class GoodsHolder extends RecyclerView.ViewHolder {
        public ImageView backgroundImage;
        public TextView nameText;
        public TextView priceText;
        public ImageView buyButton;
        public ImageView saleOutImage;

        /**
         * Shown in place of backgroundImage when the goods has no MobileWidePicture.
         */
        private final ImageView backupImage;

        /**
         * Shown only when Is_HaiTao or Is_book is exactly "1", and hidden with GONE otherwise.
         */
        public TextView haitaoTag,bookTag;

        public GoodsHolder(View itemView) {
            super(itemView);
            this.backgroundImage = (ImageView) itemView.findViewById(R.id.img_item_homepage_goods_bg);
            this.nameText = (TextView) itemView.findViewById(R.id.item_homepage_goods_name);
            this.priceText = (TextView) itemView.findViewById(R.id.item_homepage_goods_VIPprice);
            this.buyButton = (ImageView) itemView.findViewById(R.id.item_homepage_goods_buy);
            this.saleOutImage = (ImageView) itemView.findViewById(R.id.item_homepage_goods_saleout);
            this.backupImage = (ImageView) itemView.findViewById(R.id.img_homepage_goods_backup);

            this.haitaoTag = (TextView) itemView.findViewById(R.id.commodity_item_haitaotag);
            this.bookTag = (TextView) itemView.findViewById(R.id.tv_isbook);
        }
    }

    /**
     * Up to three shortcut images, filled from index 0, 1 and 2 of the bean's activity list.
     */
    public class FastEntryHolder extends RecyclerView.ViewHolder {
        public ImageView imageOne;
        public ImageView imageTwo;
        public ImageView imageThree;

        public FastEntryHolder(View itemView) {
            super(itemView);
            this.imageOne = (ImageView) itemView.findViewById(R.id.img_item_homepage_fast_one);
            this.imageTwo = (ImageView) itemView.findViewById(R.id.img_item_homepage_fast_two);
            this.imageThree = (ImageView) itemView.findViewById(R.id.img_item_homepage_fast_three);
        }
    }

    /**
     * Inflated from the same layout as ActivityHolder but reads only the image, leaving the
     * layout's name and time views unbound.
     */
    public class SpecialActivityHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public SpecialActivityHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.img_item_homepage_activity);
        }
    }

    /**
     * Category row whose four entries switch the view pager to a fixed page. Listeners are set
     * once here instead of on each bind, because they depend on nothing from the bean.
     */
    private class SortHolder extends RecyclerView.ViewHolder{
        public View wineLayout;
        public View beerLayout;
        public View beefLayout;
        public View seafoodLayout;

        public SortHolder(View itemView) {
            super(itemView);
            wineLayout = itemView.findViewById(R.id.ll_wine);
            beerLayout = itemView.findViewById(R.id.ll_beer);
            beefLayout = itemView.findViewById(R.id.ll_beef);
            seafoodLayout = itemView.findViewById(R.id.ll_seafood);

            // One listener instance serves all four entries and tells them apart by view id.
            SortClickListener sortClickListener = new SortClickListener();
            wineLayout.setOnClickListener(sortClickListener);
            beerLayout.setOnClickListener(sortClickListener);
            beefLayout.setOnClickListener(sortClickListener);
            seafoodLayout.setOnClickListener(sortClickListener);
        }


        /**
         * Maps each entry's id to a pager index: wine goes to 1, beef to 2, seafood to 3 and beer
         * to 4. Passing false makes setCurrentItem jump straight to the page without smooth
         * scrolling.
         */
        private class SortClickListener implements OnClickListener{

            @Override
            public void onClick(View view) {
                if (view != null){
                    switch (view.getId()){
                        case R.id.ll_wine:
                            viewPager.setCurrentItem(1, false);
                            break;
                        case R.id.ll_beer:
                            viewPager.setCurrentItem(4, false);
                            break;
                        case R.id.ll_seafood:
                            viewPager.setCurrentItem(3, false);
                            break;
                        case R.id.ll_beef:
                            viewPager.setCurrentItem(2, false);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shared by the four header texts. Recommend opens the promotion list with no login check.
     * Collect, order and points mall open their screen only when AppConfig.getCurrentUser()
     * returns a user, and otherwise open the login screen instead.
     */
    private OnClickListener headerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_fragment_homepage_recommend:
                    // Passes a fixed promotion id, and "0" in the place where other callers pass
                    // an activity's Is_Buy.
                    PromotionListActivity.start(context, "2154", "0", false);
                    break;
                case R.id.txt_fragment_homepage_collect://我的收藏
                    if (AppConfig.getCurrentUser() == null){
                        startLoginActivity();
                    }else {
                        startActivity(FavoriteActivity.class);
                    }
                    break;
                case R.id.txt_fragment_homepage_order://我的订单
                    if (AppConfig.getCurrentUser() == null){
                        startLoginActivity();
                    }else {
                        startActivity(MyOrderActivity.class);
                    }
                    break;
                case R.id.txt_fragment_homepage_pointsmall://积分商城
                    if (AppConfig.getCurrentUser() == null){
                        startLoginActivity();
                    }else {
                        startActivity(PointsMallActivity.class);
                    }
                    break;
            }
        }
    };

    /**
     * Clears any running slide-in animation before the view is reused, so a recycled row does not
     * appear mid-animation at its new position.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holder.itemView.clearAnimation();
        super.onViewRecycled(holder);
    }

    /**
     * The id is just the adapter position, so it names a slot in the list rather than a particular
     * bean.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The count is the size of beans, so this reads the list directly each time.
        return this.beans.size();
    }

    /**
     * Maps each view type to its layout and holder. ACTIVITIES and SPECIAL share one layout with
     * different holders. Most layouts use View.inflate with a null parent, so their root layout_
     * attributes are not resolved against the RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case HomepageBean.VIEW_TYPE_ACTIVITIES://活动页
                view = View.inflate(context, R.layout.item_fragment_homepage_liebiao, null);
                holder = new ActivityHolder(view);
                break;
            case HomepageBean.VIEW_TYPE_HEAD://顶部滚动条
                view = View.inflate(context, R.layout.fragment_home_page_head, null);
                holder = new FlashHeaderHolder(view);
                break;
            case HomepageBean.VIEW_TYPE_GOODS://特定活动商品
                view = View.inflate(context, R.layout.item_fragment_homepage_goods, null);
                holder = new GoodsHolder(view);
                break;
            case HomepageBean.VIEW_TYPE_FAST://快速入口
                view = View.inflate(context, R.layout.item_fragment_homepage_fast, null);
                holder = new FastEntryHolder(view);
                break;
            case HomepageBean.VIEW_TYPE_SPECIAL://达人模式
                view = View.inflate(context, R.layout.item_fragment_homepage_liebiao, null);
                holder = new SpecialActivityHolder(view);
                break;
            case HomepageBean.VIEW_TYPE_SORT://分类入口
                // This row alone inflates against viewGroup with attachToRoot false, so the root's
                // layout parameters are kept without adding the view to the parent here.
                view = LayoutInflater.from(context).inflate(R.layout.item_home_sort, viewGroup,false);
                holder = new SortHolder(view);
                break;
            case HomepageBean.VIEW_TYPE_SECTION://section标题栏
                view = View.inflate(context, R.layout.item_title_section_img, null);
                holder = new TitleSectionHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Branches on bean.type and casts both the holder and the bean's payload to the types that
     * view type implies, so a bean's type and payload must agree. Listeners are recreated on every
     * bind and capture that bind's bean fields, which replaces any listener left from an earlier
     * bind of the recycled view.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomepageBean bean = this.beans.get(position);
        if (bean.type == HomepageBean.VIEW_TYPE_HEAD) {//顶部滚动条
            final FlashHeaderHolder headerHolder = (FlashHeaderHolder) holder;
            // Raw list whose elements are cast to ActivitiesInfo only when the carousel is tapped,
            // so every element must be an ActivitiesInfo.
            final List flashList = bean.list;
            headerHolder.flashView.setFlashData(flashList);
            headerHolder.flashView.setVisibility(View.VISIBLE);
            // The same shared listener is reattached on each bind; it holds no per-bean state.
            headerHolder.recommendText.setOnClickListener(headerClickListener);
            headerHolder.collectText.setOnClickListener(headerClickListener);
            headerHolder.orderText.setOnClickListener(headerClickListener);
            headerHolder.pointsMallText.setOnClickListener(headerClickListener);
            // On a single tap, the carousel's current index selects the ActivitiesInfo. A
            // non-empty Link opens the web promotion with name, link and share picture; otherwise
            // an implicit intent carries PromId and Is_Buy. The analytics event is logged after
            // the screen is started.
            headerHolder.flashView.setOnSingleTouchListener(new MyFlashView.OnSingleTouchListener() {

                @Override
                public void onSingleTouch() {
                    // The carousel's index is used directly against flashList, so it must stay
                    // within the list bound here.
                    int position = headerHolder.flashView.getFlashIndex();
                    // Starts as an empty intent so the else branch can set only an action string;
                    // that intent names no component and is resolved by the action alone.
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(((ActivitiesInfo) flashList.get(position)).Link)){
                        intent = new Intent(UIUtils.getContext(), WebPromotionActivity.class);
                        intent.putExtra("title", ((ActivitiesInfo) flashList.get(position)).Name);
                        intent.putExtra("h5url", ((ActivitiesInfo) flashList.get(position)).Link);
                        intent.putExtra("shareImg",((ActivitiesInfo) flashList.get(position)).LinkPicture);
                    }else {
                        intent.setAction("com.draranix.pssc.activity.ActivitiesCommodityListActivity");
                        intent.putExtra("id", ((ActivitiesInfo) flashList.get(position)).PromId);
                        intent.putExtra("redemption", ((ActivitiesInfo) flashList.get(position)).Is_Buy);
                    }
                    HomepageAdapter2.this.context.startActivity(intent);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("activity_id", ((ActivitiesInfo) flashList.get(position)).PromId);
                    params.put("activity_name", ((ActivitiesInfo) flashList.get(position)).Name);
                    MobclickAgent.onEvent(HomepageAdapter2.this.context, "AC020101", params);
                }
            });
        } else if (bean.type == HomepageBean.VIEW_TYPE_ACTIVITIES) {//活动页
            final ActivitiesInfo activity = (ActivitiesInfo) bean.object;
            ActivityHolder activityHolder = (ActivityHolder) holder;
            // Activity rows load LinkPicture as given, with no host prefix, unlike goods images.
            ImageHelper.displayUrl(activity.LinkPicture, activityHolder.image);
            activityHolder.nameText.setText(activity.Name);
            // The text is computed once per bind, so it does not count down while the row stays on
            // screen; it changes only when the row is bound again.
            String timeLeft = formatTimeLeft(activity.EndTime);
            activityHolder.timeText.setText(REMAIN_LABEL + timeLeft);
            // Logs the event first, then opens a single-top web promotion when Link is non-empty,
            // or otherwise the promotion list for PromId with Is_Buy.
            holder.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("activity_id", activity.PromId);
                    params.put("activity_name", activity.Name);
                    MobclickAgent.onEvent(HomepageAdapter2.this.context, "IC020103", params);
                    if (!TextUtils.isEmpty(activity.Link)) {
                        Intent intent = new Intent(UIUtils.getContext(), WebPromotionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("title",activity.Name);
                        intent.putExtra("shareImg",activity.LinkPicture);
                        intent.putExtra("h5url", activity.Link);
                        HomepageAdapter2.this.context.startActivity(intent);
                    } else {
                        PromotionListActivity.start(HomepageAdapter2.this.context,activity.PromId,activity.Is_Buy, false);
                    }
                }
            });

            // Only activity rows call the slide-in animation; other row types appear without it.
            this.playSlideInAnimation(holder.itemView, position);
        } else if (bean.type == HomepageBean.VIEW_TYPE_GOODS) {//特定活动商品

            final GoodsInfo goods = (GoodsInfo) bean.object;

            // Kept as finals for the listeners below; both the detail screen and the cart request
            // use this id and code pair.
            final String goodsId = goods.goods_id;
            final String promCode = goods.promCode;
            GoodsHolder goodsHolder = (GoodsHolder) holder;

            //移动端宣传图片为空时显示备用图片
            if (TextUtils.isEmpty(goods.MobileWidePicture)) {
                // Both image branches add the same fixed host prefix. Each branch sets the
                // visibility of both images because holders are reused, and an earlier bind may
                // have shown the other one.
                ImageHelper.displayUrl("http://images.shop.example/" + goods.move_img,
                        goodsHolder.backupImage);
                goodsHolder.backupImage.setVisibility(View.VISIBLE);
                goodsHolder.backgroundImage.setVisibility(View.INVISIBLE);
            } else {
                ImageHelper.displayUrl("http://images.shop.example/" + goods.MobileWidePicture,
                        goodsHolder.backgroundImage);
                goodsHolder.backupImage.setVisibility(View.INVISIBLE);
                goodsHolder.backgroundImage.setVisibility(View.VISIBLE);
            }

            goodsHolder.nameText.setText(goods.goods_name);
            // Only the integer part is shown; for example, a Promote_price of "128.50" is
            // displayed as "￥128".
            goodsHolder.priceText.setText(formatPrice(goods.Promote_price));
            // Resets the row to the in-stock state before the checks below, so a recycled holder
            // that showed sold out does not keep that state.
            goodsHolder.buyButton.setVisibility(View.VISIBLE);
            goodsHolder.saleOutImage.setVisibility(View.INVISIBLE);

            // Only the exact string "1" shows the tag; null, empty or any other value hides it
            // with GONE, so no space is kept.
            if (TextUtils.equals("1", goods.Is_book)){
                goodsHolder.bookTag.setVisibility(View.VISIBLE);
            } else {
                goodsHolder.bookTag.setVisibility(View.GONE);
            }

            if ("1".equals(goods.Is_HaiTao)) {
                goodsHolder.haitaoTag.setVisibility(View.VISIBLE);
            } else {
                goodsHolder.haitaoTag.setVisibility(View.GONE);
            }
            // Logs the HaiTao flag and the tag's resulting visibility under the tag "test".
            Log.d("test", "*********VIEW_TYPE_GOODS:" + goods.Is_HaiTao + "---:" + goodsHolder.haitaoTag.getVisibility());
            // A row is shown as sold out when yxNum is empty or parses to zero or less. For
            // example, "3" keeps the buy button, while "0" or "" hides it and shows the sold-out
            // image.
            if (!TextUtils.isEmpty(goods.yxNum)) {
                if (TypeUtil.string2Integer(goods.yxNum) <= 0) {
                    goodsHolder.buyButton.setVisibility(View.INVISIBLE);
                    goodsHolder.saleOutImage.setVisibility(View.VISIBLE);
                }
            } else {
                goodsHolder.buyButton.setVisibility(View.INVISIBLE);
                goodsHolder.saleOutImage.setVisibility(View.VISIBLE);
            }
            // Logs the event, then shows an out-of-stock toast and stops when yxNum is empty or
            // parses to exactly 0. Otherwise it builds the fly-to-cart animation from this button
            // toward the fragment's cart icon.
            goodsHolder.buyButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("PromName", goods.PromName);
                    MobclickAgent.onEvent(HomepageAdapter2.this.context, "IC02010402", params);
                    //库存为0时提示
                    if (TextUtils.isEmpty(goods.yxNum) || v instanceof ListView) {
                        ShowUtil.showToast(context, context.getString(R.string.commodity_out_of_stock));
                    } else {
                        if (TypeUtil.string2Integer(goods.yxNum) == 0) {
                            ShowUtil.showToast(context, context.getString(R.string.commodity_out_of_stock));
                            return;
                        }
                        // The start point is the tapped button's position in its window, and the
                        // end point is filled by the fragment. Both go to getAddAnimSet together
                        // with a new ImageView showing the cart icon.
                        int[] buyButtonLocation = new int[2];
                        v.getLocationInWindow(buyButtonLocation);
                        final ImageView imageView = new ImageView(HomepageAdapter2.this.context);
                        imageView.setImageResource(R.mipmap.icon_shopcar_empty_index);
                        int[] wineNumberLocation = new int[2];
                        fragment.getWineNumberLocation(wineNumberLocation);
                        // The cast requires the adapter's context to be an Activity, and
                        // getAddAnimSet builds the animation that moves imageView between the two
                        // points.
                        AnimationSet animationSet = AnimationUtils.getAddAnimSet((Activity) HomepageAdapter2.this.context, imageView, buyButtonLocation, wineNumberLocation);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                imageView.setVisibility(View.GONE);
                                fragment.playShakeAnimation();
                                new AddToCartRequest(goodsId, promCode, "1", addToCartListener).execute();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }
            });
            // Tapping the row itself opens goods detail with gid and pCode. Single-top reuses a
            // detail activity that is already on top instead of stacking another one.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("PromName", goods.PromName);
                    MobclickAgent.onEvent(HomepageAdapter2.this.context, "IC02010401", params);
                    Intent intent = new Intent(context, GoodsDetailInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("gid", goodsId);
                    intent.putExtra("pCode", promCode);
                    context.startActivity(intent);
                }
            });

        } else if (bean.type == HomepageBean.VIEW_TYPE_FAST) {//快速入口
            // The FAST payload is an ArrayList of ActivitiesInfo. Indexes 0, 1 and 2 bind
            // imageOne, imageTwo and imageThree, and any later entries are skipped.
            ArrayList<ActivitiesInfo> activities = (ArrayList<ActivitiesInfo>) bean.object;
            FastEntryHolder fastEntryHolder = (FastEntryHolder) holder;
            for (int i = 0; i < activities.size(); i++) {
                ActivitiesInfo info = activities.get(i);
                // Copied into finals so each click listener keeps its own entry's values after the
                // loop moves on.
                final String promId = info.PromId;
                final String isBuy = info.Is_Buy;
                final String link = info.Link;
                final String name = info.Name;
                final String picture = info.Picture;
                final String linkPicture = info.LinkPicture;
                // The three branches differ only in the target image and the activity_name they
                // log, and only index 0 also logs title and shareImg. Navigation matches activity
                // rows: a non-empty link opens the web page, otherwise the promotion list opens.
                if (i == 0) {
                    ImageHelper.displayUrl(info.LinkPicture, fastEntryHolder.imageOne);
                    fastEntryHolder.imageOne.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("activity_id", promId);
                            params.put("activity_name", "限时抢购");
                            params.put("title", name);
                            params.put("shareImg", linkPicture);
                            MobclickAgent.onEvent(HomepageAdapter2.this.context, "IC020103", params);
                            if (!TextUtils.isEmpty(link)) {
                                Intent intent = new Intent(UIUtils.getContext(), WebPromotionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("h5url", link);
                                intent.putExtra("shareImg", linkPicture);
                                intent.putExtra("title", name);
                                HomepageAdapter2.this.context.startActivity(intent);
                            } else {
                                PromotionListActivity.start(HomepageAdapter2.this.context, promId, isBuy, false);
                            }
                        }
                    });
                } else if (i == 1) {
                    ImageHelper.displayUrl(info.LinkPicture, fastEntryHolder.imageTwo);
                    fastEntryHolder.imageTwo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("activity_id", promId);
                            params.put("activity_name", "新人专享");
                            MobclickAgent.onEvent(HomepageAdapter2.this.context, "IC020103", params);
                            if (!TextUtils.isEmpty(link)) {
                                Intent intent = new Intent(UIUtils.getContext(), WebPromotionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("h5url", link);
                                intent.putExtra("shareImg", linkPicture);
                                intent.putExtra("title", name);
                                HomepageAdapter2.this.context.startActivity(intent);
                            } else {
                                PromotionListActivity.start(HomepageAdapter2.this.context, promId, isBuy, false);
                            }
                        }
                    });
                } else if (i == 2) {
                    ImageHelper.displayUrl(info.LinkPicture, fastEntryHolder.imageThree);
                    fastEntryHolder.imageThree.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("activity_id", promId);
                            params.put("activity_name", "手机专享");
                            MobclickAgent.onEvent(HomepageAdapter2.this.context, "IC020103", params);
                            if (!TextUtils.isEmpty(link)) {
                                Intent intent = new Intent(UIUtils.getContext(), WebPromotionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("h5url", link);
                                intent.putExtra("shareImg", linkPicture);
                                intent.putExtra("title", name);
                                HomepageAdapter2.this.context.startActivity(intent);
                            } else {
                                PromotionListActivity.start(HomepageAdapter2.this.context, promId, isBuy, false);
                            }
                        }
                    });
                }
            }
        } else if (bean.type == HomepageBean.VIEW_TYPE_SPECIAL) {//达人模式
            final SpecialActivity special = (SpecialActivity) bean.object;
            SpecialActivityHolder specialActivityHolder = (SpecialActivityHolder) holder;
            // Loads Act_image directly and binds only the image, which is the only view this
            // holder exposes.
            ImageHelper.displayUrl(special.Act_image, specialActivityHolder.image);
            specialActivityHolder.image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This event is logged without parameters, unlike the other taps that use the
                    // same event id.
                    MobclickAgent.onEvent(HomepageAdapter2.this.context, "IC020103");
                    openDarenPage(special.Act_id);
                }
            });
        } else if (bean.type == HomepageBean.VIEW_TYPE_SECTION) {
            final TitleSectionHolder titleSectionHolder = (TitleSectionHolder) holder;
            ImageView imageView = titleSectionHolder.imageView;
            // imgUrl takes precedence. The bundled drawable is used only when imgUrl is empty and
            // resourceId is not -1; with neither, the image and line are left as they were.
            SectionInfo sectionInfo = (SectionInfo) bean.object;

            if (TextUtils.isEmpty(sectionInfo.imgUrl) && sectionInfo.resourceId != -1) {

                // The drawable is decoded and the Palette generated synchronously during binding.
                // The line takes the color of the first swatch in the list that Palette returns.
                Bitmap decodeResource = BitmapFactory.decodeResource(UIUtils.getResources(), sectionInfo.resourceId);
                imageView.setImageBitmap(decodeResource);
                Palette palette = Palette.from(decodeResource).generate();
                List<Palette.Swatch> swatches = palette.getSwatches();
                titleSectionHolder.lineView.setBackgroundColor(swatches.get(0).getRgb());
            } else if (!TextUtils.isEmpty(sectionInfo.imgUrl)) {

                // The line color is set only in onLoadingComplete, so while loading, or after a
                // failure or cancel, the line keeps whatever background it had before.
                ImageHelper.getImageLoader().displayImage(sectionInfo.imgUrl, titleSectionHolder.imageView, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Palette palette = Palette.from(loadedImage).generate();
                        List<Palette.Swatch> swatches = palette.getSwatches();
                        titleSectionHolder.lineView.setBackgroundColor(swatches.get(0).getRgb());
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

            }
        }
    }

    /**
     * Volley success listener for AddToCartRequest. It reads "message" before "code", so a reply
     * missing "message" ends in the JSONException path even when its code would be 0.
     */
    private com.android.volley.Response.Listener<String> addToCartListener = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onResponse(String s) {

            handleResponse(s);
        }

        public void handleResponse(String s) {

            com.orhanobut.logger.Logger.i(s);
            try {
                final JSONObject jsonObject = new JSONObject(s);
                final String message = jsonObject.getString("message");
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    final String jsonResultString = jsonObject.getString("result");
                    // On code 0, the raw "result" string is wrapped in AddToShoppingCarEvent and
                    // posted on the default EventBus for subscribers to handle.
                    de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(jsonResultString));
                } else {
                    // On any other code the fragment shakes again and the server's message is
                    // shown as a toast.
                    fragment.playShakeAnimation();
                    ShowUtil.showToast(UIUtils.getContext(), message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable reply or a missing field shows the generic server error string
                // instead.
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };


    /**
     * maxAnimatedPosition starts at 0, so position 0 never animates, and each position animates at
     * most once while it exceeds the highest so far. For example, binds at 3, 5, then 4 animate 3
     * and 5 but not 4. The value is never reset, not even by setBeans.
     */
    private void playSlideInAnimation(View view, int position) {
        if (position > this.maxAnimatedPosition) {
            view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(UIUtils.getContext(), R.anim.item_slide_up));
            this.maxAnimatedPosition = position;
        }
    }

    /**
     * Opens login through an implicit action string with no extras, so it relies on an activity
     * declaring that action.
     */
    private void startLoginActivity() {
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.newLoginActivity");
        this.context.startActivity(intent);
    }

    /**
     * Builds the intent with the context from UIUtils but starts it through the adapter's context,
     * which stays the launching context.
     */
    private void startActivity(Class clazz) {
        context.startActivity(new Intent(UIUtils.getContext(), clazz));
    }

    /**
     * Splits on a literal dot and keeps the first piece with no rounding, so "12.99" gives "￥12"
     * and "99" gives "￥99".
     */
    @android.support.annotation.NonNull
    private String formatPrice(String pricePlasFloat) {
        return CURRENCY_SYMBOL+ pricePlasFloat.split("\\.")[0];
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean's type as the view type, so onCreateViewHolder must handle every type
        // value present in beans.
        return this.beans.get(position).type;
    }

    /**
     * Makes the same choice as activity-row clicks, but its web intent carries only h5url, with no
     * title or share image.
     */
    private void openPromotion(String actitityId, String ticket, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(UIUtils.getContext(), WebPromotionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("h5url", url);
            context.startActivity(intent);
        } else {
            PromotionListActivity.start(context, actitityId, ticket, false);
        }
    }

    /**
     * An empty or null id falls back to "1" before DarenActivity is opened with it as Act_id.
     */
    private void openDarenPage(String daren) {
        String actId = daren;
        if (TextUtils.isEmpty(actId)){
            actId = "1";
        }
        Intent intent = new Intent(context, DarenActivity.class);
        intent.putExtra("Act_id", actId);
        context.startActivity(intent);
    }

    private String formatTimeLeft(String endTime) {
        // Remaining time runs from AppConfig.serverTime, not from the clock at bind time.
        long endTimeMs = StringUtil.strToLongTime(endTime);
        // EndTime is parsed to milliseconds by StringUtil.strToLongTime, and
        // CommonDateUtil.getTimeLeft builds the text from the two millisecond values.
        return CommonDateUtil.getTimeLeft(AppConfig.serverTime, endTimeMs);
    }

    /**
     * Returns the carousel stored by the last FlashHeaderHolder, or null if no header holder has
     * been created yet.
     */
    public MyFlashView getFlashView() {
        return flashView;
    }
}
