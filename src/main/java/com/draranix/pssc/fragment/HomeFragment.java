/*
 * Builds the home screen as one RecyclerView whose rows come from a flat list of typed entries,
 * filled either from a cached copy of the last server response or from a fresh network request.
 * loadData runs on every resume, restores the cache first and goes to the network only when the
 * cache is missing, flagged for update or older than five minutes. A successful response is parsed
 * by parseHomeData into homeTypeList, which HomeAdapter shares, and is then saved back to the
 * cache as a raw string. Scrolling fades in the title bar and toggles a back-to-top button, and a
 * tabbed pager in a separate view shows two recommendation lists.
 */
package com.draranix.pssc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.CallCenterActivity;
import com.draranix.pssc.activity.MsgListActivity;
import com.draranix.pssc.activity.SearchCommodityActivity;
import com.draranix.pssc.adapter.HomeAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.domain.HomeTypeBean;
import com.draranix.pssc.entity.CacheVo;
import com.draranix.pssc.entity.HomeOnsalesVo;
import com.draranix.pssc.entity.HomePicVo;
import com.draranix.pssc.entity.HomeRecommendVo;
import com.draranix.pssc.fragment.base.ActionBarFragment;
import com.draranix.pssc.request.SearchNavigationRequest;
import com.draranix.pssc.util.ACache;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.view.NoSrollViewPager;
import com.draranix.pssc.view.decoration.DividerItemDecoration2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 首页主页面
 */
public class HomeFragment extends ActionBarFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final long DELAY_MILLIS = 5000;
    /**
     * 推荐商品每行高度(dp)
     */
    private static final int RECOMMEND_ITEM_HEIGHT_DP = 262;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;//下拉刷新
    /**
     * 数据Adapter
     */
    private HomeAdapter homeAdapter;
    /**
     * 客服图标
     */
    private ImageView customerServiceView;
    /**
     * 导航栏下方阴影
     */
    private View titleShadow;
    /**
     * tab layout viewpager adapter
     */
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    /**
     * 导航栏背景
     */
    private View titleBackground;

    private ImageView toTopView;
    private TextView messageNumView;
    private ImageView messageView;
    /**
     * True from the moment a request is executed until its response arrives or the view is
     * destroyed; fetchFromNetwork checks it so that only one request runs at a time.
     */
    private boolean isLoading;
    /**
     * The section lists are created once in initLists and reused: each parse clears and refills
     * them, and the row entries in homeTypeList point at these same instances.
     */
    private List<HomePicVo> bannerList;
    private List<HomePicVo> columnList;
    private List<HomeTypeBean> homeTypeList;
    private List<HomePicVo> promotionList;
    private List<HomeRecommendVo> wineRecommendList;
    private List<HomeRecommendVo> beerRecommendList;
    /**
     * Inflated once in initViews and holds the recommendation tabs and pager; setupTabLayout hands
     * it to the adapter each time recommendations are parsed.
     */
    private View footerView;
    private NoSrollViewPager recommendPager;
    private SmartTabLayout recommendTabLayout;
    /**
     * Created lazily on the first network fetch and then reused for later fetches; onDestroyView
     * cancels it and sets it to null.
     */
    private SearchNavigationRequest homeRequest;//首页

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists must exist before initViews, because the adapter built there keeps a reference
        // to homeTypeList rather than a copy of its contents.
        initLists();
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen shows cached data right away and
        // refetches only if the staleness rules in loadData allow it.
        loadData();
    }

    /**
     * 读取数据
     */
    private void loadData() {
        // The whole home payload lives under one cache key as a CacheVo that holds the raw
        // response string, its save time and an update flag.
        ACache aCache = ACache.get(PSSCApplication.getAppInstance());
        CacheVo cacheVo = (CacheVo) aCache.getAsObject("key_homepage_cache");
        if (cacheVo != null) {
            restoreFromCache(cacheVo.values);
            long current = System.currentTimeMillis();
            // Fresh data is requested when the cache is flagged or older than 300000 ms; for
            // example, a copy saved 240000 ms ago with the flag false is only restored, while one
            // saved 400000 ms ago is restored and then refetched.
            if (cacheVo.isNeedToUpdate || current - cacheVo.lastModifyTime > 5 * 60 * 1000) {
                //5分钟起才进行刷新
                fetchFromNetwork();
            }
        } else {
            fetchFromNetwork();
        }
    }

    /**
     * 从缓存恢复数据
     */
    private void restoreFromCache(String values) {
        // Re-parses the exact response string that the network listener stored, so the cache path
        // and the network path build the rows through the same parser.
        Log.d("test", "get data from cache");
        JSONObject object = JsonUtil.getJSONObjectResult(values, false);
        parseHomeData(object);
        // parseHomeData only rewrites homeTypeList, so the adapter must be told to redraw
        // afterwards.
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化数据
     */
    private void initLists() {
        // These lists live as long as the fragment; nothing here replaces them again, and parsing
        // only clears and refills them.
        bannerList = new ArrayList<HomePicVo>();
        columnList = new ArrayList<HomePicVo>();
        promotionList = new ArrayList<HomePicVo>();
        wineRecommendList = new ArrayList<HomeRecommendVo>();
        beerRecommendList = new ArrayList<HomeRecommendVo>();
        homeTypeList = new ArrayList<>();
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initViews(View view) {
        // Finds the title bar and its icons, wires the click and refresh listeners, and builds the
        // list, its scroll behaviour and the recommendation footer.
        titleShadow = view.findViewById(R.id.title_shadow);//导航栏下分割线
        titleBackground = view.findViewById(R.id.title_bg);//导航栏背景
        customerServiceView = ((ImageView) view.findViewById(R.id.img_customer_service));//客服
        messageView = ((ImageView) view.findViewById(R.id.iv_message));//消息
        toTopView = (ImageView) view.findViewById(R.id.img_totop);
        toTopView.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        /*导航栏搜索框*/
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        view.findViewById(R.id.rl_accumulate).setOnClickListener(this);
        view.findViewById(R.id.rl_message).setOnClickListener(this);
        messageNumView = ((TextView) view.findViewById(R.id.tv_message_num));//消息数量

        refreshLayout = ((SwipeRefreshLayout) view.findViewById(R.id.refresh_layout));
        refreshLayout.setOnRefreshListener(this);
        // Moves the refresh spinner's end position down to 150 px so it is drawn below the
        // overlaid title bar.
        refreshLayout.setProgressViewOffset(false, 0, 150);
        refreshLayout.setColorSchemeResources(R.color.umeng_comm_lv_header_color2,
                R.color.umeng_comm_lv_header_color3,
                R.color.umeng_comm_lv_header_color4);

        recyclerView = ((RecyclerView) view.findViewById(R.id.recyclerview_homepage_content));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The scroll offset is kept inside this listener because RecyclerView reports only
        // per-event deltas through dy.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private float scrollY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sums every dy since the listener was attached; scrollToPosition(0) from the
                // back-to-top button also reports its jump through this callback.
                scrollY += dy;//像素
                // 根据滑动距离设置导航栏背景透明度
                if (scrollY >= SystemUtils.getWidthDpi()) {
                    // Once the offset reaches SystemUtils.getWidthDpi() the title bar is fully
                    // opaque, so the dark icons replace the light ones and the shadow is hidden.
                    com.nineoldandroids.view.ViewHelper.setAlpha(titleBackground, 1);
                    customerServiceView.setImageResource(R.mipmap.home_customer_service_2);
                    messageView.setImageResource(R.mipmap.ic_message_new_black);
                    titleShadow.setVisibility(View.GONE);
                } else {
                    // Below the threshold the opacity grows linearly with the offset; with a
                    // threshold of 360 and a scroll of 180 the alpha is 0.5.
                    float v = scrollY / SystemUtils.getWidthDpi();
                    com.nineoldandroids.view.ViewHelper.setAlpha(titleBackground, v);
                    customerServiceView.setImageResource(R.mipmap.home_customer_service);
                    messageView.setImageResource(R.mipmap.ic_message_new);
                    titleShadow.setVisibility(View.VISIBLE);
                }
                // The current visibility is checked so the button only changes state when the
                // offset crosses one screen height, not on every scroll event.
                if (toTopView.getVisibility() == View.GONE && scrollY >= SystemUtils.getScreenHeight()) {//滑动到一屏
                    toTopView.setVisibility(View.VISIBLE);
                } else if (toTopView.getVisibility() == View.VISIBLE && scrollY < SystemUtils.getScreenHeight()) {
                    toTopView.setVisibility(View.GONE);
                    // The exit animation is attached only when the button hides; the show path has
                    // none.
                    toTopView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flow_top_out));
                }
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration2(getActivity(), 1));
        // The adapter receives homeTypeList itself, so each later clear and refill in
        // parseHomeData is what it renders after notifyDataSetChanged.
        homeAdapter = new HomeAdapter(getActivity(), homeTypeList);
        recyclerView.setAdapter(homeAdapter);

        // Inflated against the RecyclerView for its layout params but not attached (false); the
        // adapter receives it later through setHeaderView.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_home_footer, recyclerView, false);
        recommendPager = (NoSrollViewPager) footerView.findViewById(R.id.viewpager);
        // Must be set before setupTabLayout gives the pager its adapter.
        recommendPager.setNoSroll(true);
        recommendTabLayout = ((SmartTabLayout) footerView.findViewById(R.id.vp_tab));

        //消息数量
        if (AppConfig.getCurrentUser() != null && AppConfig.getCurrentUser().getMes_num() > 0) {
            // The message badge is read from the current user only when the view is created, so a
            // change in the count shows only after the view is rebuilt.
            messageNumView.setVisibility(View.VISIBLE);
            messageNumView.setText(AppConfig.getCurrentUser().getMes_num() + "");
        } else {
            messageNumView.setVisibility(View.GONE);
        }
    }

    /**
     * 从当前网络获取数据
     */
    private void fetchFromNetwork() {
        Log.d("test", "get data from network");
        // While a request is pending, any further call is ignored, including pull-to-refresh and
        // onResume. isLoading is cleared in the response listener and in onDestroyView.
        if (!isLoading) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            // The request is built and set up once with the shared listener; later refreshes call
            // execute on the same object.
            if (homeRequest == null) {
                homeRequest = new SearchNavigationRequest(responseListener);
                homeRequest.setup();
            }
            // The flag is set before execute so that any call made before the response arrives
            // returns without doing anything.
            isLoading = true;
            homeRequest.execute();
        }
    }

    /**
     * Handles a successful response: it stops the spinner, clears the loading flag and then
     * parses, renders and caches the result.
     */
    private com.android.volley.Response.Listener<String> responseListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            com.orhanobut.logger.Logger.i("net:" + response);
            // refreshLayout is set to null in onDestroyView, so this check skips the spinner when
            // the response arrives after the view is gone.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            isLoading = false;
            JSONObject object = JsonUtil.getJSONObjectResult(response, true);
            // If the body cannot be turned into an object, the rows shown and the cache are left
            // as they were; only the spinner and the flag are reset.
            if (object != null) {
                parseHomeData(object);
                homeAdapter.notifyDataSetChanged();
                ACache aCache = ACache.get(PSSCApplication.getAppInstance());
                // The raw response string is stored rather than the parsed rows, with the current
                // time and the update flag false, so the next loadData counts the five-minute
                // window from this moment.
                aCache.put("key_homepage_cache", new CacheVo(response, System.currentTimeMillis(), false));
            }
        }
    };

    /**
     * 将服务器数据解析为{@link HomeTypeBean}列表，再赋值给 homeTypeList
     *
     * @param object 服务器返回的数据
     */
    private void parseHomeData(JSONObject object) {
        // The row list is emptied first, so a JSONException part way through leaves only the
        // sections added before it, not the old rows.
        homeTypeList.clear();
        JSONArray jsonArray_Banner = null;
        JSONArray jsonArray_Column = null;
        JSONArray jsonArray_Promotion = null;
        JSONArray jsonArray_floor = null;
        JSONArray jsonArray_recommend = null;
        // Defaults to empty, so when the server sends no title the recommendation block starts
        // with a divider row instead of a subtitle.
        String floor_names = "";//推荐标题
        try {
            if (object.has("banner")) {//顶级轮播
                jsonArray_Banner = object.getJSONArray("banner");
            }
            if (object.has("column")) {//栏目
                jsonArray_Column = object.getJSONArray("column");
            }
            if (object.has("promotion")) {//限时抢购
                jsonArray_Promotion = object.getJSONArray("promotion");
            }
            if (object.has("floor")) {//floor列表
                jsonArray_floor = object.getJSONArray("floor");
            }
            if (object.has("recommend")) {//推荐
                jsonArray_recommend = object.getJSONArray("recommend");
            }
            if (object.has("Floor_names")) {//推荐标题
                floor_names = object.getString("Floor_names");
            }
            /*1，banner*/

            bannerList.clear();
            // Banner rows are added only when the array has at least one element, because
            // parsePicList returns null for a missing or empty array.
            if (parsePicList(jsonArray_Banner) != null) {
                bannerList.addAll(parsePicList(jsonArray_Banner));
                HomeTypeBean homeTypeBean = new HomeTypeBean();
                homeTypeBean.type = HomeTypeBean.ADAPTER_ITEM_LUNBO;
                homeTypeBean.lists = bannerList;
                homeTypeList.add(homeTypeBean);
            }
            /*2，分类*/
            columnList.clear();
            if (parsePicList(jsonArray_Column) != null) {
                columnList.addAll(parsePicList(jsonArray_Column));
                HomeTypeBean homeTypeBean = new HomeTypeBean();
                homeTypeBean.type = HomeTypeBean.ADAPTER_ITEM_PART;
                homeTypeBean.lists = columnList;
                // The first element of columnback, parsed as a picture, is attached to the column
                // row as its extra object; an empty or missing columnback leaves that object
                // unset.
                if (object.has("columnback") && object.getJSONArray("columnback") != null && object.getJSONArray("columnback").length() > 0) {
                    homeTypeBean.object = parsePicList(object.getJSONArray("columnback")).get(0);
                }
                homeTypeList.add(homeTypeBean);
            }

            /*3，抢购 promotion*/
            if (jsonArray_Promotion != null && jsonArray_Promotion.length() > 0) {
                // Only the first promotion entry is read, and its row is added only if its list
                // has at least one picture.
                HomeTypeBean homeTypeBean = new HomeTypeBean();
                homeTypeBean.type = HomeTypeBean.ADAPTER_ITEM_ONSALES;

                HomeOnsalesVo vo = new HomeOnsalesVo();
                JSONObject jsonObject = jsonArray_Promotion.getJSONObject(0);
                // A promotion entry without list throws a JSONException here, which ends parsing
                // and drops this section and every section after it.
                JSONArray jsonArray_list = jsonObject.getJSONArray("list");
                if (jsonObject.has("begintime")) {
                    vo.setBegintime((String) jsonObject.get("begintime"));
                }
                if (jsonObject.has("count")) {
                    vo.setCount(jsonObject.getInt("count"));
                }
                if (jsonObject.has("endtime")) {
                    vo.setEndtime(jsonObject.getString("endtime"));
                }
                if (jsonObject.has("promcode")) {
                    vo.setPromCode(jsonObject.getString("promcode"));
                }
                if (jsonObject.has("promname")) {
                    vo.setPromName(jsonObject.getString("promname"));
                }
                if (jsonObject.has("promid")) {
                    vo.setPromid(jsonObject.getString("promid"));
                }
                if (jsonObject.has("currenttime")) {
                    vo.setCurrenttime(jsonObject.getLong("currenttime"));
                }
                homeTypeBean.object = vo;

                // promotionList is cleared only inside this branch, where a non-empty promotion
                // array has been received.
                promotionList.clear();
                if (parsePicList(jsonArray_list) != null) {
                    promotionList.addAll(parsePicList(jsonArray_list));
                    homeTypeBean.lists = promotionList;
                    homeTypeList.add(homeTypeBean);
                }
            }

            /*4,floor*/
            for (int i = 0; jsonArray_floor != null && i < jsonArray_floor.length(); i++) {
                // Each floor adds a title row, or a plain divider when floorname is empty, then
                // one row per item, each followed by a thin line row.
                JSONObject jsonObject = jsonArray_floor.getJSONObject(i);
                // getJSONArray and getString throw on a missing list or floorname, which ends the
                // whole parse at that floor.
                JSONArray jsonArray_list = jsonObject.getJSONArray("list");
                //楼层
                if (!TextUtils.isEmpty(jsonObject.getString("floorname"))) {
                    HomeTypeBean homeTypeBean = new HomeTypeBean();
                    homeTypeBean.type = HomeTypeBean.ADAPTER_ITEM_SUBTITLE;
                    homeTypeBean.object = jsonObject.getString("floorname");
                    homeTypeList.add(homeTypeBean);
                } else {
                    HomeTypeBean homeTypeBean = new HomeTypeBean();
                    homeTypeBean.type = HomeTypeBean.ADAPTEr_ITEM_DELIVER;
                    homeTypeList.add(homeTypeBean);
                }

                //一个楼层
                for (int index = 0; jsonArray_list != null && index < jsonArray_list.length(); index++) {
                    // Each item becomes its own row, and its type comes straight from the server's
                    // contype value.
                    JSONObject itemObject = jsonArray_list.getJSONObject(index);

                    if (jsonObject != null) {
                        HomeTypeBean homeTypeBean = new HomeTypeBean();
                        // If contype is missing, the bean keeps whatever default type HomeTypeBean
                        // gives it.
                        if (itemObject.has("contype")) {
                            homeTypeBean.type = itemObject.getInt("contype");
                        }
                        JSONArray itemList = itemObject.getJSONArray("list");
                        if (parsePicList(itemList) != null) {
                            // Unlike the fixed sections, floor rows get a new list from each call,
                            // so two floor rows never share a list instance.
                            homeTypeBean.lists = parsePicList(itemList);
                        }
                        homeTypeList.add(homeTypeBean);

                        // The line row is added after every item, including the last one in a
                        // floor.
                        HomeTypeBean lineDivider = new HomeTypeBean();
                        lineDivider.type = HomeTypeBean.ADAPTER_ITEM_LINE_DELIVER;
                        homeTypeList.add(lineDivider);
                    }
                }

            }
            /*5.recommend*/
            wineRecommendList.clear();
            // Both recommendation lists are cleared even when no recommend array arrives, so any
            // pager built earlier is left holding empty lists.
            beerRecommendList.clear();
            if (jsonArray_recommend != null && jsonArray_recommend.length() > 0) {
                //推荐
                if (!TextUtils.isEmpty(floor_names)) {
                    HomeTypeBean homeTypeBean = new HomeTypeBean();
                    homeTypeBean.type = HomeTypeBean.ADAPTER_ITEM_SUBTITLE;
                    homeTypeBean.object = floor_names;
                    homeTypeList.add(homeTypeBean);
                } else {
                    HomeTypeBean homeTypeBean = new HomeTypeBean();
                    homeTypeBean.type = HomeTypeBean.ADAPTEr_ITEM_DELIVER;
                    homeTypeList.add(homeTypeBean);
                }
                // Entries are sorted by goodstype: 72 feeds the first tab's list and 203 the
                // second's; any other value is skipped, and several entries of the same type are
                // appended together.
                for (int index = 0; jsonArray_recommend != null && index < jsonArray_recommend.length(); index++) {
                    JSONObject jsonObject = jsonArray_recommend.getJSONObject(index);
                    if (jsonObject.has("goodstype")) {
                        //72 表示葡萄酒
                        if (jsonObject.getInt("goodstype") == 72) {
                            if (jsonObject.has("list")) {
                                // parseRecommendList returns null for an empty list, which the
                                // check below skips.
                                List<HomeRecommendVo> wines = parseRecommendList(jsonObject.getJSONArray("list"));
                                if (wines != null) {
                                    wineRecommendList.addAll(wines);
                                }
                            }
                            //203 表示啤酒
                        } else if (jsonObject.getInt("goodstype") == 203) {
                            if (jsonObject.has("list")) {
                                List<HomeRecommendVo> beers = parseRecommendList(jsonObject.getJSONArray("list"));
                                if (beers != null) {
                                    beerRecommendList.addAll(beers);
                                }
                            }
                        }

                    }

                }
                // The pager adapter is rebuilt from the freshly filled lists before the footer row
                // is added, so the footer view is always ready when its row appears.
                setupTabLayout();
                HomeTypeBean homeTypeBean = new HomeTypeBean();
                homeTypeBean.type = HomeTypeBean.ADAPTER_ITEM_FOOTER;
                homeTypeList.add(homeTypeBean);
            }

        } catch (JSONException e) {
            // A parse error is only logged; the rows built up to that point stay in homeTypeList
            // and the caller still redraws.
            e.printStackTrace();
        }
    }

    /**
     * 解析推荐商品列表，数组为空时返回null
     */
    private List<HomeRecommendVo> parseRecommendList(JSONArray jsonArray_recommend) throws JSONException {
        // Returns null, not an empty list, for a missing or empty array; every field is optional
        // and set only when its key is present.
        List<HomeRecommendVo> homeRecommendVoList = null;
        if (jsonArray_recommend != null && jsonArray_recommend.length() > 0) {
            homeRecommendVoList = new ArrayList<>();
            for (int i = 0; i < jsonArray_recommend.length(); i++) {
                HomeRecommendVo homeRecommendVo = new HomeRecommendVo();
                JSONObject jsonObject = jsonArray_recommend.getJSONObject(i);
                if (jsonObject.has("promote_price")) {
                    homeRecommendVo.setPromote_price(jsonObject.getString("promote_price"));
                }
                if (jsonObject.has("move_img")) {
                    homeRecommendVo.setMove_img(jsonObject.getString("move_img"));
                }
                if (jsonObject.has("goods_name")) {
                    homeRecommendVo.setGoods_name(jsonObject.getString("goods_name"));
                }
                if (jsonObject.has("goods_id")) {
                    homeRecommendVo.setGoods_id(jsonObject.getString("goods_id"));
                }
                if (jsonObject.has("isabuy")) {
                    homeRecommendVo.setIsabuy(jsonObject.getInt("isabuy"));
                }
                if (jsonObject.has("isaward")) {
                    homeRecommendVo.setIsaward(jsonObject.getInt("isaward"));
                }
                if (jsonObject.has("isbook")) {
                    homeRecommendVo.setIsbook(jsonObject.getInt("isbook"));
                }
                if (jsonObject.has("ishot")) {
                    homeRecommendVo.setIshot(jsonObject.getInt("ishot"));
                }
                if (jsonObject.has("sellered")) {
                    homeRecommendVo.setSellered(jsonObject.getString("sellered"));
                }
                if (jsonObject.has("sellingpoint")) {
                    homeRecommendVo.setSellingpoint(jsonObject.getString("sellingpoint"));
                }
                if (jsonObject.has("shop_price")) {
                    homeRecommendVo.setShop_price(jsonObject.getString("shop_price"));
                }
                if (jsonObject.has("sort")) {
                    homeRecommendVo.setSort(jsonObject.getInt("sort"));
                }
                if (jsonObject.has("yxnum")) {
                    // yxnum is read as text first, so an empty string leaves the count unset
                    // instead of making getInt throw.
                    if (!TextUtils.isEmpty(jsonObject.getString("yxnum"))) {
                        homeRecommendVo.setYxnum(jsonObject.getInt("yxnum"));
                    }
                }
                if (jsonObject.has("ispromote")) {
                    homeRecommendVo.setIspromote(jsonObject.getInt("ispromote"));
                }
                if (jsonObject.has("isnew")) {
                    homeRecommendVo.setIsnew(jsonObject.getInt("isnew"));
                }
                if (jsonObject.has("promcode")) {
                    homeRecommendVo.setPromcode(jsonObject.getString("promcode"));
                }
                if (jsonObject.has("promid")) {
                    homeRecommendVo.setPromid(jsonObject.getString("promid"));
                }
                homeRecommendVoList.add(homeRecommendVo);
            }
        }
        return homeRecommendVoList;
    }

    /**
     * 解析图片数据列表，数组为空时返回null
     */
    private List<HomePicVo> parsePicList(JSONArray jsonArray) throws JSONException {
        // Returns null for a missing or empty array, and callers use that to decide whether a
        // section gets a row; keys that are absent leave their fields at the HomePicVo defaults.
        List<HomePicVo> picList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            picList = new ArrayList<HomePicVo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                HomePicVo homePicVo = new HomePicVo();
                JSONObject picObject = jsonArray.getJSONObject(i);
                if (picObject.has("contype")) {
                    homePicVo.setContype(picObject.getInt("contype"));
                }
                if (picObject.has("sort")) {
                    homePicVo.setSort(picObject.getInt("sort"));
                }
                if (picObject.has("yxnum")) {
                    homePicVo.setYxnum(picObject.getString("yxnum"));
                }
                if (picObject.has("picture")) {
                    homePicVo.setPicture(picObject.getString("picture"));
                }
                if (picObject.has("shop_price")) {
                    homePicVo.setShop_price(picObject.getString("shop_price"));
                }
                if (picObject.has("nameico")) {
                    homePicVo.setNameico(picObject.getString("nameico"));
                }
                if (picObject.has("name")) {
                    homePicVo.setName(picObject.getString("name"));
                }
                if (picObject.has("goods_id")) {
                    homePicVo.setGoods_id(picObject.getString("goods_id"));
                }
                if (picObject.has("goods_name")) {
                    homePicVo.setGoods_name(picObject.getString("goods_name"));
                }
                if (picObject.has("links")) {
                    homePicVo.setLinks(picObject.getString("links"));
                }
                if (picObject.has("move_img")) {
                    homePicVo.setMove_img(picObject.getString("move_img"));
                }
                if (picObject.has("promote_price")) {
                    homePicVo.setPromote_price(picObject.getString("promote_price"));
                }
                if (picObject.has("urltype")) {
                    homePicVo.setUrlType(picObject.getInt("urltype"));
                }
                if (picObject.has("sellered")) {
                    homePicVo.setSellered(picObject.getString("sellered"));
                }
                if (picObject.has("sellingpoint")) {
                    homePicVo.setSellingpoint(picObject.getString("sellingpoint"));
                }
                if (picObject.has("promid")) {
                    homePicVo.setPromid(picObject.getString("promid"));
                }
                if (picObject.has("promcode")) {
                    homePicVo.setPromcode(picObject.getString("promcode"));
                }
                picList.add(homePicVo);
            }

        }
        return picList;
    }

    /**
     * 设置TabLayout的标题
     */
    private void setupTabLayout() {
        /*动态添加高度*/
        ViewGroup.LayoutParams layoutParams = recommendPager.getLayoutParams();
        // Items are laid out two per row, so the height is the row count, rounded up, times 262 dp
        // in pixels; 5 items give 5/2+1 = 3 rows, 4 give 2, and 0 gives height 0.
        if (wineRecommendList.size() % 2 == 0) {
            layoutParams.height = (wineRecommendList.size() / 2) * TypeUtil.dip2px(getActivity(), RECOMMEND_ITEM_HEIGHT_DP);
        } else {
            layoutParams.height = (wineRecommendList.size() / 2 + 1) * TypeUtil.dip2px(getActivity(), RECOMMEND_ITEM_HEIGHT_DP);
        }
        recommendPager.setLayoutParams(layoutParams);

        // Both tabs use RecommendFragment and differ only in the list passed in their arguments
        // under the recommendLists key.
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems.Creator creator = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems.with(getActivity());
        Bundle bundle = new Bundle();
        bundle.putSerializable("recommendLists", (Serializable) wineRecommendList);
        creator.add("葡萄酒", RecommendFragment.class, bundle);
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("recommendLists", (Serializable) beerRecommendList);
        creator.add("啤酒", RecommendFragment.class, bundle2);

        // The child fragment manager is used because these pages are nested inside this fragment,
        // and a new adapter is made on every parse so the pages show the current lists.
        pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        recommendPager.setAdapter(pagerAdapter);
        recommendTabLayout.setViewPager(recommendPager);
        recommendTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // The pager height is sized for one list at a time, so tapping a tab recomputes it
                // from that tab's list with the same rounding rule used for the first tab.
                if (position == 0) {
                    ViewGroup.LayoutParams layoutParams = recommendPager.getLayoutParams();
                    if (wineRecommendList.size() % 2 == 0) {
                        layoutParams.height = (wineRecommendList.size() / 2) * TypeUtil.dip2px(getActivity(), RECOMMEND_ITEM_HEIGHT_DP);
                    } else {
                        layoutParams.height = (wineRecommendList.size() / 2 + 1) * TypeUtil.dip2px(getActivity(), RECOMMEND_ITEM_HEIGHT_DP);
                    }
                    recommendPager.setLayoutParams(layoutParams);
                } else if (position == 1) {
                    ViewGroup.LayoutParams layoutParams = recommendPager.getLayoutParams();
                    if (beerRecommendList.size() % 2 == 0) {
                        layoutParams.height = (beerRecommendList.size() / 2) * TypeUtil.dip2px(getActivity(), RECOMMEND_ITEM_HEIGHT_DP);
                    } else {
                        layoutParams.height = (beerRecommendList.size() / 2 + 1) * TypeUtil.dip2px(getActivity(), RECOMMEND_ITEM_HEIGHT_DP);
                    }
                    recommendPager.setLayoutParams(layoutParams);
                }
            }
        });
        // The footer view is given to the adapter again after every rebuild of the pager.
        homeAdapter.setHeaderView(footerView);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always goes to the network, bypassing the cache age check; it is
        // ignored while a request is still pending.
        fetchFromNetwork();
    }

    @Override
    public void onClick(View v) {
        // Messages and customer service require a logged-in user and open the login screen
        // otherwise; search and back-to-top work for anyone.
        switch (v.getId()) {
            case R.id.rl_message:
                if (AppConfig.getCurrentUser() == null) {
                    openLoginActivity();
                } else {
                    MsgListActivity.start(getHostActivity());
                }
                break;
            case R.id.img_totop:
                if (recyclerView != null) {
                    // Jumps without animation; the resulting scroll event updates the title bar
                    // and hides this button.
                    recyclerView.scrollToPosition(0);
                }
                break;
            case R.id.tv_search:
                startActivity(new Intent(getHostActivity(), SearchCommodityActivity.class));
                break;
            case R.id.img_customer_service:
                if (AppConfig.getCurrentUser() == null) {
                    openLoginActivity();
                } else {
                    startActivity(new Intent(getHostActivity(), CallCenterActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void openLoginActivity() {
        Intent intent = new Intent();
        // The login screen is opened by an implicit intent action instead of an explicit class.
        intent.setAction("com.draranix.pssc.activity.newLoginActivity");
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the request and clearing the flag lets a recreated view start a new fetch on
        // its next resume.
        if (homeRequest != null) {
            homeRequest.cancel();
            homeRequest = null;
            isLoading = false;
        }
        if (refreshLayout != null) {
            // The listener is removed and the field set to null, so the response listener's null
            // check skips spinner updates once the view is gone.
            refreshLayout.setOnRefreshListener(null);
            refreshLayout = null;
        }
    }

}
