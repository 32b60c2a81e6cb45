/*
 * Shows a product category screen: a toolbar titled by category, an optional promotional floor
 * pinned above a paged goods list, and three sort tabs for hot, sales and price. onCreate reads
 * the intent, then initToolbar, initData (find views, wire clicks and the scroll listener) and
 * initViews (adapter setup, then the default hot sort) run in that order. Every fetch goes through
 * requestGoods, whose sequence check passes only the newest response to handleResponse; that
 * rebuilds the floor through parseHomePics and addFloor and appends a page through parseGoodsList.
 * Sort taps clear goodsItems and restart at page one, and the load-more listener fetches later
 * pages while hasNextPage is "1". Clicks on floor views reach onClick by view id and jump through
 * JumpUtils using the homeFloor entry at the matching position.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.cyletix.recyclerview.HeaderFooterAdapter;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.WineGoodsAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.domain.GoodsInfo;
import com.draranix.pssc.domain.HomeTypeBean;
import com.draranix.pssc.entity.BasePager;
import com.draranix.pssc.entity.HomePicVo;
import com.draranix.pssc.holder.BannerImageHolder;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.GoodsListRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.ColorDividerDecoration;
import com.draranix.pssc.view.recycler.FooterState;
import com.draranix.pssc.callback.ItemClickListener;
import com.draranix.pssc.view.recycler.LoadMoreHelper;
import com.draranix.pssc.view.recycler.ScrollDistanceListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:葡萄酒主页
 */
public class HomeWineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Price sort codes sent to the server; sortByPrice flips between these two, while hot and
     * sales use "4" and "5".
     */
    private static final String ORDER_ASC = "1";
    private static final String ORDER_DESC = "2";
    /**
     * Container for the promotional floor; the scroll listener hides and shows it, and
     * handleResponse fills it.
     */
    private FrameLayout floorTopLayout;
    /**
     * Layout whose top margin is set to 8 dp while a floor is showing and to 0 when the floor is
     * hidden.
     */
    private LinearLayout floorContainer;
    private RecyclerView goodsList;
    private TextView hotTab;
    private TextView saleNumTab;
    private TextView priceTab;
    private View hotIndicator;
    private View saleIndicator;
    private View priceIndicator;
    /**
     * Shown once the accumulated scroll reaches half the screen height, hidden when it falls below
     * that again.
     */
    private ImageView toTopButton; // 回到顶部按钮
    /**
     * Wraps goodsAdapter so the list can carry a footer; this wrapper, not goodsAdapter, is the
     * adapter set on the RecyclerView.
     */
    private HeaderFooterAdapter headerAdapter;
    /**
     * Built over the same goodsItems list this class appends to, so notifyDataSetChanged is enough
     * to show a new page.
     */
    private WineGoodsAdapter goodsAdapter;
    // 是否从startActivity点击进入
    private boolean isEnterFromStart;
    // 上一次滚动时间
    private long lastScrollTime = 0;
    // 分页加载第几页
    private int pageIndex = 1;
    // 排序类型
    private String sortType;
    // 顶部浮动广告位数据源
    private HomeTypeBean homeFloor;
    // 商品列表数据
    private ArrayList<GoodsInfo> goodsItems;
    // 是否有下一页
    private String hasNextPage;
    // 数据加载对话框
    private Dialog loadingDialog = null;
    /**
     * Set true by requestGoods and false when a matching response arrives; load-more fires only
     * while this is false, which keeps a second page request from starting while one is pending.
     */
    private boolean isLoading = false;
    // 最新一次商品请求的序号，只处理与之匹配的响应
    private int requestSeq = 0;

    // 分类ID，72为葡萄酒
    private String typeId = "72"; // 默认为葡萄酒

    /**
     * Order matters: the layout must be set before any findViewById, and the intent must be read
     * before initToolbar picks a title from typeId. initData runs before initViews because the
     * default sort in initViews uses the indicators and the list found by initData. Whenever an
     * intent is present, typeId is replaced by its "type" extra; getStringExtra gives null when
     * that extra is absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_wine);
        if (getIntent() != null) {
            typeId = getIntent().getStringExtra("type");
            isEnterFromStart = getIntent().getBooleanExtra("isEnterFromStart", false);
        }
        initToolbar();
        initData();
        initViews();
    }

    /**
     * Reached only through the wrapper in requestGoods, so it handles just the response to the
     * latest request.
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        // Clears the loading flag and dialog first, so a failed parse still leaves paging and the
        // UI usable.
        public void handleResponse(String response) {
            isLoading = false;
            Log.i("net", response);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                // Both calls take the same response; only the flag passed differs, and the second
                // result is used for all parsing below.
                if (JsonUtil.getJSONObjectResult(response, false) != null) {
                    JSONObject result = JsonUtil.getJSONObjectResult(response, true);
                    // Only has("floor") is checked before access; org.json getJSONObject and
                    // getJSONArray throw JSONException on a missing key rather than returning
                    // null. A throw jumps to the catch and skips the product list as well.
                    if (result.has("floor") && result.getJSONObject("floor") != null &&
                            result.getJSONObject("floor").getJSONArray("list") != null &&
                            result.getJSONObject("floor").getJSONArray("list").length() > 0) {
                        // Only the first floor entry is used, even if the server sends several;
                        // its own "list" holds the pictures.
                        JSONObject floor = result.getJSONObject("floor").getJSONArray("list").getJSONObject(0);
                        JSONArray pictures = floor.getJSONArray("list");
                        // A floor whose picture list is empty leaves the top area exactly as it
                        // was, neither rebuilt nor hidden.
                        if (pictures != null && pictures.length() > 0) {
                            homeFloor = new HomeTypeBean();
                            homeFloor.type = floor.getInt("contype");
                            homeFloor.lists = parseHomePics(pictures);
                            // removeAllViews before addFloor keeps a single floor in the
                            // container; any response carrying floor pictures, later pages
                            // included, rebuilds it.
                            floorTopLayout.setVisibility(View.VISIBLE);
                            floorTopLayout.removeAllViews();
                            addFloor(floorTopLayout, homeFloor);
                        }
                    } else {
                        // A response without a "floor" key hides the top area, including responses
                        // for later pages.
                        floorTopLayout.setVisibility(View.GONE);
                    }
                    // getJSONObject throws if "productlist" is missing, which lands in the catch
                    // and leaves the list unchanged.
                    if (JsonUtil.getJSONPager(result.getJSONObject("productlist")) != null) {
                        BasePager pager = JsonUtil.getJSONPager(result.getJSONObject("productlist"));
                        hasNextPage = pager.getIsNextPage();
                        // Pages are appended, not replaced; the sort methods clear goodsItems
                        // before asking for page one, so the list builds up as page 1, 2, 3 in
                        // order.
                        goodsItems.addAll(parseGoodsList(pager.getList()));
                        goodsAdapter.notifyDataSetChanged();
                        // Any value other than "1", including null, is treated as the last page;
                        // the footer switches to the end state and the load-more listener stops
                        // asking.
                        if (!"1".equals(hasNextPage)) {
                            LoadMoreHelper.setFooterState(HomeWineActivity.this, goodsList, 10, FooterState.FooterType.TheEnd, null);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * 请求获取商品列表
     *
     * @param pageNumber 页数
     * @param typeId     分类ID（葡萄酒-72）
     * @param orderType  排序类型（热度-4，销量-5，价格-1或2）
     */
    private void requestGoods(int pageNumber, String typeId, String orderType) {
        // Setting this before the request goes out means a scroll arriving mid-request cannot
        // trigger a duplicate load.
        isLoading = true;
        // 请求时当前列表的底部显示正在加载
        LoadMoreHelper.setFooterState(this, goodsList, 10, FooterState.FooterType.Loading, null);
        // The dialog is shown only if it is not already up, so overlapping requests share one
        // dialog; it stays null until initViews creates it.
        if (loadingDialog != null && loadingDialog.isShowing() == false) {
            loadingDialog.show();
        }
        // Each call takes a new number, and the callback delivers only when its number is still
        // the latest. For example, the hot sort sends seq 1 and a price tap then sends seq 2; when
        // the hot response arrives, 1 does not equal 2 and it is dropped, so the list cleared for
        // price never receives hot items. A dropped response also leaves isLoading and the dialog
        // as they are; the latest response resets both.
        final int seq = ++requestSeq;
        GoodsListRequest request = new GoodsListRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (seq == requestSeq) {
                    responseListener.onResponse(response);
                }
            }
        }, "1", pageNumber + "", "10", typeId, orderType);
        request.execute();
    }

    /**
     * 解析商品列表
     */
    private List<GoodsInfo> parseGoodsList(JSONArray array) throws JSONException {
        List<GoodsInfo> list = new ArrayList<GoodsInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            GoodsInfo goodsInfo = new GoodsInfo();
            goodsInfo.goods_name = obj.getString("Goods_name");
            goodsInfo.goods_img = obj.getString("Goods_list_img");
            goodsInfo.goods_id = obj.getString("Goods_id");
            goodsInfo.Shop_price = obj.getString("Shop_price");
            goodsInfo.Promote_price = obj.getString("Price");
            goodsInfo.promCode = obj.getString("PromCode");
            goodsInfo.Is_book = obj.getString("Is_book");
            goodsInfo.SellingPoint = obj.getString("SellingPoint");
            goodsInfo.yxNum = obj.getString("Goods_number");
            goodsInfo.Is_HaiTao = obj.getString("Is_HaiTao");
            list.add(goodsInfo);
        }
        return list;
    }

    /**
     * 解析首页广告位数据并返回
     *
     * @param pictures 广告位数据
     * @return 广告位列表，数据为空时返回null
     */
    private List<HomePicVo> parseHomePics(JSONArray pictures) throws JSONException {
        List<HomePicVo> list = null;
        if (pictures != null && pictures.length() > 0) {
            list = new ArrayList<HomePicVo>();
            for (int k = 0; k < pictures.length(); k++) {
                HomePicVo picVo = new HomePicVo();
                JSONObject obj = pictures.getJSONObject(k);
                if (obj.has("contype")) {
                    picVo.setContype(obj.getInt("contype"));
                }
                if (obj.has("sort")) {
                    picVo.setSort(obj.getInt("sort"));
                }
                if (obj.has("yxnum")) {
                    picVo.setYxnum(obj.getString("yxnum"));
                }
                if (obj.has("picture")) {
                    picVo.setPicture(obj.getString("picture"));
                }
                if (obj.has("shop_price")) {
                    picVo.setShop_price(obj.getString("shop_price"));
                }
                if (obj.has("nameico")) {
                    picVo.setNameico(obj.getString("nameico"));
                }
                if (obj.has("name")) {
                    picVo.setName(obj.getString("name"));
                }
                if (obj.has("goods_id")) {
                    picVo.setGoods_id(obj.getString("goods_id"));
                }
                if (obj.has("goods_name")) {
                    picVo.setGoods_name(obj.getString("goods_name"));
                }
                if (obj.has("links")) {
                    picVo.setLinks(obj.getString("links"));
                }
                if (obj.has("move_img")) {
                    picVo.setMove_img(obj.getString("move_img"));
                }
                if (obj.has("promote_price")) {
                    picVo.setPromote_price(obj.getString("promote_price"));
                }
                if (obj.has("urltype")) {
                    picVo.setUrlType(obj.getInt("urltype"));
                }
                if (obj.has("sellered")) {
                    picVo.setSellered(obj.getString("sellered"));
                }
                if (obj.has("sellingpoint")) {
                    picVo.setSellingpoint(obj.getString("sellingpoint"));
                }
                if (obj.has("promid")) {
                    picVo.setPromid(obj.getString("promid"));
                }
                if (obj.has("promcode")) {
                    picVo.setPromcode(obj.getString("promcode"));
                }
                list.add(picVo);
            }
        }
        return list;
    }

    /**
     * 根据楼层类型加载广告位布局并添加到容器中
     *
     * @param rootContainer 将广告位添加到的容器
     * @param floor         广告位数据源
     */
    private void addFloor(ViewGroup rootContainer, HomeTypeBean floor) {
        final List<HomePicVo> pics = floor.lists;
        int contype = floor.type;
        switch (contype) {
            case 1:
                // 1+2广告位
                View plus_2 = getLayoutInflater().inflate(R.layout.adapter_item_home_1_plus_2, rootContainer, false);
                // The view is sized from the screen width together with a per-layout number pair,
                // here 750 and 412; the other layouts pass their own pairs.
                ImageUtils.setImageViewLayoutParams(plus_2, SystemUtils.getScreenWidth(), 750f, 412f);
                ImageView adpic_1plus2_1 = (ImageView) plus_2.findViewById(R.id.img_1plus2_1);
                ImageView adpic_1plus2_2 = (ImageView) plus_2.findViewById(R.id.img_1plus2_2);
                ImageView adpic_1plus2_3 = (ImageView) plus_2.findViewById(R.id.img_1plus2_3);
                adpic_1plus2_1.setOnClickListener(this);
                adpic_1plus2_2.setOnClickListener(this);
                adpic_1plus2_3.setOnClickListener(this);
                loadFloorImage(pics.get(0), adpic_1plus2_1);
                loadFloorImage(pics.get(1), adpic_1plus2_2);
                loadFloorImage(pics.get(2), adpic_1plus2_3);
                rootContainer.addView(plus_2);
                break;
            case 2:
                // 1+3广告位
                View plus_3 = getLayoutInflater().inflate(R.layout.adapter_item_home_1_plus_3, rootContainer, false);
                ImageUtils.setImageViewLayoutParams(plus_3, SystemUtils.getScreenWidth(), 360f, 209f);

                ImageView adpic_1plus3_1 = (ImageView) plus_3.findViewById(R.id.img_1plus3_1);
                ImageView adpic_1plus3_2 = (ImageView) plus_3.findViewById(R.id.img_1plus3_2);
                ImageView adpic_1plus3_3 = (ImageView) plus_3.findViewById(R.id.img_1plus3_3);
                ImageView adpic_1plus3_4 = (ImageView) plus_3.findViewById(R.id.img_1plus3_4);
                adpic_1plus3_1.setOnClickListener(this);
                adpic_1plus3_2.setOnClickListener(this);
                adpic_1plus3_3.setOnClickListener(this);
                adpic_1plus3_4.setOnClickListener(this);
                loadFloorImage(pics.get(0), adpic_1plus3_1);
                loadFloorImage(pics.get(1), adpic_1plus3_2);
                loadFloorImage(pics.get(2), adpic_1plus3_3);
                loadFloorImage(pics.get(3), adpic_1plus3_4);
                rootContainer.addView(plus_3);
                break;
            case 3:
                // banner 轮播广告位
                View barView = getLayoutInflater().inflate(R.layout.adapter_item_home_bar, rootContainer, false);
                ImageUtils.setImageViewLayoutParams(barView, SystemUtils.getScreenWidth(), 360f, 86f);

                ConvenientBanner convenientBanner = (ConvenientBanner) barView.findViewById(R.id.convenientBanner);
                convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerImageHolder>() {
                            @Override
                            public BannerImageHolder createHolder() {
                                return new BannerImageHolder();
                            }
                        },
                        extractPictureUrls(pics)).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(int scrollPosition) {
                        // The jump label depends on the URL type: H5 items pass their name, goods
                        // items pass their promotion code, and any other type passes an empty
                        // string.
                        String name = "";
                        // 广告位的type不同所使用的name不同
                        if (pics.get(scrollPosition).getUrlType() == JumpUtils.TYPE_H5) {
                            name = pics.get(scrollPosition).getName();
                        } else if (pics.get(scrollPosition).getUrlType() == JumpUtils.TYPE_GOODS) {
                            name = pics.get(scrollPosition).getPromcode();
                        }


                        // 广告位跳转
                        JumpUtils.jump2Activity(HomeWineActivity.this, pics.get(scrollPosition).getUrlType()
                                , name
                                , pics.get(scrollPosition).getLinks()
                                , pics.get(scrollPosition).getPicture(), null, false);
                    }
                });
                // Turning, paging and the dot indicator are enabled only with two or more
                // pictures, switching every 5000 ms; a single picture gets no dots and turning is
                // stopped.
                if (pics.size() > 1) {
                    convenientBanner.setManualPageable(true); // 可以手动翻页
                    convenientBanner.setPointViewVisible(true); // 可以自动翻页
                    // 图标指示器
                    convenientBanner.setPageIndicator(new int[]{
                            R.mipmap.navigation_drop_normal,
                            R.mipmap.navigation_drop_selected
                    });
                    // 设置翻页的时间间隔
                    convenientBanner.startTurning(5000L);

                } else {
                    convenientBanner.setPointViewVisible(false);// 禁止自动翻页
                    convenientBanner.stopTurning();
                }
                rootContainer.addView(barView);

                break;
            case 4:
                // 三个商品推荐位
                View goodsShow = getLayoutInflater().inflate(R.layout.adapter_item_goods_show, rootContainer, false);
                // 图片
                ImageView imgGoods1 = (ImageView) goodsShow.findViewById(R.id.img_goodspic_1);
                ImageView imgGoods2 = (ImageView) goodsShow.findViewById(R.id.img_goodspic_2);
                ImageView imgGoods3 = (ImageView) goodsShow.findViewById(R.id.img_goodspic_3);
                // 标题
                TextView tvGoodsname_1 = (TextView) goodsShow.findViewById(R.id.tv_goodsname_1);
                TextView tvGoodsname_2 = (TextView) goodsShow.findViewById(R.id.tv_goodsname_2);
                TextView tvGoodsname_3 = (TextView) goodsShow.findViewById(R.id.tv_goodsname_3);

                // 价格
                TextView tvGoodsprice_1 = (TextView) goodsShow.findViewById(R.id.tv_goodsprice_1);
                TextView tvGoodsprice_2 = (TextView) goodsShow.findViewById(R.id.tv_goodsprice_2);
                TextView tvGoodsprice_3 = (TextView) goodsShow.findViewById(R.id.tv_goodsprice_3);

                // The whole goods cell is the click target, not just the image; onClick maps cell
                // 1, 2 and 3 to list indexes 0, 1 and 2.
                goodsShow.findViewById(R.id.ll_goods_1).setOnClickListener(this);
                goodsShow.findViewById(R.id.ll_goods_2).setOnClickListener(this);
                goodsShow.findViewById(R.id.ll_goods_3).setOnClickListener(this);

                loadFloorImage(pics.get(0), imgGoods1);
                loadFloorImage(pics.get(1), imgGoods2);
                loadFloorImage(pics.get(2), imgGoods3);
                tvGoodsname_1.setText(pics.get(0).getGoods_name());
                tvGoodsname_2.setText(pics.get(1).getGoods_name());
                tvGoodsname_3.setText(pics.get(2).getGoods_name());
                // Goods cells show a price as the currency symbol string followed by the promote
                // price, unlike the image-only ad layouts.
                tvGoodsprice_1.setText(PSSCApplication.getAppInstance().getResources().getString(R.string.price_unit_symbol) + pics.get(0).getPromote_price());  // 价格1
                tvGoodsprice_2.setText(PSSCApplication.getAppInstance().getResources().getString(R.string.price_unit_symbol) + pics.get(1).getPromote_price());  // 价格2
                tvGoodsprice_3.setText(PSSCApplication.getAppInstance().getResources().getString(R.string.price_unit_symbol) + pics.get(2).getPromote_price()); // 价格3

                rootContainer.addView(goodsShow);
                break;
            case 5:
                // 横版2个广告位
                View horizontal2 = getLayoutInflater().inflate(R.layout.adapter_item_home_horizontal_2, rootContainer, false);
                ImageUtils.setImageViewLayoutParams(horizontal2, SystemUtils.getScreenWidth(), 360f, 130f);
                ImageView adpic_horizontal2_left = (ImageView) horizontal2.findViewById(R.id.img_horizontal2_left);
                ImageView adpic_horizontal2_right = (ImageView) horizontal2.findViewById(R.id.img_horizontal2_right);

                adpic_horizontal2_left.setOnClickListener(this);
                adpic_horizontal2_right.setOnClickListener(this);
                loadFloorImage(pics.get(0), adpic_horizontal2_left);
                loadFloorImage(pics.get(1), adpic_horizontal2_right);

                rootContainer.addView(horizontal2);
                break;
            case 6:
                // 横版3个广告位
                View horizontal3 = getLayoutInflater().inflate(R.layout.adapter_item_home_horizontal_3, rootContainer, false);
                ImageUtils.setImageViewLayoutParams(horizontal3, SystemUtils.getScreenWidth(), 360f, 154f);

                ImageView adpic_horizontal3_1 = (ImageView) horizontal3.findViewById(R.id.img_horizontal3_1);
                ImageView adpic_horizontal3_2 = (ImageView) horizontal3.findViewById(R.id.img_horizontal3_2);
                ImageView adpic_horizontal3_3 = (ImageView) horizontal3.findViewById(R.id.img_horizontal3_3);

                adpic_horizontal3_1.setOnClickListener(this);
                adpic_horizontal3_2.setOnClickListener(this);
                adpic_horizontal3_3.setOnClickListener(this);
                loadFloorImage(pics.get(0), adpic_horizontal3_1);
                loadFloorImage(pics.get(1), adpic_horizontal3_2);
                loadFloorImage(pics.get(2), adpic_horizontal3_3);

                rootContainer.addView(horizontal3);
                break;
            case 7:
                // 横版四个广告位
                View horizontal4 = getLayoutInflater().inflate(R.layout.adapter_item_home_horizontal_4, rootContainer, false);
                ImageUtils.setImageViewLayoutParams(horizontal4, SystemUtils.getScreenWidth(), 356f, 110f);
                ImageView adpic_horizontal4_1 = (ImageView) horizontal4.findViewById(R.id.img_horizontal4_1);
                ImageView adpic_horizontal4_2 = (ImageView) horizontal4.findViewById(R.id.img_horizontal4_2);
                ImageView adpic_horizontal4_3 = (ImageView) horizontal4.findViewById(R.id.img_horizontal4_3);
                ImageView adpic_horizontal4_4 = (ImageView) horizontal4.findViewById(R.id.img_horizontal4_4);

                adpic_horizontal4_1.setOnClickListener(this);
                adpic_horizontal4_2.setOnClickListener(this);
                adpic_horizontal4_3.setOnClickListener(this);
                adpic_horizontal4_4.setOnClickListener(this);
                loadFloorImage(pics.get(0), adpic_horizontal4_1);
                loadFloorImage(pics.get(1), adpic_horizontal4_2);
                loadFloorImage(pics.get(2), adpic_horizontal4_3);
                loadFloorImage(pics.get(3), adpic_horizontal4_4);

                rootContainer.addView(horizontal4);
                break;
            default:
                break;
        }
        // 增加广告之后调节上边距
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) floorContainer.getLayoutParams();
        params.setMargins(0, UIUtils.dip2px(8), 0, 0);
        floorContainer.setLayoutParams(params);
    }

    /**
     * The picture's own contype picks the image field: 1 loads picture, 2 loads move_img, and any
     * other value leaves the view empty. A null view or picture is skipped.
     */
    private void loadFloorImage(HomePicVo pic, ImageView view) {
        if (view != null && pic != null) {
            if (pic.getContype() == 1) {
                ImageHelper.displayUrl(pic.getPicture(), view);
            } else if (pic.getContype() == 2) {
                ImageHelper.displayUrl(pic.getMove_img(), view);
            }
        }
    }

    /**
     * 提取出图片的连接
     *
     * @return 图片链接地址集合
     */
    public List<String> extractPictureUrls(List<HomePicVo> homePicVos) {
        List<String> list = null;
        if (homePicVos != null && homePicVos.size() > 0) {
            list = new ArrayList<String>();
            for (int i = 0; i < homePicVos.size(); i++) {
                list.add(homePicVos.get(i).getPicture());
            }
        }
        return list;
    }

    @Override
    protected void initViews() {
        // The dialog must exist before sortByHot, because requestGoods shows it only when it is
        // non-null.
        loadingDialog = DialogUtil.getDialog(this);
        // Created before sortByHot, which clears it, and before the adapter, which shares this
        // same list instance.
        goodsItems = new ArrayList<GoodsInfo>();
        // Sends the first request, page 1 with sort type "4", before the adapter is attached; the
        // response arrives later and fills the shared list.
        sortByHot(); // 默认按照热度排序
        goodsAdapter = new WineGoodsAdapter(this, goodsItems);
        goodsAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // 点击item时候跳转到商品详情
                JumpUtils.jump2Activity(HomeWineActivity.this, JumpUtils.TYPE_GOODS, goodsItems.get(position).promCode, goodsItems.get(position).goods_id, "", null, false);
            }
        });
        headerAdapter = new HeaderFooterAdapter(goodsAdapter);
        goodsList.setAdapter(headerAdapter);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        goodsList.addItemDecoration(new ColorDividerDecoration(this, LinearLayoutManager.VERTICAL));
        // 设置滚动监听
        goodsList.addOnScrollListener(loadMoreListener);
    }

    @Override
    protected void initData() {
        // Only looks up views and attaches listeners; no data is loaded here, which is why
        // onCreate calls it before initViews.
        floorContainer = (LinearLayout) findViewById(R.id.group);
        floorTopLayout = (FrameLayout) findViewById(R.id.frame_top);
        hotTab = (TextView) findViewById(R.id.radiobutton_hot);
        saleNumTab = (TextView) findViewById(R.id.radiobutton_sale_num);
        priceTab = (TextView) findViewById(R.id.radiobutton_price);

        hotIndicator = findViewById(R.id.view_indicator1);
        saleIndicator = findViewById(R.id.view_indicator2);
        priceIndicator = findViewById(R.id.view_indicator3);

        goodsList = (RecyclerView) findViewById(R.id.list);
        toTopButton = (ImageView) findViewById(R.id.img_totop);

        toTopButton.setOnClickListener(this);
        hotTab.setOnClickListener(this);
        saleNumTab.setOnClickListener(this);
        priceTab.setOnClickListener(this);

        // 监听列表上下滑动显示或隐藏广告位，屏幕滑动一定距离时显示回到顶部图标
        goodsList.addOnScrollListener(new ScrollDistanceListener() {
            // 记录累积滚动的距离
            private float scrolledDistance = 0;

            @Override
            public void onScrollUp(int dy) {
                // Hides the button only when it is showing and the total has fallen below the
                // threshold, playing the exit animation.
                scrolledDistance += dy;
                if (toTopButton.getVisibility() == View.VISIBLE
                        && scrolledDistance < (SystemUtils.getScreenHeight() / 2)) {
                    toTopButton.setVisibility(View.GONE);
                    toTopButton.setAnimation(AnimationUtils.loadAnimation(HomeWineActivity.this, R.anim.anim_flow_top_out));
                }
            }

            @Override
            public void onScrollDown(int dy) {
                // The button appears once the total reaches the threshold; the floor is hidden
                // too, but not within 500 ms of the last floor change, so quick reversals do not
                // flicker it.
                scrolledDistance += dy;
                if (toTopButton.getVisibility() == View.GONE
                        && scrolledDistance >= (SystemUtils.getScreenHeight() / 2)) {
                    toTopButton.setVisibility(View.VISIBLE);
                }
                if (floorTopLayout.getVisibility() != View.GONE && !isInCooldown(500)) {
                    floorTopLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) floorContainer.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    floorContainer.setLayoutParams(params);
                    // Stamping the time here starts the cooldown that onShowHeader checks before
                    // bringing the floor back.
                    lastScrollTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onShowHeader(int position) {
                // The floor is shown again when the header becomes visible, subject to the same
                // 500 ms cooldown; the 8 dp margin comes back only if a floor was ever parsed.
                // Otherwise the container is made visible with no children and the margin stays 0.
                if (floorTopLayout.getVisibility() != View.VISIBLE && !isInCooldown(500)) {
                    floorTopLayout.setVisibility(View.VISIBLE);
                    if (homeFloor != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) floorContainer.getLayoutParams();
                        params.setMargins(0, UIUtils.dip2px(8), 0, 0);
                        floorContainer.setLayoutParams(params);
                    }
                    lastScrollTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onHideHeader(int position) {
                // Hides without the cooldown check and without updating lastScrollTime, so this
                // path always responds at once.
                if (floorTopLayout.getVisibility() == View.VISIBLE) {
                    floorTopLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) floorContainer.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    floorContainer.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * True while fewer than tick milliseconds have passed since lastScrollTime. For example, with
     * lastScrollTime at 1000, now at 1300 and a tick of 500, 300 < 500 gives true and the floor
     * toggle is skipped; at 1600 it gives false. The initial value 0 makes it false on the first
     * scroll.
     */
    private boolean isInCooldown(long tick) {
        return System.currentTimeMillis() - lastScrollTime < tick;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the three sort tabs, the to-top button, and every clickable view
        // that addFloor creates. The floor ids map to fixed homeFloor.lists indexes; those views
        // exist only after addFloor, which runs right after homeFloor is assigned. Ids not listed
        // fall through with no action.
        switch (v.getId()) {
            case R.id.radiobutton_hot:
                sortByHot();
                break;
            case R.id.radiobutton_sale_num:
                sortBySaleNum();
                break;
            case R.id.radiobutton_price:
                sortByPrice();
                break;
            case R.id.img_totop:
                // 返回顶部
                if (goodsList != null) {
                    // Jumps without animation; the scroll listener then updates the button and the
                    // floor from the resulting scroll.
                    goodsList.scrollToPosition(0);
                }
                break;
            case R.id.ll_goods_1:
                // 跳转到商品详情
                JumpUtils.jump2Activity(this, JumpUtils.TYPE_GOODS, homeFloor.lists.get(0).getPromcode(),
                        homeFloor.lists.get(0).getGoods_id(), "", null, false);

                break;
            case R.id.ll_goods_2:
                // 跳转到商品详情
                JumpUtils.jump2Activity(this, JumpUtils.TYPE_GOODS, homeFloor.lists.get(1).getPromcode(),
                        homeFloor.lists.get(1).getGoods_id(), "", null, false);

                break;
            case R.id.ll_goods_3:
                // 跳转到商品详情
                JumpUtils.jump2Activity(this, JumpUtils.TYPE_GOODS, homeFloor.lists.get(2).getPromcode(),
                        homeFloor.lists.get(2).getGoods_id(), "", null, false);

                break;
            case R.id.img_1plus2_1:
                // Ad images choose the jump label the same way as the banner: name for H5,
                // promotion code for goods, empty otherwise. The entry's links and picture are
                // passed along with it.
                String one = "";
                // 广告位的type不同所使用的name不同
                if (homeFloor.lists.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                    one = homeFloor.lists.get(0).getName();
                } else if (homeFloor.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                    one = homeFloor.lists.get(0).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(0).getUrlType()
                        , one
                        , homeFloor.lists.get(0).getLinks()
                        , homeFloor.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_1plus2_2:
                String two = "";
                if (homeFloor.lists.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                    two = homeFloor.lists.get(1).getName();
                } else if (homeFloor.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                    two = homeFloor.lists.get(1).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(1).getUrlType()
                        , two
                        , homeFloor.lists.get(1).getLinks()
                        , homeFloor.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_1plus2_3:
                String three = "";
                if (homeFloor.lists.get(2).getUrlType() == JumpUtils.TYPE_H5) {
                    three = homeFloor.lists.get(2).getName();
                } else if (homeFloor.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS) {
                    three = homeFloor.lists.get(2).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(2).getUrlType()
                        , three
                        , homeFloor.lists.get(2).getLinks()
                        , homeFloor.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_1plus3_1:
                String fore = "";
                if (homeFloor.lists.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                    fore = homeFloor.lists.get(0).getName();
                } else if (homeFloor.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                    fore = homeFloor.lists.get(0).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(0).getUrlType()
                        , fore
                        , homeFloor.lists.get(0).getLinks()
                        , homeFloor.lists.get(0).getPicture(), null, false);
                break;

            case R.id.img_1plus3_2:
                String fore2 = "";
                if (homeFloor.lists.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                    fore2 = homeFloor.lists.get(1).getName();
                } else if (homeFloor.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                    fore2 = homeFloor.lists.get(1).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(1).getUrlType()
                        , fore2
                        , homeFloor.lists.get(1).getLinks()
                        , homeFloor.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_1plus3_3:
                String fore3 = "";
                if (homeFloor.lists.get(2).getUrlType() == JumpUtils.TYPE_H5) {
                    fore3 = homeFloor.lists.get(2).getName();
                } else if (homeFloor.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS) {
                    fore3 = homeFloor.lists.get(2).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(2).getUrlType()
                        , fore3
                        , homeFloor.lists.get(2).getLinks()
                        , homeFloor.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_1plus3_4:
                String fore4 = "";
                if (homeFloor.lists.get(3).getUrlType() == JumpUtils.TYPE_H5) {
                    fore4 = homeFloor.lists.get(3).getName();
                } else if (homeFloor.lists.get(3).getUrlType() == JumpUtils.TYPE_GOODS) {
                    fore4 = homeFloor.lists.get(3).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(3).getUrlType()
                        , fore4
                        , homeFloor.lists.get(3).getLinks()
                        , homeFloor.lists.get(3).getPicture(), null, false);
                break;
            case R.id.img_horizontal2_left:
                String horizontal2left = "";
                if (homeFloor.lists.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                    horizontal2left = homeFloor.lists.get(0).getName();
                } else if (homeFloor.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                    horizontal2left = homeFloor.lists.get(0).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(0).getUrlType()
                        , horizontal2left
                        , homeFloor.lists.get(0).getLinks()
                        , homeFloor.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_horizontal2_right:
                String right = "";
                if (homeFloor.lists.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                    right = homeFloor.lists.get(1).getName();
                } else if (homeFloor.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                    right = homeFloor.lists.get(1).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(1).getUrlType()
                        , right
                        , homeFloor.lists.get(1).getLinks()
                        , homeFloor.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_horizontal3_1:
                String horizontal3_1 = "";
                if (homeFloor.lists.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                    horizontal3_1 = homeFloor.lists.get(0).getName();
                } else if (homeFloor.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                    horizontal3_1 = homeFloor.lists.get(0).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(0).getUrlType()
                        , horizontal3_1
                        , homeFloor.lists.get(0).getLinks()
                        , homeFloor.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_horizontal3_2:
                String horizontal3_2 = "";
                if (homeFloor.lists.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                    horizontal3_2 = homeFloor.lists.get(1).getName();
                } else if (homeFloor.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                    horizontal3_2 = homeFloor.lists.get(1).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(1).getUrlType()
                        , horizontal3_2
                        , homeFloor.lists.get(1).getLinks()
                        , homeFloor.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_horizontal3_3:
                String horizontal3_3 = "";
                if (homeFloor.lists.get(2).getUrlType() == JumpUtils.TYPE_H5) {
                    horizontal3_3 = homeFloor.lists.get(2).getName();
                } else if (homeFloor.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS) {
                    horizontal3_3 = homeFloor.lists.get(2).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(2).getUrlType()
                        , horizontal3_3
                        , homeFloor.lists.get(2).getLinks()
                        , homeFloor.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_1:
                String horizontal4_1 = "";
                if (homeFloor.lists.get(0).getUrlType() == JumpUtils.TYPE_H5) {
                    horizontal4_1 = homeFloor.lists.get(0).getName();
                } else if (homeFloor.lists.get(0).getUrlType() == JumpUtils.TYPE_GOODS) {
                    horizontal4_1 = homeFloor.lists.get(0).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(0).getUrlType()
                        , horizontal4_1
                        , homeFloor.lists.get(0).getLinks()
                        , homeFloor.lists.get(0).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_2:
                String horizontal4_2 = "";
                if (homeFloor.lists.get(1).getUrlType() == JumpUtils.TYPE_H5) {
                    horizontal4_2 = homeFloor.lists.get(1).getName();
                } else if (homeFloor.lists.get(1).getUrlType() == JumpUtils.TYPE_GOODS) {
                    horizontal4_2 = homeFloor.lists.get(1).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(1).getUrlType()
                        , horizontal4_2
                        , homeFloor.lists.get(1).getLinks()
                        , homeFloor.lists.get(1).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_3:
                String horizontal4_3 = "";
                if (homeFloor.lists.get(2).getUrlType() == JumpUtils.TYPE_H5) {
                    horizontal4_3 = homeFloor.lists.get(2).getName();
                } else if (homeFloor.lists.get(2).getUrlType() == JumpUtils.TYPE_GOODS) {
                    horizontal4_3 = homeFloor.lists.get(2).getPromcode();
                }

                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(2).getUrlType()
                        , horizontal4_3
                        , homeFloor.lists.get(2).getLinks()
                        , homeFloor.lists.get(2).getPicture(), null, false);
                break;
            case R.id.img_horizontal4_4:
                String horizontal4_4 = "";
                if (homeFloor.lists.get(3).getUrlType() == JumpUtils.TYPE_H5) {
                    horizontal4_4 = homeFloor.lists.get(3).getName();
                } else if (homeFloor.lists.get(3).getUrlType() == JumpUtils.TYPE_GOODS) {
                    horizontal4_4 = homeFloor.lists.get(3).getPromcode();
                }
                // 广告位跳转
                JumpUtils.jump2Activity(HomeWineActivity.this, homeFloor.lists.get(3).getUrlType()
                        , horizontal4_4
                        , homeFloor.lists.get(3).getLinks()
                        , homeFloor.lists.get(3).getPicture(), null, false);
                break;
        }
    }

    /**
     * 按热度排序
     */
    private void sortByHot() {
        // Marks the hot tab and resets the price icon to its neutral image, since leaving the
        // price sort ends the ascending or descending state.
        hotIndicator.setVisibility(View.VISIBLE);
        saleIndicator.setVisibility(View.INVISIBLE);
        priceIndicator.setVisibility(View.INVISIBLE);
        // 价格按钮初始化
        Drawable drawable = getResources().getDrawable(
                R.drawable.search_list_title_price_draw1);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        priceTab.setCompoundDrawables(null, null, drawable, null);


        // 热度是4
        sortType = "4";
        // Clearing and resetting the page before the request makes the new sort start from page
        // one; the sequence check drops any response still pending for the old sort.
        goodsItems.clear();
        pageIndex = 1;
        requestGoods(pageIndex, typeId, sortType);
    }

    /**
     * 按销量排序
     */
    private void sortBySaleNum() {
        hotIndicator.setVisibility(View.INVISIBLE);
        saleIndicator.setVisibility(View.VISIBLE);
        priceIndicator.setVisibility(View.INVISIBLE);
        // 价格按钮初始化
        Drawable drawable = getResources().getDrawable(
                R.drawable.search_list_title_price_draw1);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        priceTab.setCompoundDrawables(null, null, drawable, null);

        // 销量是5
        sortType = "5";
        goodsItems.clear();
        pageIndex = 1;
        requestGoods(pageIndex, typeId, sortType);
    }

    /**
     * 按价格排序
     */
    private void sortByPrice() {
        hotIndicator.setVisibility(View.INVISIBLE);
        saleIndicator.setVisibility(View.INVISIBLE);
        priceIndicator.setVisibility(View.VISIBLE);
        // Flips the price direction on each tap: "1" becomes "2" with the descending icon, "2"
        // becomes "1" with the ascending icon, and any other value (hot "4" or sales "5") starts
        // at "1". Tapping price three times from the hot sort sends "1", then "2", then "1".
        // sortType is never null here because sortByHot runs in initViews before any tab can be
        // tapped.
        if (sortType.equals(ORDER_ASC)) {
            sortType = ORDER_DESC;
            Drawable drawable = getResources().getDrawable(
                    R.drawable.search_list_title_price_draw3);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            priceTab.setCompoundDrawables(null, null, drawable, null);
        } else if (sortType.equals(ORDER_DESC)) {
            sortType = ORDER_ASC;
            Drawable drawable = getResources().getDrawable(
                    R.drawable.search_list_title_price_draw2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            priceTab.setCompoundDrawables(null, null, drawable, null);
        } else {
            sortType = ORDER_ASC;
            Drawable drawable = getResources().getDrawable(
                    R.drawable.search_list_title_price_draw2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            priceTab.setCompoundDrawables(null, null, drawable, null);
        }
        goodsItems.clear();
        pageIndex = 1;
        requestGoods(pageIndex, typeId, sortType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载菜单的布局文件到 app bar中
        getMenuInflater().inflate(R.menu.menu_wine, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow mirrors the back key: when opened from the start flow it
            // opens the activity registered for this action string before finishing, otherwise it
            // just finishes.
            case android.R.id.home:
                if (isEnterFromStart) {
                    Intent backIntent = new Intent();
                    backIntent.setAction("com.draranix.pssc.activity.MainActivity");
                    startActivity(backIntent);
                    finish();
                } else {
                    finish();
                }
                break;
            // Sets the static AppConfig.mainTab to 2 before starting MainActivity, then closes
            // this screen.
            case R.id.menu_addcart:
                Intent intent = new Intent(this, MainActivity.class);
                AppConfig.mainTab = 2;
                startActivity(intent);
                finish();
                break;
            case R.id.menu_search:
                // 搜索功能
                Intent searchItent = new Intent(this, SearchCommodityActivity.class);
                startActivity(searchItent);
                break;
            default:
                // Unhandled items go to the superclass, whose result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * 初始化ToolBar
     */
    @Override
    protected void initToolbar() {
        // The support action bar exists only after setSupportActionBar, so the title and up arrow
        // are set after it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 设置左边的返回键可用
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Only the exact string "72" gets the wine title; any other value, null included, gets the
        // other title.
        if ("72".equals(typeId)) {
            // 葡萄酒
            actionBar.setTitle(R.string.wine);
        } else {
            actionBar.setTitle(R.string.peer);
        }
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event, where the repeat count is 0; repeats from a held key
        // go to the superclass. From the start flow it opens the main action, finishes and
        // consumes the key; otherwise default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isEnterFromStart) {
                Intent backIntent = new Intent();
                backIntent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(backIntent);
                finish();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加滚动监听，调用requestGoods方法请求下一页
     */
    private com.cyletix.recyclerview.LoadMoreScrollListener loadMoreListener = new com.cyletix.recyclerview.LoadMoreScrollListener() {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);

            // Loads only when no request is pending and the last page said more exist. For
            // example, after page 2 returns with hasNextPage "1", pageIndex becomes 3 and page 3
            // is requested; before the first response hasNextPage is null, so nothing loads.
            if (isLoading == false && "1".equals(hasNextPage)) {
                pageIndex++;
                requestGoods(pageIndex, typeId, sortType);
            }

        }
    };
}
