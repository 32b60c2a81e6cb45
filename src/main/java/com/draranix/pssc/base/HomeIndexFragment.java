/*
 * Shows one category's home page as a swipe-to-refresh list built from a single JSON response.
 * loadHomepage sends a request for the current categoryId. The result comes back later on the main
 * thread as a HomepageCommodityEvent, which is handled only when its id matches. parseHomepage
 * turns that JSON into a flat list of typed HomepageBean rows and hands them to a freshly built
 * HomepageAdapter. The fragment stays registered with EventBus from onCreate to onDestroy, so
 * events reach it for its whole lifetime and not only while its view exists; an AccessTokenEvent
 * starts the same reload.
 */
package com.draranix.pssc.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.adapter.HomepageAdapter;
import com.draranix.pssc.domain.ActivitiesInfo;
import com.draranix.pssc.domain.GoodsInfo;
import com.draranix.pssc.domain.HomepageBean;
import com.draranix.pssc.event.AccessTokenEvent;
import com.draranix.pssc.event.HomepageCommodityEvent;
import com.draranix.pssc.fragment.IndexButtomFragment;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.request.SearchNavigationRequest2;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.MyFlashView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 */
public class HomeIndexFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private ArrayList<GoodsInfo> goodsList;

    /**
     * Rows given to the adapter, in display order: at most one banner row, then activity rows,
     * then calendar-sale rows, then goods rows. The list is cleared and rebuilt on every parse.
     */
    private List<HomepageBean> homepageItems;

    /**
     * Banner entries. The banner row stores this same list object, so clearing it at the start of
     * the next parse also empties that row's contents.
     */
    private List<ActivitiesInfo> activities;

    private HomepageAdapter homeAdapter;

    private Activity activity;

    /**
     * Set to true after the first successful parse and not reset anywhere in this class.
     */
    public boolean dataReady = false;

    /**
     * Bottom menu fragment taken from MainActivity in onCreate and passed to every adapter this
     * fragment builds.
     */
    public IndexButtomFragment bottomFragment;

    //分类标识
    public String categoryId = "1";

    /**
     * Hidden when a response has no banner entries; the null check lets parsing go on when no view
     * has been set here.
     */
    private MyFlashView flashView;

    private TextView titleView;

    /**
     * Header title, read from the "moduleName" argument and shown by initViews.
     */
    public String moduleName = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the back button and for onDestroyView, which both need the host after the view
        // is built.
        this.activity = activity;
    }

    /**
     * Returns a fragment without arguments, but onCreate reads "id" and "moduleName" from
     * getArguments, so the caller must set an arguments Bundle before the fragment is created.
     */
    public static HomeIndexFragment newInstance() {
        HomeIndexFragment fragment = new HomeIndexFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extra = getArguments();
        // This id selects which HomepageCommodityEvent this instance accepts. A value saved by
        // onSaveInstanceState replaces it later, in onActivityCreated.
        categoryId = extra.getString("id");
        moduleName = extra.getString("moduleName");
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        bottomFragment = ((MainActivity) getActivity()).getBottomMenuFragment();
        // Registered before the view exists, so the onEventMainThread handlers can receive events
        // at any point until onDestroy unregisters them.
        de.greenrobot.event.EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists are created here, before the view, so any parse after this point has somewhere
        // to write. Because this runs on every view creation, rows from an earlier view are
        // dropped.
        initLists();
        View view = inflater.inflate(R.layout.fragment_home_index, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up only here, after onCreateView has returned the inflated tree.
        initViews(view);
    }

    private void initLists() {
        goodsList = new ArrayList<>();
        homepageItems = new ArrayList<>();
        activities = new ArrayList<>();
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(moduleName);
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity is set in onAttach; the guard covers a click that arrives when no host
                // has been stored.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_fragment_index);
        refreshLayout.setColorSchemeResources(R.color.umeng_comm_lv_header_color2,
                R.color.umeng_comm_lv_header_color3, R.color.umeng_comm_lv_header_color4);
        // The refresh spinner comes to rest 130 pixels below the top edge instead of at the
        // default offset.
        refreshLayout.setProgressViewOffset(false, 0, 130);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_index);
        // The default vertical LinearLayoutManager stacks the home rows top to bottom.
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llManager);
        setRefreshListener();
    }

    private void setRefreshListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Returns true only when the whole response parses. Example: 2 lunbo entries, 1 liebiao entry,
     * no calendar_activity and 3 chanpin entries give 1 head row holding 2 banners, 1 activity row
     * and 3 goods rows, 5 rows in all.
     */
    private boolean parseHomepage(String json) {
        com.orhanobut.logger.Logger.d(json);
        // The lists are null only before onCreateView has run; returning false then means the
        // ready flag is not set.
        if (activities == null || homepageItems == null) {
            return false;
        }
        // Cleared first so a refresh replaces the old rows instead of appending to them.
        activities.clear();
        homepageItems.clear();
        try {
            JSONObject res = new JSONObject(json);
            //广告位
            if (res.has("lunbo") && res.getJSONArray("lunbo").length()>0) {
                // A single head row carries every banner entry through its list field, not one row
                // per banner.
                HomepageBean item = new HomepageBean();
                item.type = HomepageBean.VIEW_TYPE_HEAD;
                JSONArray lunbo = res.getJSONArray("lunbo");
                for (int i = 0; i < lunbo.length(); i++) {
                    JSONObject adbanner = lunbo.getJSONObject(i);
                    ActivitiesInfo activity = new ActivitiesInfo();
                    // Link and Name are optional, but the four keys read after them are required.
                    // A missing one throws JSONException, which aborts the whole parse.
                    if (adbanner.has("Link")) {
                        activity.Link = adbanner.getString("Link");
                    }
                    if (adbanner.has("Name")) {
                        activity.Name = adbanner.getString("Name");
                    }
                    activity.LinkPicture = adbanner.getString("LinkPicture");
                    activity.PromId = adbanner.getString("PromId");
                    activity.Is_Buy = adbanner.getString("Is_Buy");
                    activity.Is_Lottery = adbanner.getString("Is_Lottery");
                    activities.add(activity);
                }
                if (activities.size() > 0) {
                    item.list = activities;
                    homepageItems.add(item);
                }
            }else if (flashView != null) {
                flashView.setVisibility(View.GONE);
            }

            //活动列表
            if (res.has("liebiao") && !TextUtils.isEmpty(res.getString("liebiao"))) {
                // The has/isEmpty check accepts a server that sends an empty string instead of an
                // array. Any other non-array value makes getJSONArray throw.
                JSONArray liebiao = res.getJSONArray("liebiao");
                for (int j = 0; j < liebiao.length(); j++) {
                    JSONObject liebiaoObj = liebiao.getJSONObject(j);
                    // Each activity gets a row of its own, unlike the banners.
                    HomepageBean item = new HomepageBean();
                    ActivitiesInfo activity = new ActivitiesInfo();
                    activity.LinkPicture = liebiaoObj.getString("LinkPicture");
                    if (liebiaoObj.has("Link")) {
                        activity.Link = liebiaoObj.getString("Link");
                    }
                    activity.PromId = liebiaoObj.getString("PromId");
                    activity.Name = liebiaoObj.getString("Name");
                    activity.Tag = liebiaoObj.getString("Tag");
                    activity.BeginTime = liebiaoObj.getString("BeginTime");
                    activity.EndTime = liebiaoObj.getString("EndTime");
                    activity.Is_Buy = liebiaoObj.getString("Is_Buy");
                    item.type = HomepageBean.VIEW_TYPE_ACTIVITIES;
                    item.object = activity;
                    homepageItems.add(item);
                }
            }

            //限时购
            if (res.has("calendar_activity") && !TextUtils.isEmpty(res.getString("calendar_activity"))) {
                // Each calendar entry becomes one row whose ActivitiesInfo holds its own list of
                // goods.
                JSONArray calendarActivity = res.getJSONArray("calendar_activity");
                for (int k = 0; k < calendarActivity.length(); k++) {
                    HomepageBean item = new HomepageBean();
                    item.type = HomepageBean.VIEW_TYPE_CALENDAR;
                    JSONObject activityObj = calendarActivity.getJSONObject(k);

                    //活动商品列表
                    JSONArray list = activityObj.getJSONArray("list");
                    //包装活动对象
                    ActivitiesInfo activity = new ActivitiesInfo();
                    // Calendar entries use the lowercase keys begin_time and end_time, while
                    // liebiao entries use BeginTime and EndTime.
                    activity.LinkPicture = activityObj.getString("LinkPicture");
                    if (activityObj.has("Link")) {
                        activity.Link = activityObj.getString("Link");
                    }
                    activity.PromId = activityObj.getString("PromId");
                    activity.BeginTime = activityObj.getString("begin_time");
                    activity.EndTime = activityObj.getString("end_time");
                    activity.goodsList = new ArrayList<>();

                    //包装活动商品
                    for (int kk = 0; kk < list.length(); kk++) {
                        JSONObject goodsObj = list.getJSONObject(kk);
                        GoodsInfo commodity = new GoodsInfo();
                        commodity.goods_id = goodsObj.getString("goods_id");
                        commodity.promCode = goodsObj.getString("PromCode");
                        commodity.move_img = goodsObj.getString("move_img");
                        commodity.MobileHighPicture = goodsObj.getString("MobileHighPicture");
                        commodity.goods_name = goodsObj.getString("goods_name");
                        commodity.SellingPoint = goodsObj.getString("SellingPoint");
                        commodity.Promote_price = goodsObj.getString("Promote_price");
                        // yxNum is optional for calendar goods but required for chanpin goods.
                        if (goodsObj.has("yxNum")) {
                            commodity.yxNum = goodsObj.getString("yxNum");
                        }
                        commodity.Is_book = goodsObj.getString("Is_book");
                        activity.goodsList.add(commodity);
                    }

                    item.object = activity;
                    homepageItems.add(item);
                }
            }

            //商品列表
            if (res.has("chanpin") && !TextUtils.isEmpty(res.getString("chanpin"))) {
                JSONArray chanpin = res.getJSONArray("chanpin");
                // position is the index within chanpin, not within homepageItems. For example, the
                // third goods row gets position 2 even when banner and activity rows come before
                // it.
                for (int m = 0; m < chanpin.length(); m++) {
                    JSONObject commodityObj = chanpin.getJSONObject(m);
                    HomepageBean item = new HomepageBean();
                    GoodsInfo commodity = new GoodsInfo();
                    commodity.position = m;
                    commodity.goods_name = commodityObj.getString("goods_name");
                    // MobileHighPicture wins when it is present and non-empty; otherwise move_img
                    // is used. Either way the result is stored in move_img.
                    if (commodityObj.has("MobileHighPicture") && !TextUtils.isEmpty(commodityObj.getString("MobileHighPicture"))) {
                        commodity.move_img = commodityObj.getString("MobileHighPicture");
                    } else {
                        commodity.move_img = commodityObj.getString("move_img");
                    }
                    commodity.goods_id = commodityObj.getString("goods_id");
                    commodity.Shop_price = commodityObj.getString("Shop_price");
                    commodity.Promote_price = commodityObj.getString("Promote_price");
                    commodity.promCode = commodityObj.getString("PromCode");
                    commodity.SellingPoint = commodityObj.getString("SellingPoint");
                    commodity.yxNum = commodityObj.getString("yxNum");
                    commodity.Is_HaiTao = commodityObj.getString("Is_HaiTao");
                    commodity.Is_book = commodityObj.getString("Is_book");
                    commodity.SupplyMode = commodityObj.getString("SupplyMode");
                    commodity.Sellered = commodityObj.getString("Sellered");
                    commodity.LinkPicture = JsonUtil.getJSONString(commodityObj, "LinkPicture");
                    item.type = HomepageBean.VIEW_TYPE_GOODS;
                    item.object = commodity;
                    homepageItems.add(item);
                }
            }
            //数据解析完毕后，设置适配器
            bindAdapter();
        } catch (JSONException e) {
            // On failure the user sees a toast and the method returns false, so markDataReady is
            // skipped. The spinner is still stopped by the caller.
            e.printStackTrace();
            ShowUtil.showToast(UIUtils.getContext(), "异常错误，稍后重试.错误代码：10001");
            return false;
        }
        return true;
    }



    private void bindAdapter() {
        // A new adapter is built after every successful parse, wrapping the same homepageItems
        // list.
        homeAdapter = new HomepageAdapter(getActivity(), bottomFragment, homepageItems);
        recyclerView.setAdapter(homeAdapter);
    }

    private void markDataReady() {
        dataReady = true;
    }

    @Override
    public void onDestroyView() {
        // Stops the spinner so it is not left running when this view is torn down.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Hands goodsList to MainActivity under the key "CommodityData" before the view goes away.
        Bundle data = new Bundle();
        data.putSerializable("CommodityData", goodsList);
        ((MainActivity) activity).setSavedBundle(data);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // A pull gesture goes through the same request path as an AccessTokenEvent.
        loadHomepage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the category id is saved. The lists and moduleName are rebuilt from the arguments
        // and the next response.
        outState.putString("id", categoryId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, so a saved id overrides the "id" argument.
        if (savedInstanceState != null && savedInstanceState.containsKey("id")) {
            categoryId = savedInstanceState.getString("id");
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so no events are delivered after this point.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 加载首页数据
     */
    public void loadHomepage() {
        // Shows the spinner unless it is already showing. Before the view exists the layout is
        // null, but the request is still sent.
        if (refreshLayout != null && !refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);
        //发送加载首页请求
        SearchNavigationRequest2 homepageReq = new SearchNavigationRequest2(categoryId);
        // Nothing is returned here; the response comes back as a HomepageCommodityEvent handled
        // below.
        homepageReq.execute();
    }

    /**
     * 接收首页数据事件
     */
    public void onEventMainThread(HomepageCommodityEvent event) {
        // Every registered instance receives each event, so instances for other categories ignore
        // it by comparing ids.
        if (categoryId.equals(event.getId())) {
            String json = event.getJson();
            // The ready flag is set only when parsing succeeds, but the spinner is stopped either
            // way.
            if (parseHomepage(json)) {
                markDataReady();
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 刷新首页数据
     */
    public void onEventMainThread(AccessTokenEvent event) {
        // Any AccessTokenEvent triggers a full reload for this category.
        loadHomepage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing for the page name "IndexFragment", closed by onPageEnd in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart("IndexFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("IndexFragment");
    }
}
