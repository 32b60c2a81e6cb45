/*
 * Shows a scrollable page of promotions and products loaded from a search-navigation endpoint.
 * loadData builds a signed request from configureType, a timestamp and the current access token
 * id, and reuses that request on later loads. The static ResponseHandler checks the reply code and
 * hands the result to parseHomeData, which flattens the JSON sections into one list of typed
 * HomepageBean rows shared with the adapter. Pull-to-refresh and AccessTokenEvent both lead to
 * loadData; the event first drops the cached request. onDestroyView cancels the request and nulls
 * the lists and views, so a late response is dropped and onRefresh rebuilds the lists.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.adapter.HomepageAdapter2;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.ActivitiesInfo;
import com.draranix.pssc.domain.GoodsInfo;
import com.draranix.pssc.domain.HomepageBean;
import com.draranix.pssc.domain.SpecialActivity;
import com.draranix.pssc.event.AccessTokenEvent;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.MyFlashView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh listener and as the click listener for the back button.
 */
public class WineFragment extends BaseFragment implements SwipeRefreshLayout
        .OnRefreshListener, View.OnClickListener {
    /**
     * Argument keys read in onCreate; the value stored under ARG_ID becomes configureType.
     */
    private static final String ARG_ID = "id";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_ACT_ID = "act_id";

    /**
     * The token id is appended each time the request is built.
     */
    private static final String SEARCH_NAVIGATION_URL = "https://api.shop.example/index.php/Common/GetSearchNavigation/";

    /**
     * Sent as the configuretype request parameter. "1" is used only when the fragment has no
     * arguments; if arguments exist but lack ARG_ID, Bundle.getString returns null and replaces
     * it.
     */
    private String configureType = "1";
    private String param1;
    private String param2Value;
    /**
     * notifyListener forwards only while this is non-null, and onDetach clears it.
     */
    private FragmentListener listener;
    /**
     * Carousel view taken from the adapter after each rebind; its auto-scroll is stopped in
     * onPause and started in onResume.
     */
    private MyFlashView flashView;
    /**
     * Fetched from the host MainActivity in initData and passed to the adapter.
     */
    public IndexButtomFragment indexBottomFragment;

    /*数据相关*/
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to the adapter, so parseHomeData clears and refills it in
     * place rather than replacing it.
     */
    private List<HomepageBean> homepageList;
    private HomepageAdapter2 adapter;
    private ResponseHandler responseHandler;

    /**
     * Cached between loads; null means the next loadData builds a new request with a fresh
     * timestamp and token id.
     */
    private CustomRequest2 request;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Carousel entries; the list is reused as the list of the single head row.
     */
    private List<ActivitiesInfo> activitiesList;
    private boolean destroyed;


    /**
     * param1 becomes the configure type sent with the request; param2 is only stored.
     */
    public static WineFragment newInstance(String param1, String param2) {
        WineFragment fragment = new WineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    public WineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy rather than per view, so token events
        // still arrive while the view is torn down and rebuilt.
        de.greenrobot.event.EventBus.getDefault().register(this);
        destroyed = false;
        if (getArguments() != null) {
            configureType = getArguments().getString(ARG_ID);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
        // initData casts the host to MainActivity, so this fragment may only be attached to that
        // activity.
        initData();
    }

    private void initData() {
        responseHandler = new ResponseHandler(this);
        activitiesList = new ArrayList<>();
        homepageList = new ArrayList<>();
        //获取到这个页面加载地底部菜单的实例
        indexBottomFragment = ((MainActivity) getActivity()).getBottomMenuFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wine_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // The refresh spinner travels from 0 to 150 pixels below the top of the layout.
        refreshLayout.setProgressViewOffset(false, 0, 150);
        refreshLayout.setColorSchemeResources(R.color.umeng_comm_lv_header_color2, R.color.umeng_comm_lv_header_color3, R.color.umeng_comm_lv_header_color4);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_fragment_wine_content);
        layoutManager = new LinearLayoutManager(UIUtils.getContext());
        //设置线性布局，默认是垂直线性布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //返回键
        View ivBack = view.findViewById(R.id.fl_back);
        ivBack.setOnClickListener(this);
    }

    /**
     * The request is built only when none exists, so its params, including the timestamp, stay
     * fixed and later calls run the same request again.
     */
    public void loadData() {
        if (request == null) {
            // The token id is fixed into the URL and the timestamp into the params at build time;
            // later calls reuse both until the request is set to null.
            request = new CustomRequest2(buildParams(), responseHandler, SEARCH_NAVIGATION_URL + AppConfig.accessTokenId);
            // Marks the request for signing by CustomRequest2.
            request.setShouldSign(true);
        }
        request.execute();
    }

    private Map<String, String> buildParams() {
        // MapUtils seeds the map from the current time in milliseconds before the page-specific
        // keys are added.
        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("companytype", "0");
        map.put("configuretype", configureType);
        map.put("is_new", "1");
        return map;
    }

    public void notifyListener(Uri uri) {
        if (listener != null) {
            listener.onInteraction(uri);
        }
    }

    /**
     * Stored on attach so the back button can call onBackPressed on it.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onRefresh() {
        // homepageList is null only after onDestroyView, so a refresh then recreates both lists
        // and the handler before loading.
        if (homepageList == null) {
            initData();
        }
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (flashView != null) {
            flashView.stopAutoScroll();
        }
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flashView != null) {
            // The spinner is shown here only when a carousel view exists and the row list has been
            // released.
            if (homepageList == null) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
            flashView.startAutoScroll();
        }
        StatService.onResume(this);


    }


    private void startLoginActivity() {
        Intent intent = new Intent();
        // Starts the login screen through an implicit intent action rather than a class reference.
        intent.setAction("com.draranix.pssc.activity.newLoginActivity");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.fl_back:
                // activity is null only before onAttach has run.
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
        }
    }

    public interface FragmentListener {
        public void onInteraction(Uri uri);
    }


    /**
     * Being static, it holds no implicit reference to the fragment; the weak reference lets the
     * fragment be collected while a request is pending, and such a response is then ignored.
     */
    private static class ResponseHandler implements com.android.volley.Response.Listener {

        WeakReference<WineFragment> fragmentRef;

        public ResponseHandler(WineFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void handleResponse(String response) {
            WineFragment fragment = fragmentRef.get();
            if (fragment != null) {
                com.orhanobut.logger.Logger.d(response);
                if (fragment.refreshLayout != null) {
                    // The spinner is stopped before parsing, so it also stops on error codes and
                    // malformed JSON.
                    fragment.refreshLayout.setRefreshing(false);
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Code 0 parses "result"; code 100 is ignored silently; any other code shows
                    // the server's "message". For example, code 5 with message "busy" shows the
                    // toast "busy".
                    if (object.getInt("code") == 0) {
                        fragment.parseHomeData(object.getString("result"));
                    } else if (object.getInt("code") != 100) {
                        ShowUtil.showToast(UIUtils.getContext(), object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Error code 10002 marks a reply that is not valid JSON, as opposed to 10001
                    // from parseHomeData for a result body that cannot be read.
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error) + "错误代码：10002");
                }
            }
        }


        @Override
        public void onResponse(Object response) {
            // The response arrives as Object and is cast to String, which assumes CustomRequest2
            // delivers text.
            handleResponse((String) response);
        }
    }

    private void parseHomeData(String result) {
        // Both lists are null after onDestroyView, so a response arriving then is dropped;
        // clearing before a rebuild keeps a refresh from duplicating rows.
        if (activitiesList != null && homepageList != null) {
            activitiesList.clear();
            homepageList.clear();
        } else {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Row order follows parse order: carousel (type 4), fast activities (type 2), special
            // activities (type 3), list entries (type 0), then products (type 1).
            if (jsonObject.has("lunbo") && jsonObject.getJSONArray("lunbo").length() > 0) {
                // One head row carries the whole carousel list instead of one row per slide.
                HomepageBean bean = new HomepageBean();
                bean.type = HomepageBean.VIEW_TYPE_HEAD;
                JSONArray JSONArrayActivity = jsonObject.getJSONArray("lunbo");
                for (int i = 0; i < JSONArrayActivity.length(); i++) {
                    JSONObject object = JSONArrayActivity.getJSONObject(i);
                    ActivitiesInfo activitiesInfo = new ActivitiesInfo();
                    if (object.has("Link")) {
                        activitiesInfo.Link = object.getString("Link");
                    }
                    if (object.has("Name")) {
                        activitiesInfo.Name = object.getString("Name");
                    }
                    // getString throws JSONException when a key is absent, which aborts the whole
                    // parse; only Link and Name are optional here.
                    activitiesInfo.LinkPicture = object.getString("LinkPicture");
                    activitiesInfo.PromId = object.getString("PromId");
                    activitiesInfo.Is_Buy = object.getString("Is_Buy");
                    activitiesInfo.Is_Lottery = object.getString("Is_Lottery");
                    activitiesList.add(activitiesInfo);
                }
                bean.list = activitiesList;
                homepageList.add(bean);
            } else {
                // With no carousel data, the carousel left from an earlier load is hidden.
                if (flashView != null)
                    flashView.setVisibility(View.GONE);
            }
            // The emptiness check skips the section when the server sends an empty string instead
            // of an array, before getJSONArray would throw.
            if (jsonObject.has("fast_activity") && !TextUtils.isEmpty(jsonObject.getString("fast_activity"))) {
                JSONArray fastArray = jsonObject.getJSONArray("fast_activity");
                ArrayList<ActivitiesInfo> fastActivityList = new ArrayList<>();
                for (int i = 0; i < fastArray.length(); i++) {
                    JSONObject fast = fastArray.getJSONObject(i);
                    ActivitiesInfo info = new ActivitiesInfo();
                    info.LinkPicture = fast.getString("LinkPicture");
                    if (fast.has("Link")) {
                        info.Link = fast.getString("Link");
                    }
                    info.PromId = fast.getString("PromId");
                    info.Name = fast.getString("Name");
                    fastActivityList.add(info);
                }
                // A single fast-activity row holds all entries, added only when there is at least
                // one.
                if (fastArray.length() > 0) {
                    HomepageBean bean = new HomepageBean();
                    bean.type = HomepageBean.VIEW_TYPE_FAST;
                    bean.object = fastActivityList;
                    homepageList.add(bean);
                }

            }
            if (jsonObject.has("special_activity") && !TextUtils.isEmpty(jsonObject.getString("special_activity"))) {
                //有特殊活动的数据
                JSONArray additional = jsonObject.getJSONArray("special_activity");
                // One row per special activity; every field is optional, so a missing key leaves
                // that field unset instead of failing.
                for (int i = 0; i < additional.length(); i++) {
                    JSONObject special = additional.getJSONObject(i);
                    HomepageBean bean = new HomepageBean();
                    SpecialActivity specialActivity = new SpecialActivity();
                    if (special.has("Act_id")) {
                        specialActivity.Act_id = special.getString("Act_id");
                    }
                    if (special.has("Act_image")) {
                        specialActivity.Act_image = special.getString("Act_image");
                    }
                    if (special.has("Act_name")) {
                        specialActivity.Act_name = special.getString("Act_name");
                    }
                    if (special.has("Tar_id")) {
                        specialActivity.Tar_id = special.getString("Tar_id");
                    }
                    bean.type = HomepageBean.VIEW_TYPE_SPECIAL;
                    bean.object = specialActivity;
                    homepageList.add(bean);
                }
            }
            if (jsonObject.has("liebiao") && !TextUtils.isEmpty(jsonObject.getString("liebiao"))) {
                JSONArray listArray = jsonObject.getJSONArray("liebiao");
                // One row per list entry; all fields except Link are required.
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject jsonObject1 = listArray.getJSONObject(i);
                    HomepageBean bean = new HomepageBean();
                    ActivitiesInfo info = new ActivitiesInfo();
                    info.LinkPicture = jsonObject1.getString("LinkPicture");
                    if (jsonObject1.has("Link")) {
                        info.Link = jsonObject1.getString("Link");
                    }
                    info.PromId = jsonObject1.getString("PromId");
                    info.Name = jsonObject1.getString("Name");
                    info.Tag = jsonObject1.getString("Tag");
                    info.BeginTime = jsonObject1.getString("BeginTime");
                    info.EndTime = jsonObject1.getString("EndTime");
                    info.Is_Buy = jsonObject1.getString("Is_Buy");
                    bean.type = HomepageBean.VIEW_TYPE_ACTIVITIES;
                    bean.object = info;
                    homepageList.add(bean);
                }
            }
            if (jsonObject.has("chanpin") && !TextUtils.isEmpty(jsonObject.getString("chanpin"))) {
                JSONArray goodArray = jsonObject.getJSONArray("chanpin");
                for (int i = 0; i < goodArray.length(); i++) {
                    JSONObject goodObj = goodArray.getJSONObject(i);
                    HomepageBean bean = new HomepageBean();
                    GoodsInfo goodsInfo = new GoodsInfo();
                    //记录下标
                    goodsInfo.position = i;
                    goodsInfo.goods_name = goodObj.getString("goods_name");
                    if (goodObj.has("MobileWidePicture")) {
                        goodsInfo.MobileWidePicture = goodObj.getString("MobileWidePicture");
                    }
                    goodsInfo.move_img = goodObj.getString("move_img");
                    goodsInfo.goods_id = goodObj.getString("goods_id");
                    goodsInfo.Shop_price = goodObj.getString("Shop_price");
                    goodsInfo.Promote_price = goodObj.getString("Promote_price");
                    goodsInfo.promCode=goodObj.getString("PromCode");
                    goodsInfo.SellingPoint = goodObj.getString("SellingPoint");
                    goodsInfo.yxNum = goodObj.getString("yxNum");
                    goodsInfo.Is_HaiTao = goodObj.getString("Is_HaiTao");
                    goodsInfo.Is_book = goodObj.getString("Is_book");
                    goodsInfo.SupplyMode = goodObj.getString("SupplyMode");
                    goodsInfo.Sellered = goodObj.getString("Sellered");
                    goodsInfo.LinkPicture = JsonUtil.getJSONString(goodObj, "LinkPicture");
                    bean.type = HomepageBean.VIEW_TYPE_GOODS;
                    bean.object = goodsInfo;
                    homepageList.add(bean);
                }
            }
            // Reached only when every section parsed; a JSONException skips the rebind and shows
            // code 10001.
            refreshAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
            ShowUtil.showToast(UIUtils.getContext(), "异常错误，稍后重试.错误代码：10001");
        }
    }

    private void refreshAdapter() {
        // The adapter is created once and keeps the shared list; setAdapter is called every time
        // to rebind it to the refilled rows.
        if (adapter == null) {
            adapter = new HomepageAdapter2(getActivity(), indexBottomFragment, homepageList);
        }
        recyclerView.setAdapter(adapter);
        // Read after rebinding so onPause and onResume control the current carousel.
        flashView = adapter.getFlashView();
    }

    public void saveHomeState() {
        Bundle savedBundle = new Bundle();
        // The cast holds because initData creates an ArrayList; after onDestroyView the list is
        // null and null is saved.
        savedBundle.putSerializable("mHomeList", (Serializable) homepageList);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setSavedBundle(savedBundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel is released before its reference is dropped so its auto-scroll stops with
        // the view.
        if (flashView != null) {
            flashView.release();
            flashView = null;
        }
        adapter = null;
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if (homepageList != null) {
            homepageList.clear();
            homepageList = null;
        }
        destroyed = true;
        // Cancelling keeps a pending reply from reaching the destroyed view; nulling makes the
        // next load build a new request.
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (refreshLayout != null) {
            // The listener is cleared so the old layout no longer calls back into this fragment.
            refreshLayout.setOnRefreshListener(null);
            refreshLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread by EventBus when the access token changes; dropping the cached
     * request makes loadData build a new URL with the new token id and a new timestamp.
     */
    public void onEventMainThread(AccessTokenEvent event) {
        request = null;
        loadData();
    }


}
