/*
 * Builds the rows of a home page in a RecyclerView, one row per HomeTypeBean in the homeTypes
 * list. Each entry's type field chooses both the layout that onCreateViewHolder inflates and the
 * branch that onBindViewHolder runs. Binding reads that entry's lists and object fields; banners,
 * the icon block and the timed-sale strip are handed to bindBanner, bindPart and bindOnsales.
 * Clickable holders look up their entry again through getAdapterPosition when tapped and pass a
 * jump type, key, link and picture to JumpUtils.jump2Activity. The footer row shows a view set
 * through setHeaderView, and autoJumpEnabled is one flag shared by every timed-sale holder.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.draranix.pssc.R;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.domain.HomeTypeBean;
import com.draranix.pssc.entity.HomeOnsalesVo;
import com.draranix.pssc.entity.HomePicVo;
import com.draranix.pssc.holder.BannerImageHolder;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.DateUtils;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.ListenerHorizontalScrollView;
import com.draranix.pssc.view.TimeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 首页列表适配器
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 声明变量
    private Context context;
    /**
     * Built once from the constructor's context and used for every row layout, including the item
     * views added one by one inside the timed-sale strip. The context field above is also used for
     * resources, colors and every JumpUtils.jump2Activity call.
     */
    private LayoutInflater inflater;
    /**
     * The constructor stores the caller's list reference directly, so whatever the caller adds to
     * or removes from it changes what getItemCount, getItemViewType and every click handler see.
     * Any such change has to be followed by the matching notify call.
     */
    private List<HomeTypeBean> homeTypes;
    /**
     * This view is held only so that onCreateViewHolder can wrap it for rows of type
     * ADAPTER_ITEM_FOOTER. It stays null until setHeaderView is called, and a footer row created
     * before then gets a holder built around null.
     */
    private View headerView;
    /**
     * Shared by all OnsalesViewHolder instances of this adapter, not kept per row. onScrollToEnd
     * flips it on each call, so only every second end-of-scroll event in the timed-sale strip
     * opens the promotion page.
     */
    private boolean autoJumpEnabled = true;
    /**
     * Four color resources for subtitle rows. The subtitle branch of onBindViewHolder picks its
     * index with Random.nextInt(3), which can only return 0, 1 or 2, so it reads only the first
     * three entries.
     */
    private int[] floorNameColors = {R.color.floor_name_color_1, R.color.floor_name_color_2,
            R.color.floor_name_color_3, R.color.floor_name_color_4};

    /**
     * 首页适配器构造函数，通过此方法初始化展示数据
     *
     * @param context
     * @param types
     */
    public HomeAdapter(Context context, List<HomeTypeBean> types) {
        // Nothing is copied or checked here. A null types list is not rejected at this point; it
        // fails later, on the first getItemCount or getItemViewType call.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.homeTypes = types;
    }

    /**
     * The stored type value is the view type RecyclerView passes back to onCreateViewHolder.
     * onBindViewHolder also calls this method to choose its branch, so a row is always bound by
     * the branch that matches the holder class created for it.
     */
    @Override
    public int getItemViewType(int position) {
        return homeTypes.get(position).type;
    }

    /**
     * Counts every HomeTypeBean, including the footer entry. setHeaderView relies on this count to
     * report the last position as newly inserted.
     */
    @Override
    public int getItemCount() {
        return homeTypes.size();
    }

    /**
     * 根据类型不同创建不同样式的布局
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType that none of the cases below matches, and in that case null
        // is what gets returned to RecyclerView.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // Seven of the cases, this one included, pass the inflated root to
            // ImageUtils.setImageViewLayoutParams with the screen width and a fixed pair of
            // numbers. The pair differs by type, for example 360 and 208 here, 360 and 86 for the
            // bar, and 750 and 412 for the carousel.
            case HomeTypeBean.ADAPTER_ITEM_1_PLUS_2:
                View view1 = inflater.inflate(R.layout.adapter_item_home_1_plus_2, parent, false);
                ImageUtils.setImageViewLayoutParams(view1, SystemUtils.getScreenWidth(), 360.0F, 208.0F);
                holder = new OnePlusTwoViewHolder(view1);
                break;
            case HomeTypeBean.ADAPTER_ITEM_1_PLUS_3:
                View view2 = inflater.inflate(R.layout.adapter_item_home_1_plus_3, parent, false);
                ImageUtils.setImageViewLayoutParams(view2, SystemUtils.getScreenWidth(), 360.0F, 209.0F);
                holder = new OnePlusThreeViewHolder(view2);
                break;
            case HomeTypeBean.ADAPTER_ITEM_BAR:
                View view3 = inflater.inflate(R.layout.adapter_item_home_bar, parent, false);
                ImageUtils.setImageViewLayoutParams(view3, SystemUtils.getScreenWidth(), 360.0F, 86.0F);
                holder = new BannerViewHolder(view3);
                break;
            // The goods row, part block, subtitle, timed-sale and deliver layouts skip the sizing
            // call and keep the size their layout files give them. The part block is resized later
            // in bindPart, once it is known whether it has a background image.
            case HomeTypeBean.ADAPTER_ITEM_GOODS_SHOW:
                holder = new GoodsViewHolder(inflater.inflate(R.layout.adapter_item_goods_show, parent, false));
                break;
            case HomeTypeBean.ADAPTER_ITEM_HORIENZATION_TWO:
                View view5 = inflater.inflate(R.layout.adapter_item_home_horizontal_2, parent, false);
                ImageUtils.setImageViewLayoutParams(view5, SystemUtils.getScreenWidth(), 360.0F, 130.0F);
                holder = new TwoImageViewHolder(view5);
                break;
            case HomeTypeBean.ADAPTER_ITEM_HORIENZATION_THREE:
                View view6 = inflater.inflate(R.layout.adapter_item_home_horizontal_3, parent, false);
                ImageUtils.setImageViewLayoutParams(view6, SystemUtils.getScreenWidth(), 360.0F, 154.0F);
                holder = new ThreeImageViewHolder(view6);
                break;
            case HomeTypeBean.ADAPTER_ITEM_HORIENZATION_FOUR:
                View view7 = inflater.inflate(R.layout.adapter_item_home_horizontal_4, parent, false);
                ImageUtils.setImageViewLayoutParams(view7, SystemUtils.getScreenWidth(), 356.0F, 110.0F);
                holder = new FourImageViewHolder(view7);
                break;
            // The carousel uses the same BannerViewHolder class as the bar above. It differs only
            // in layout file and sizing numbers, and onBindViewHolder sends both types to
            // bindBanner.
            case HomeTypeBean.ADAPTER_ITEM_LUNBO:
                View view9 = inflater.inflate(R.layout.adapter_item_home_lunbo, parent, false);
                ImageUtils.setImageViewLayoutParams(view9, SystemUtils.getScreenWidth(), 750.0F, 412.0F);
                holder = new BannerViewHolder(view9);
                break;
            case HomeTypeBean.ADAPTER_ITEM_PART:
                holder = new PartViewHolder(inflater.inflate(R.layout.adapter_item_home_part, parent, false));
                break;
            case HomeTypeBean.ADAPTER_ITEM_SUBTITLE:
                holder = new SubtitleViewHolder(inflater.inflate(R.layout.adapter_item_home_subtitle, parent, false));
                break;
            // Wraps the one view given to setHeaderView, not a freshly inflated layout. No branch
            // in onBindViewHolder handles this type, so this view's content is never touched by
            // the adapter.
            case HomeTypeBean.ADAPTER_ITEM_FOOTER:
                holder = new HeaderViewHolder(headerView);
                break;
            case HomeTypeBean.ADAPTER_ITEM_ONSALES:
                holder = new OnsalesViewHolder(inflater.inflate(R.layout.adapter_item_home_onsales, parent, false));
                break;
            // Both deliver types below build a DeliverViewHolder around a different layout.
            // onBindViewHolder has no case for either type, so these rows show only what their
            // layout files contain.
            case HomeTypeBean.ADAPTEr_ITEM_DELIVER:
                holder = new DeliverViewHolder(inflater.inflate(R.layout.adapter_item_home_deliver, parent, false));
                break;
            // This last case has no break, but because it is the final case, control simply leaves
            // the switch.
            case HomeTypeBean.ADAPTER_ITEM_LINE_DELIVER:
                holder = new DeliverViewHolder(inflater.inflate(R.layout.default_horizontal_deliver, parent, false));
        }
        return holder;
    }

    /**
     * 根据页面类型填充不同数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types that have no case here, namely the footer and both deliver types, fall out of the
        // switch and are left exactly as they were created.
        switch (getItemViewType(position)) {
            case HomeTypeBean.ADAPTER_ITEM_1_PLUS_2:
                // 横排1带2图片
                OnePlusTwoViewHolder onePuls2 = (OnePlusTwoViewHolder) holder;
                HomeTypeBean type1 = homeTypes.get(position);
                // The row is filled only when its list holds at least as many items as the layout
                // has images: three here. With fewer items, nothing is loaded, so a recycled
                // holder keeps the images from the row it showed before.
                if (type1 != null && type1.lists != null && type1.lists.size() >= 3) {
                    loadHomePic(type1.lists.get(0), onePuls2.image1);
                    loadHomePic(type1.lists.get(1), onePuls2.image2);
                    loadHomePic(type1.lists.get(2), onePuls2.image3);
                }
                break;
            case HomeTypeBean.ADAPTER_ITEM_1_PLUS_3:
                // 横排1带3图片
                OnePlusThreeViewHolder onePuls3 = (OnePlusThreeViewHolder) holder;
                HomeTypeBean type2 = homeTypes.get(position);
                if (type2 != null && type2.lists != null && type2.lists.size() >= 4) {
                    loadHomePic(type2.lists.get(0), onePuls3.image1);
                    loadHomePic(type2.lists.get(1), onePuls3.image2);
                    loadHomePic(type2.lists.get(2), onePuls3.image3);
                    loadHomePic(type2.lists.get(3), onePuls3.image4);
                }
                break;
            case HomeTypeBean.ADAPTER_ITEM_BAR:// 条形广告与轮播的绑定方式相同
            case HomeTypeBean.ADAPTER_ITEM_LUNBO:
                // 轮播
                BannerViewHolder banner = (BannerViewHolder) holder;
                // bindBanner reads data.lists.size() directly. A banner row whose lists field is
                // null therefore fails there, unlike the image rows, which check for null first.
                bindBanner(banner, position);
                break;
            case HomeTypeBean.ADAPTER_ITEM_GOODS_SHOW:
                // 三个商品图片
                GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
                HomeTypeBean type3 = homeTypes.get(position);
                // Image, name and price for items 0 to 2 are set only when the list has three or
                // more items. Any extra items are ignored. GoodsViewHolder.onClick applies the
                // same three-item limit before it reacts to a tap.
                if (type3 != null && type3.lists != null && type3.lists.size() >= 3) {
                    List<HomePicVo> vos = type3.lists;
                    ImageHelper.displayUrl(vos.get(0).getMove_img(), goodsHolder.goodsImage1);
                    ImageHelper.displayUrl(vos.get(1).getMove_img(), goodsHolder.goodsImage2);
                    ImageHelper.displayUrl(vos.get(2).getMove_img(), goodsHolder.goodsImage3);
                    goodsHolder.goodsName1.setText(vos.get(0).getGoods_name());
                    goodsHolder.goodsName2.setText(vos.get(1).getGoods_name());
                    goodsHolder.goodsName3.setText(vos.get(2).getGoods_name());
                    // The price text is the price_unit_symbol string resource with
                    // getPromote_price appended by string concatenation. For example, a promote
                    // price of 12.5 is shown as the symbol followed by 12.5, with no formatting or
                    // rounding.
                    goodsHolder.goodsPrice1.setText(PSSCApplication.getAppInstance().getResources()
                            .getString(R.string.price_unit_symbol) + vos.get(0).getPromote_price());
                    goodsHolder.goodsPrice2.setText(PSSCApplication.getAppInstance()
                            .getResources().getString(R.string.price_unit_symbol)
                            + vos.get(1).getPromote_price());
                    goodsHolder.goodsPrice3.setText(PSSCApplication.getAppInstance()
                            .getResources().getString(R.string.price_unit_symbol)
                            + vos.get(2).getPromote_price());
                }
                break;
            case HomeTypeBean.ADAPTER_ITEM_HORIENZATION_TWO:
                // 横排2图片
                TwoImageViewHolder twoImage = (TwoImageViewHolder) holder;
                HomeTypeBean type5 = homeTypes.get(position);
                if (type5 != null && type5.lists != null && type5.lists.size() >= 2) {
                    loadHomePic(type5.lists.get(0), twoImage.leftImage);
                    loadHomePic(type5.lists.get(1), twoImage.rightImage);
                }
                break;
            case HomeTypeBean.ADAPTER_ITEM_HORIENZATION_THREE:
                // 横排3图片
                ThreeImageViewHolder threeImage = (ThreeImageViewHolder) holder;
                HomeTypeBean type6 = homeTypes.get(position);
                if (type6 != null && type6.lists != null && type6.lists.size() >= 3) {
                    loadHomePic(type6.lists.get(0), threeImage.image1);
                    loadHomePic(type6.lists.get(1), threeImage.image2);
                    loadHomePic(type6.lists.get(2), threeImage.image3);
                }
                break;
            case HomeTypeBean.ADAPTER_ITEM_HORIENZATION_FOUR:
                // 横排4图片
                FourImageViewHolder fourImage = (FourImageViewHolder) holder;
                HomeTypeBean type7 = homeTypes.get(position);
                if (type7 != null && type7.lists != null && type7.lists.size() >= 4) {
                    loadHomePic(type7.lists.get(0), fourImage.image1);
                    loadHomePic(type7.lists.get(1), fourImage.image2);
                    loadHomePic(type7.lists.get(2), fourImage.image3);
                    loadHomePic(type7.lists.get(3), fourImage.image4);
                }
                break;
            case HomeTypeBean.ADAPTER_ITEM_PART:
                // 版块布局
                PartViewHolder part = (PartViewHolder) holder;
                bindPart(part, position);
                break;
            case HomeTypeBean.ADAPTER_ITEM_SUBTITLE:
                // 小标题布局
                HomeTypeBean subType = homeTypes.get(position);
                SubtitleViewHolder subtitle = (SubtitleViewHolder) holder;
                // The object field of a subtitle entry is cast to String, so any other non-null
                // type would throw a ClassCastException here. A null object leaves the recycled
                // holder's previous title, dots and color unchanged.
                if (subType.object != null) {
                    String title = (String) subType.object;
                    // A new random index is drawn on every bind. When a subtitle row scrolls off
                    // screen and back, it can come back with a different dot icon and color,
                    // though the title text stays the same.
                    int index = new Random().nextInt(3);
                    if (index == 0) {
                        subtitle.leftPoint.setBackgroundResource(R.mipmap.home_luoceng_name_icom_1);
                        subtitle.rightPoint.setBackgroundResource(R.mipmap.home_luoceng_name_icom_1);
                    } else if (index == 1) {
                        subtitle.leftPoint.setBackgroundResource(R.mipmap.home_luoceng_name_icom_2);
                        subtitle.rightPoint.setBackgroundResource(R.mipmap.home_luoceng_name_icom_2);
                    } else if (index == 2) {
                        subtitle.leftPoint.setBackgroundResource(R.mipmap.home_luoceng_name_icom_3);
                        subtitle.rightPoint.setBackgroundResource(R.mipmap.home_luoceng_name_icom_3);
                    } else if (index == 3) {
                        subtitle.leftPoint.setBackgroundResource(R.mipmap.home_luoceng_name_icom_4);
                        subtitle.rightPoint.setBackgroundResource(R.mipmap.home_luoceng_name_icom_4);
                    }
                    subtitle.subtitleText.setText(title);
                    // The same index picks a resource from floorNameColors three times. It is
                    // resolved to a color int for the text, and passed as a background resource id
                    // for both side lines, so the lines and the title always match.
                    subtitle.subtitleText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, floorNameColors[index]));
                    subtitle.leftLine.setBackgroundResource(floorNameColors[index]);
                    subtitle.rightLine.setBackgroundResource(floorNameColors[index]);
                }
                break;
            case HomeTypeBean.ADAPTER_ITEM_ONSALES:
                // This casts the row's object field to HomeOnsalesVo inside bindOnsales.
                // Timed-sale entries must therefore carry that type in object, and also a lists
                // field with at least one item for the time-bar click.
                bindOnsales((OnsalesViewHolder) holder, position);
                break;
        }
    }

    /**
     * 绑定轮播布局
     *
     * @param banner
     * @param position
     */
    private void bindBanner(BannerViewHolder banner, int position) {
        // Both values are final so that the anonymous click listener can read them later. The
        // listener indexes the same pictures list, so a tap on page n opens the item at index n of
        // this row's lists.
        final HomeTypeBean data = homeTypes.get(position);
        final List<HomePicVo> pictures = data.lists;
        // 设置轮播图片装载器及点击事件
        banner.convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerImageHolder();
            }
        }, getPictureUrls(pictures)).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position parameter here is the banner page index, and it hides the adapter
                // position of the enclosing method. For any URL type other than the two checked
                // below, the key stays an empty string.
                String key = "";
                // 类型为1时传递名称
                if (pictures.get(position).getUrlType() == JumpUtils.TYPE_H5) {
                    key = pictures.get(position).getName();
                }
                // 类型为3时传递促销码
                else if (pictures.get(position).getUrlType() == JumpUtils.TYPE_GOODS) {
                    key = pictures.get(position).getPromcode();
                }
                // The arguments go in this order: jump type, key, link, picture, null and true.
                // The same order and the same H5-name or goods-promcode key rule recur in every
                // tile click handler in this adapter.
                JumpUtils.jump2Activity(context,
                        pictures.get(position).getUrlType(),
                        key,
                        pictures.get(position).getLinks(),
                        pictures.get(position).getPicture(),
                        null, true);

            }
        });
        //设置指示器是否显示
        if (data.lists.size() <= 1) {
            // With zero or one picture, the indicator dots are hidden and auto-paging is stopped,
            // so a recycled banner that used to page does not keep turning.
            banner.convenientBanner.setPointViewVisible(false);
            banner.convenientBanner.stopTurning();
        } else {
            // setManualPageable runs on every bind. The calls in the next block run only while isTurning()
            // returns false, so a banner that is bound again keeps its earlier setup.
            banner.convenientBanner.setManualPageable(true);
            if (!banner.convenientBanner.isTurning()) {
                banner.convenientBanner.setPointViewVisible(true);
                banner.convenientBanner.setPageIndicator(new int[]{R.mipmap.navigation_drop_normal, R.mipmap.navigation_drop_selected});
                banner.convenientBanner.startTurning(5000L);
            }
        }
    }

    /**
     * 绑定版块布局
     *
     * @param part
     * @param position
     */
    private void bindPart(PartViewHolder part, int position) {
        // 设置背景图片
        HomeTypeBean data = homeTypes.get(position);
        // Starts empty, so the row falls to the no-background branch whenever object is null or
        // its picture is null. A non-null object that is not a HomePicVo would throw a
        // ClassCastException in the cast.
        String bgPath = "";
        // 获取背景图片地址
        if (data.object != null) {
            if (((HomePicVo) data.object).getPicture() != null) {
                bgPath = ((HomePicVo) data.object).getPicture();
            }
        }
        // 如果有背景图片,显示背景，控制版块的高度
        if (!TextUtils.isEmpty(bgPath)) {
            // With a background, the container is sized from the screen width with the pair 750
            // and 784 and the image is loaded. Without one, the container is set to a fixed 170
            // dip and the background view is removed from the layout.
            part.partBackground.setVisibility(View.VISIBLE);
            ImageUtils.setImageViewLayoutParams(part.partContainer, SystemUtils.getScreenWidth(), 750.0F, 784.0F);
            ImageHelper.displayUrl(bgPath, part.partBackground);
        } else {// 否则隐藏背景图片,控制版块的高度
            part.partBackground.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = part.partContainer.getLayoutParams();
            params.height = UIUtils.dip2px(170);
            part.partContainer.setLayoutParams(params);
        }
        // The two arrays run in row order: indexes 0 to 3 are the first row of tiles and 4 to 7
        // are the second. This must stay in step with the tileIds array in PartViewHolder's click
        // listener.
        ImageView[] icons = {part.icon11, part.icon12, part.icon13, part.icon14,
                part.icon21, part.icon22, part.icon23, part.icon24
        };
        ImageView[] texts = {part.text11, part.text12, part.text13, part.text14,
                part.text21, part.text22, part.text23, part.text24
        };

        // Fills min(8, list size) tiles. For example, a list of 5 loads icon and text images into
        // tiles 0 to 4, while tiles 5 to 7 are left untouched and keep whatever a recycled holder
        // last showed. A null lists throws here.
        for (int i = 0; i < 8 && i < data.lists.size(); i++) {
            ImageHelper.displayUrl(data.lists.get(i).getPicture(), icons[i]);
            ImageHelper.displayUrl(data.lists.get(i).getNameico(), texts[i]);
        }
    }

    /**
     * 绑定限时促销视图
     *
     * @param onsales
     * @param position
     */
    private void bindOnsales(OnsalesViewHolder onsales, int position) {
        final HomeTypeBean homeTypeBean = homeTypes.get(position);
        // Cast without a type check. The countdown lines below call getCurrenttime and getEndtime
        // on it directly.
        HomeOnsalesVo onsalesVo = (HomeOnsalesVo) homeTypeBean.object;
        // 处理倒计时数据
        if (DateUtils.compareDataLeft(onsalesVo.getCurrenttime() * 1000L, onsalesVo.getEndtime()) == null) {// 无剩余时间时显示提示
            // compareDataLeft is given getCurrenttime times 1000 and getEndtime unscaled. For
            // example, a current time of 1,500 is passed as 1,500,000. A null result means no time
            // is left, and the countdown text is replaced by the string resource instead.
            onsales.countdownView.setText(context.getResources().getString(R.string.activities_commodity_not_null));
        } else if (!onsales.countdownView.isRunning()) {// 防止重复启动倒计时
            // compareDataLeft is evaluated a second time here to get the value for setTimes. The
            // isRunning guard means a recycled holder whose countdown is already running keeps its
            // existing times rather than taking this row's.
            onsales.countdownView.setTimes(DateUtils.compareDataLeft(onsalesVo.getCurrenttime() * 1000L, onsalesVo.getEndtime()));
            onsales.countdownView.run();// 计时器开始计时
        }
        // 处理商品信息
        onsales.galleryContainer.removeAllViews();
        // Right after removeAllViews the child count is zero, so the loop below rebuilds the whole
        // strip on every bind.
        if (onsales.galleryContainer.getChildCount() <= 0) {// 防止多次加载商品信息
            // One item view is inflated per list entry, with no upper limit. A list of 6 adds 6
            // views to the horizontal container, each with its own click listener.
            for (int i = 0; i < homeTypeBean.lists.size(); i++) {
                // Inflated with the container as parent but not attached, so the inflated root
                // keeps its layout attributes. It is then added below with explicit LinearLayout
                // params.
                final View itemView = inflater.inflate(R.layout.adapter_item_home_onsales_item, onsales.galleryContainer, false);
                ImageView imgGoodsPic = (ImageView) itemView.findViewById(R.id.img_goods_pic);
                TextView tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
                TextView tvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
                final HomePicVo vo = homeTypeBean.lists.get(i);
                ImageHelper.displayUrl(vo.getMove_img(), imgGoodsPic);
                tvGoodsName.setText(vo.getGoods_name());
                tvGoodsPrice.setText(PSSCApplication.getAppInstance()
                        .getResources().getString(R.string.price_unit_symbol) + vo.getPromote_price());
                // Only the goods image is clickable, not the name or price text. The listener
                // captures this item's vo and the row entry, so the goods id comes from the item
                // while the promotion code comes from the row-level HomeOnsalesVo.
                imgGoodsPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("test", "---goodsid:" + vo.getLinks());
                        // The jump type is fixed to goods, with an empty picture argument. The log
                        // line above prints getLinks, which is not one of the values passed to the
                        // jump.
                        JumpUtils.jump2Activity(context, JumpUtils.TYPE_GOODS,
                                ((HomeOnsalesVo) homeTypeBean.object).getPromCode(),
                                vo.getGoods_id(), "", null, true);
                    }
                });
                // Every item, the first included, gets a 12 dip left margin and no other margins.
                // The whole strip is therefore indented 12 dip from the container's start.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(TypeUtil.dip2px(context, 12.0F), 0, 0, 0);
                onsales.galleryContainer.addView(itemView, params);
            }
        }
    }

    /**
     * A plain holder with no view lookups and no binding. It only gives RecyclerView a ViewHolder
     * for the view stored in headerView.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stores the view for later footer rows and tells RecyclerView that the last position of the
     * current list was inserted. homeTypes itself is not changed here.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // With 10 entries in homeTypes this reports position 9 as inserted. An empty list gives
        // getItemCount() - 1 = -1.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Holds no view references, because neither deliver type has a bind branch.
     */
    public class DeliverViewHolder extends RecyclerView.ViewHolder {
        public DeliverViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Both the bar and the carousel layouts must contain a ConvenientBanner with id
     * convenientBanner. If it is absent, the field is null and bindBanner fails.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public ConvenientBanner convenientBanner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
        }
    }

    /**
     * Holds the background image, its container, and sixteen ImageViews: an icon and a text image
     * for each of eight tiles. One listener, declared below, handles taps on all eight tile
     * containers and on the background.
     */
    public class PartViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon11, text11, icon12, text12, icon13, text13, icon14, text14;
        public ImageView icon21, text21, icon22, text22, icon23, text23, icon24, text24;
        public ImageView partBackground;
        public RelativeLayout partContainer;

        /**
         * Created once per holder and shared by all nine clickable views. It looks up the current
         * entry through getAdapterPosition on each tap, so a recycled holder always uses the row
         * it shows now.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                String key = "";
                int[] tileIds = {R.id.rl_11, R.id.rl_12, R.id.rl_13, R.id.rl_14,
                        R.id.rl_21, R.id.rl_22, R.id.rl_23, R.id.rl_24};
                // For tile i, returns early when lists has i items or fewer. For example, with 5
                // items, taps on rl_22, rl_23 and rl_24 (indexes 5, 6 and 7) do nothing, while
                // rl_21 (index 4) still jumps.
                for (int i = 0; i < tileIds.length; i++) {
                    if (view.getId() == tileIds[i] && homeTypes.get(getAdapterPosition()).lists.size() <= i) {
                        return;
                    }
                }
                switch (view.getId()) {
                    // A background tap reads the row's object as a HomePicVo, which is the same
                    // object bindPart read the background picture from. The key follows the usual
                    // H5-name or goods-promcode rule.
                    case R.id.img_part_bg:
                        HomePicVo vo = (HomePicVo) homeTypes.get(getAdapterPosition()).object;
                        // 类型为1时传递名称
                        if (vo.getUrlType() == JumpUtils.TYPE_H5) {
                            key = vo.getName();
                        }
                        // 类型为3时传递促销码
                        else if (vo.getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vo.getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vo.getUrlType(),
                                key,
                                vo.getLinks(),
                                vo.getPicture(),
                                null, true);
                        break;
                    // Tile ids map to list indexes in row order: rl_11 to rl_14 are items 0 to 3,
                    // and rl_21 to rl_24 are items 4 to 7. This matches the icons and texts arrays
                    // in bindPart. A tile whose index is past the end of lists does nothing when
                    // clicked.
                    case R.id.rl_11:
                        // 类型为1时传递名称
                        if (homeTypes.get(getAdapterPosition()).lists.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                            // Each tile case repeats the same body with its own list index.
                            // homeTypes.get(getAdapterPosition()) is evaluated anew for each
                            // value, but since nothing changes between those calls, each reads the
                            // same entry.
                            key = homeTypes.get(getAdapterPosition()).lists.get(0).getName();
                        }
                        // 类型为3时传递促销码
                        else if (homeTypes.get(getAdapterPosition()).lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(0).getPromcode();
                        }
                        // The jump takes the tile item's URL type, the key chosen above, its link
                        // and its picture. This matches the argument order used in bindBanner.
                        JumpUtils.jump2Activity(context,
                                homeTypes.get(getAdapterPosition()).lists.get(0).getUrlType(),
                                key,
                                homeTypes.get(getAdapterPosition()).lists.get(0).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(0).getPicture(),
                                null, true);
                        break;
                    case R.id.rl_12:
                        // 类型为1时传递名称
                        if (homeTypes.get(getAdapterPosition()).lists.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(1).getName();
                        }
                        // 类型为3时传递促销码
                        else if (homeTypes.get(getAdapterPosition()).lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(1).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                homeTypes.get(getAdapterPosition()).lists.get(1).getUrlType(),
                                key,
                                homeTypes.get(getAdapterPosition()).lists.get(1).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(1).getPicture(),
                                null, true);
                        break;
                    case R.id.rl_13:
                        // 类型为1时传递名称
                        if (homeTypes.get(getAdapterPosition()).lists.get(2).getUrlType() == JumpUtils.TYPE_H5) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(2).getName();
                        }
                        // 类型为3时传递促销码
                        else if (homeTypes.get(getAdapterPosition()).lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(2).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                homeTypes.get(getAdapterPosition()).lists.get(2).getUrlType(),
                                key,
                                homeTypes.get(getAdapterPosition()).lists.get(2).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(2).getPicture(),
                                null, true);
                        break;
                    case R.id.rl_14:
                        // 类型为1时传递名称
                        if (homeTypes.get(getAdapterPosition()).lists.get(3).getUrlType() == JumpUtils.TYPE_H5) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(3).getName();
                        }
                        // 类型为3时传递促销码
                        else if (homeTypes.get(getAdapterPosition()).lists.get(3).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(3).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                homeTypes.get(getAdapterPosition()).lists.get(3).getUrlType(),
                                key,
                                homeTypes.get(getAdapterPosition()).lists.get(3).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(3).getPicture(),
                                null, true);
                        break;
                    case R.id.rl_21:
                        // 类型为1时传递名称
                        if (homeTypes.get(getAdapterPosition()).lists.get(4).getUrlType() == JumpUtils.TYPE_H5) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(4).getName();
                        }
                        // 类型为3时传递促销码
                        else if (homeTypes.get(getAdapterPosition()).lists.get(4).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(4).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                homeTypes.get(getAdapterPosition()).lists.get(4).getUrlType(),
                                key,
                                homeTypes.get(getAdapterPosition()).lists.get(4).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(4).getPicture(),
                                null, true);
                        break;
                    case R.id.rl_22:
                        // 类型为1时传递名称
                        if (homeTypes.get(getAdapterPosition()).lists.get(5).getUrlType() == JumpUtils.TYPE_H5) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(5).getName();
                        }
                        // 类型为3时传递促销码
                        else if (homeTypes.get(getAdapterPosition()).lists.get(5).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(5).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                homeTypes.get(getAdapterPosition()).lists.get(5).getUrlType(),
                                key,
                                homeTypes.get(getAdapterPosition()).lists.get(5).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(5).getPicture(),
                                null, true);
                        break;
                    case R.id.rl_23:
                        // 类型为1时传递名称
                        if (homeTypes.get(getAdapterPosition()).lists.get(6).getUrlType() == JumpUtils.TYPE_H5) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(6).getName();
                        }
                        // 类型为3时传递促销码
                        else if (homeTypes.get(getAdapterPosition()).lists.get(6).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(6).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                homeTypes.get(getAdapterPosition()).lists.get(6).getUrlType(),
                                key,
                                homeTypes.get(getAdapterPosition()).lists.get(6).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(6).getPicture(),
                                null, true);
                        break;
                    case R.id.rl_24:
                        // 类型为1时传递名称
                        if (homeTypes.get(getAdapterPosition()).lists.get(7).getUrlType() == JumpUtils.TYPE_H5) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(7).getName();
                        }
                        // 类型为3时传递促销码
                        else if (homeTypes.get(getAdapterPosition()).lists.get(7).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = homeTypes.get(getAdapterPosition()).lists.get(7).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                homeTypes.get(getAdapterPosition()).lists.get(7).getUrlType(),
                                key,
                                homeTypes.get(getAdapterPosition()).lists.get(7).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(7).getPicture(),
                                null, true);
                        break;
                }
            }
        };

        /**
         * All view lookups and listener wiring happen once here; bindPart only loads images. The
         * layout must define all eight img_icon and img_text ids, the eight rl tile ids,
         * img_part_bg and ll_part.
         */
        public PartViewHolder(View itemView) {
            super(itemView);
            icon11 = (ImageView) itemView.findViewById(R.id.img_icon_11);
            text11 = (ImageView) itemView.findViewById(R.id.img_text_11);
            icon12 = (ImageView) itemView.findViewById(R.id.img_icon_12);
            text12 = (ImageView) itemView.findViewById(R.id.img_text_12);
            icon13 = (ImageView) itemView.findViewById(R.id.img_icon_13);
            text13 = (ImageView) itemView.findViewById(R.id.img_text_13);
            icon14 = (ImageView) itemView.findViewById(R.id.img_icon_14);
            text14 = (ImageView) itemView.findViewById(R.id.img_text_14);
            icon21 = (ImageView) itemView.findViewById(R.id.img_icon_21);
            text21 = (ImageView) itemView.findViewById(R.id.img_text_21);
            icon22 = (ImageView) itemView.findViewById(R.id.img_icon_22);
            text22 = (ImageView) itemView.findViewById(R.id.img_text_22);
            icon23 = (ImageView) itemView.findViewById(R.id.img_icon_23);
            text23 = (ImageView) itemView.findViewById(R.id.img_text_23);
            icon24 = (ImageView) itemView.findViewById(R.id.img_icon_24);
            text24 = (ImageView) itemView.findViewById(R.id.img_text_24);
            partBackground = (ImageView) itemView.findViewById(R.id.img_part_bg);
            // The container is cast to RelativeLayout. bindPart changes its height through
            // getLayoutParams, so the container must already have layout params when it is bound,
            // which it does once inflated into its parent layout.
            partContainer = (RelativeLayout) itemView.findViewById(R.id.ll_part);
            // 给每个活动部分添加点击事件
            itemView.findViewById(R.id.rl_11).setOnClickListener(clickListener);
            itemView.findViewById(R.id.rl_12).setOnClickListener(clickListener);
            itemView.findViewById(R.id.rl_13).setOnClickListener(clickListener);
            itemView.findViewById(R.id.rl_14).setOnClickListener(clickListener);
            itemView.findViewById(R.id.rl_21).setOnClickListener(clickListener);
            itemView.findViewById(R.id.rl_22).setOnClickListener(clickListener);
            itemView.findViewById(R.id.rl_23).setOnClickListener(clickListener);
            itemView.findViewById(R.id.rl_24).setOnClickListener(clickListener);
            // The background is clickable even when bindPart has hidden it with GONE. A GONE view
            // cannot receive touches, though, so background jumps only happen for rows that have a
            // picture.
            partBackground.setOnClickListener(clickListener);
        }
    }

    // 横排2图片
    public class TwoImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 左右图片
        public ImageView leftImage, rightImage;

        /**
         * The holder itself is the click listener for both images. onClick tells them apart by
         * view id.
         */
        public TwoImageViewHolder(View itemView) {
            super(itemView);
            leftImage = (ImageView) itemView.findViewById(R.id.img_horizontal2_left);
            rightImage = (ImageView) itemView.findViewById(R.id.img_horizontal2_right);
            leftImage.setOnClickListener(this);
            rightImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks re-read the entry at the holder's current adapter position. The null and size
            // checks mirror the two-item condition in onBindViewHolder, so taps on a row that was
            // never filled do nothing.
            List<HomePicVo> vos = homeTypes.get(getAdapterPosition()).lists;
            // Left maps to item 0 and right to item 1. Any further items in the list are never
            // reachable from this row.
            if (vos != null && vos.size() >= 2) {
                String key = "";
                switch (view.getId()) {
                    case R.id.img_horizontal2_left:
                        // 类型为1时传递名称
                        if (vos.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(0).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(0).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(0).getUrlType(),
                                key,
                                vos.get(0).getLinks(),
                                vos.get(0).getPicture(),
                                null, true);
                        break;
                    case R.id.img_horizontal2_right:
                        // 类型为1时传递名称
                        if (vos.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(1).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(1).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(1).getUrlType(),
                                key,
                                vos.get(1).getLinks(),
                                vos.get(1).getPicture(),
                                null, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // 横排3图片
    public class ThreeImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 左中右图片
        public ImageView image1, image2, image3;

        /**
         * Three images map to items 0, 1 and 2 in the same left-to-right order in which
         * onBindViewHolder loads them.
         */
        public ThreeImageViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.img_horizontal3_1);
            image2 = (ImageView) itemView.findViewById(R.id.img_horizontal3_2);
            image3 = (ImageView) itemView.findViewById(R.id.img_horizontal3_3);
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
            image3.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Requires three or more items, matching the bind condition. For example, with a
            // two-item list every tap returns without a jump.
            List<HomePicVo> vos = homeTypes.get(getAdapterPosition()).lists;
            if (vos != null && vos.size() >= 3) {
                String key = "";
                switch (view.getId()) {
                    case R.id.img_horizontal3_1:
                        // 类型为1时传递名称
                        if (vos.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(0).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(0).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(0).getUrlType(),
                                key,
                                vos.get(0).getLinks(),
                                vos.get(0).getPicture(),
                                null, true);
                        break;
                    case R.id.img_horizontal3_2:
                        // 类型为1时传递名称
                        if (vos.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(1).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(1).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(1).getUrlType(),
                                key,
                                vos.get(1).getLinks(),
                                vos.get(1).getPicture(),
                                null, true);
                        break;
                    case R.id.img_horizontal3_3:
                        // 类型为1时传递名称
                        if (vos.get(2).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(2).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(2).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(2).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(2).getUrlType(),
                                key,
                                vos.get(2).getLinks(),
                                vos.get(2).getPicture(),
                                null, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // 横排4图片
    public class FourImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 四张图片
        public ImageView image1, image2, image3, image4;

        /**
         * Four images map to items 0 to 3 in order. Both bind and click require at least four
         * items.
         */
        public FourImageViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.img_horizontal4_1);
            image2 = (ImageView) itemView.findViewById(R.id.img_horizontal4_2);
            image3 = (ImageView) itemView.findViewById(R.id.img_horizontal4_3);
            image4 = (ImageView) itemView.findViewById(R.id.img_horizontal4_4);
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
            image3.setOnClickListener(this);
            image4.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // In the cases below, the picture argument is re-read through
            // homeTypes.get(getAdapterPosition()), which is the same list already held in vos.
            List<HomePicVo> vos = homeTypes.get(getAdapterPosition()).lists;
            if (vos != null && vos.size() >= 4) {
                String key = "";
                switch (view.getId()) {
                    case R.id.img_horizontal4_1:
                        // 类型为1时传递名称
                        if (vos.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(0).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(0).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(0).getUrlType(),
                                key,
                                vos.get(0).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(0).getPicture(),
                                null, true);
                        break;
                    case R.id.img_horizontal4_2:
                        // 类型为1时传递名称
                        if (vos.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(1).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(1).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(1).getUrlType(),
                                key,
                                vos.get(1).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(1).getPicture(),
                                null, true);
                        break;
                    case R.id.img_horizontal4_3:
                        // 类型为1时传递名称
                        if (vos.get(2).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(2).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(2).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(2).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(2).getUrlType(),
                                key,
                                vos.get(2).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(2).getPicture(),
                                null, true);
                        break;
                    case R.id.img_horizontal4_4:
                        // 类型为1时传递名称
                        if (vos.get(3).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(3).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(3).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(3).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(3).getUrlType(),
                                key,
                                vos.get(3).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(3).getPicture(),
                                null, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // 横排1带2图片
    public class OnePlusTwoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 左中右图片
        public ImageView image1, image2, image3;

        /**
         * Image1 is the large image and image2 and image3 the smaller ones, mapped to items 0, 1
         * and 2 in that order, as in the bind branch.
         */
        public OnePlusTwoViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.img_1plus2_1);
            image2 = (ImageView) itemView.findViewById(R.id.img_1plus2_2);
            image3 = (ImageView) itemView.findViewById(R.id.img_1plus2_3);
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
            image3.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The three-item check here matches the one in the bind branch, so a row whose images
            // were never loaded does not react to taps.
            List<HomePicVo> vos = homeTypes.get(getAdapterPosition()).lists;
            if (vos != null && vos.size() >= 3) {
                String key = "";
                switch (view.getId()) {
                    case R.id.img_1plus2_1:
                        // 类型为1时传递名称
                        if (vos.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(0).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(0).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(0).getUrlType(),
                                key,
                                vos.get(0).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(0).getPicture(),
                                null, true);
                        break;
                    case R.id.img_1plus2_2:
                        // 类型为1时传递名称
                        if (vos.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(1).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(1).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(1).getUrlType(),
                                key,
                                vos.get(1).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(1).getPicture(),
                                null, true);
                        break;
                    case R.id.img_1plus2_3:
                        // 类型为1时传递名称
                        if (vos.get(2).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(2).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(2).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(2).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(2).getUrlType(),
                                key,
                                vos.get(2).getLinks(),
                                homeTypes.get(getAdapterPosition()).lists.get(2).getPicture(),
                                null, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // 横排1带3图片
    public class OnePlusThreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 四张图片
        public ImageView image1, image2, image3, image4;

        /**
         * Wires four images to items 0 to 3. This is the same mapping as the four-image row, but
         * with different view ids, so each holder type only responds to ids from its own layout.
         */
        public OnePlusThreeViewHolder(View itemView) {
            super(itemView);
            image1 = (ImageView) itemView.findViewById(R.id.img_1plus3_1);
            image2 = (ImageView) itemView.findViewById(R.id.img_1plus3_2);
            image3 = (ImageView) itemView.findViewById(R.id.img_1plus3_3);
            image4 = (ImageView) itemView.findViewById(R.id.img_1plus3_4);
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
            image3.setOnClickListener(this);
            image4.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Four or more items are required, as in the bind branch. Taps on the ids below with
            // fewer items do nothing.
            List<HomePicVo> vos = homeTypes.get(getAdapterPosition()).lists;
            if (vos != null && vos.size() >= 4) {
                String key = "";
                switch (view.getId()) {
                    case R.id.img_1plus3_1:
                        // 类型为1时传递名称
                        if (vos.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(0).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(0).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(0).getUrlType(),
                                key,
                                vos.get(0).getLinks(),
                                vos.get(0).getPicture(),
                                null, true);
                        break;
                    case R.id.img_1plus3_2:
                        // 类型为1时传递名称
                        if (vos.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(1).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(1).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(1).getUrlType(),
                                key,
                                vos.get(1).getLinks(),
                                vos.get(1).getPicture(),
                                null, true);
                        break;
                    case R.id.img_1plus3_3:
                        // 类型为1时传递名称
                        if (vos.get(2).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(2).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(2).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(2).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(2).getUrlType(),
                                key,
                                vos.get(2).getLinks(),
                                vos.get(2).getPicture(),
                                null, true);
                        break;
                    case R.id.img_1plus3_4:
                        // 类型为1时传递名称
                        if (vos.get(3).getUrlType() == JumpUtils.TYPE_H5) {
                            key = vos.get(3).getName();
                        }
                        // 类型为3时传递促销码
                        else if (vos.get(3).getUrlType() == JumpUtils.TYPE_GOODS) {
                            key = vos.get(3).getPromcode();
                        }
                        JumpUtils.jump2Activity(context,
                                vos.get(3).getUrlType(),
                                key,
                                vos.get(3).getLinks(),
                                vos.get(3).getPicture(),
                                null, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // 三个商品展示
    public class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 左中右图片
        public ImageView goodsImage1, goodsImage2, goodsImage3;
        /**
         * Name and price views are set only in bind. Clicks are taken on the ll_goods container
         * views, so a tap anywhere in a goods cell, not just on its image, counts.
         */
        public TextView goodsName1, goodsName2, goodsName3;
        public TextView goodsPrice1, goodsPrice2, goodsPrice3;

        /**
         * Listeners go on the three ll_goods containers rather than on the image views. onClick
         * switches on those container ids.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage1 = (ImageView) itemView.findViewById(R.id.img_goodspic_1);
            goodsImage2 = (ImageView) itemView.findViewById(R.id.img_goodspic_2);
            goodsImage3 = (ImageView) itemView.findViewById(R.id.img_goodspic_3);
            goodsName1 = (TextView) itemView.findViewById(R.id.tv_goodsname_1);
            goodsName2 = (TextView) itemView.findViewById(R.id.tv_goodsname_2);
            goodsName3 = (TextView) itemView.findViewById(R.id.tv_goodsname_3);
            goodsPrice1 = (TextView) itemView.findViewById(R.id.tv_goodsprice_1);
            goodsPrice2 = (TextView) itemView.findViewById(R.id.tv_goodsprice_2);
            goodsPrice3 = (TextView) itemView.findViewById(R.id.tv_goodsprice_3);
            itemView.findViewById(R.id.ll_goods_1).setOnClickListener(this);
            itemView.findViewById(R.id.ll_goods_2).setOnClickListener(this);
            itemView.findViewById(R.id.ll_goods_3).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With fewer than 3 items, the count bind requires before filling the views, these
            // clicks do nothing. Every jump is type 3, with the item's promcode, its goods id and
            // an empty picture.
            List<HomePicVo> vos = homeTypes.get(getAdapterPosition()).lists;
            if (vos == null || vos.size() < 3) {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_goods_1:
                    HomePicVo vo1 = homeTypes.get(getAdapterPosition()).lists.get(0);
                    // Unlike the picture rows, this ignores the item's URL type. The key is always
                    // the promcode and the link argument is the goods id.
                    String key = vo1.getPromcode();
                    JumpUtils.jump2Activity(context, JumpUtils.TYPE_GOODS,
                            key,
                            vo1.getGoods_id(),
                            "", null, true);
                    break;
                case R.id.ll_goods_2:
                    HomePicVo vo2 = homeTypes.get(getAdapterPosition()).lists.get(1);
                    String key2 = vo2.getPromcode();
                    JumpUtils.jump2Activity(context, JumpUtils.TYPE_GOODS,
                            key2,
                            vo2.getGoods_id(),
                            "", null, true);
                    break;
                case R.id.ll_goods_3:
                    HomePicVo vo3 = homeTypes.get(getAdapterPosition()).lists.get(2);
                    String key3 = vo3.getPromcode();
                    JumpUtils.jump2Activity(context, JumpUtils.TYPE_GOODS,
                            key3,
                            vo3.getGoods_id(),
                            "", null, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 给主页加载小标题赋值的ViewHolder
     */
    public class SubtitleViewHolder extends RecyclerView.ViewHolder {
        // 小标题文字和左右点和线
        public TextView subtitleText, leftPoint, leftLine, rightPoint, rightLine;

        /**
         * All five views are TextViews, including the dots and lines, which onBindViewHolder
         * styles only through setBackgroundResource.
         */
        public SubtitleViewHolder(View itemView) {
            super(itemView);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_home_subtitle);
            leftPoint = (TextView) itemView.findViewById(R.id.tv_left_point);
            leftLine = (TextView) itemView.findViewById(R.id.tv_left_line);
            rightPoint = (TextView) itemView.findViewById(R.id.tv_right_point);
            rightLine = (TextView) itemView.findViewById(R.id.tv_right_line);
        }
    }

    /**
     * 给首页限时促销部分赋值的ViewHolder
     */
    public class OnsalesViewHolder extends RecyclerView.ViewHolder {
        // 动态绑定的商品信息容器
        public LinearLayout galleryContainer;
        // 倒计时控件
        public TimeTextView countdownView;
        // 水平滚动ScrollView
        public ListenerHorizontalScrollView scrollView;

        /**
         * Looks up the countdown, the item container and the horizontal scroll view, then wires
         * three listeners: a tap on the time bar, touch release on the strip, and the scroll-stop
         * callbacks.
         */
        public OnsalesViewHolder(View itemView) {
            super(itemView);
            // The countdown view keeps running across rebinds. bindOnsales checks isRunning before
            // it sets new times, so this holder starts its countdown at most once while it stays
            // running.
            countdownView = (TimeTextView) itemView.findViewById(R.id.tv_onsales_time_left);
            galleryContainer = (LinearLayout) itemView.findViewById(R.id.id_gallery);
            scrollView = (ListenerHorizontalScrollView) itemView.findViewById(R.id.horizontal_srollview);
            // 给时间条添加点击事件
            itemView.findViewById(R.id.rl_onsales_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the promotion page with an empty key, the row's promid and the picture
                    // of item 0. The row's list therefore needs at least one item, or get(0)
                    // throws.
                    JumpUtils.jump2Activity(context, JumpUtils.TYPE_PROMOTION,
                            "", ((HomeOnsalesVo) homeTypes.get(OnsalesViewHolder.this.getAdapterPosition()).object).getPromid(),
                            homeTypes.get(OnsalesViewHolder.this.getAdapterPosition()).lists.get(0).getPicture(), null, true);
                }
            });

            // On finger release, startScrollCheck is asked to watch for the scroll to stop.
            // Returning false leaves the touch event to the scroll view, so normal scrolling still
            // works.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.startScrollCheck();
                    }
                    return false;
                }
            });

            // Only onScrollToEnd does anything. It is the only place, besides the time-bar click,
            // where the strip opens the promotion page.
            scrollView.setOnScrollStopListner(new ListenerHorizontalScrollView.OnScrollStopListener() {
                @Override
                public void onScrollToEnd() {
                    Log.d("test", "----onScrollToRightEdge");
                    // Starting from true, the first end-of-scroll only sets the flag to false. The
                    // second one jumps and sets it back to true, so jumps happen on the 2nd, 4th,
                    // 6th reach, counted across every timed-sale row because the flag is shared.
                    if (!autoJumpEnabled) {
                        JumpUtils.jump2Activity(context, JumpUtils.TYPE_PROMOTION,
                                "", ((HomeOnsalesVo) homeTypes.get(OnsalesViewHolder.this.getAdapterPosition()).object).getPromid(),
                                homeTypes.get(OnsalesViewHolder.this.getAdapterPosition()).lists.get(0).getPicture(), null, true);
                        autoJumpEnabled = true;
                    } else {
                        autoJumpEnabled = false;
                    }
                }

                // Left empty; reaching the middle or the start, or a stop anywhere else, has no
                // effect.
                @Override
                public void onScrollToMiddle() {

                }

                @Override
                public void onScrollStopped() {

                }

                @Override
                public void onReachStart() {

                }
            });
        }
    }

    /**
     * 给轮播ViewHolder赋轮播图片数据
     *
     * @param vos 图片数据源
     * @return 图片地址列表，数据源为空时返回null
     */
    public List<String> getPictureUrls(List<HomePicVo> vos) {
        // Returns null, not an empty list, for a null or empty input. The result is passed
        // straight to ConvenientBanner.setPages in bindBanner.
        List<String> images = null;
        if (vos != null && vos.size() > 0) {
            images = new ArrayList<>();
            // One URL per item, in list order, including null pictures. Page index i of the banner
            // therefore always matches item i of the list that onItemClick reads.
            for (int i = 0; i < vos.size(); i++) {
                images.add(vos.get(i).getPicture());
            }
        }
        return images;
    }

    /**
     * 给类似图片的控件绑定图片
     *
     * @param vo
     * @param img
     */
    private void loadHomePic(HomePicVo vo, ImageView img) {
        // A null view or item is skipped without error. The image rows in onBindViewHolder call
        // this once for each slot they fill.
        if (img != null && vo != null) {
            // Contype 1 loads getPicture and contype 2 loads getMove_img. Any other value loads
            // nothing, so the view keeps its earlier image. For example, an item with contype 3 in
            // a recycled row still shows the previous row's picture.
            if (vo.getContype() == 1) {
                ImageHelper.displayUrl(vo.getPicture(), img);
            } else if (vo.getContype() == 2) {
                ImageHelper.displayUrl(vo.getMove_img(), img);
            }
        }
    }

}
