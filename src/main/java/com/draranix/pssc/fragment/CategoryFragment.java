/*
 * Shows a two-pane category browser: a left list of category tabs and a right list of the selected
 * category's label groups, with an optional leading ad image. On view creation it shows any cached
 * raw response from ACache straight away. It then fetches from the network when there is no cache,
 * when the cache is flagged for update, or when the cache is more than five minutes old. A
 * successful parse refills categoryList, shows the first tab and writes the raw response back to
 * the cache. Both adapters are built over the same list instances, so the lists are only cleared
 * and refilled in place and then notified. Clicks from both adapters come back through
 * onItemClick.
 */
package com.draranix.pssc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.SearchCommodityActivity;
import com.draranix.pssc.adapter.home.CategoryAdapter;
import com.draranix.pssc.adapter.home.TabAdapter;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.entity.CacheVo;
import com.draranix.pssc.entity.CategoryAdInfo;
import com.draranix.pssc.entity.CategoryItemVo;
import com.draranix.pssc.entity.CategoryVo;
import com.draranix.pssc.fragment.base.ActionBarFragment;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.ACache;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.JumpUtils;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.view.ColorDividerDecoration;
import com.draranix.pssc.view.SuperSwipeRefreshLayout;
import com.draranix.pssc.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends ActionBarFragment implements ItemClickListener {
    private RecyclerView indexerRecycler;     //索引列表
    private RecyclerView contentRecycler;     //列表

    private TabAdapter tabAdapter;
    private CategoryAdapter categoryAdapter;
    /**
     * Same instance given to TabAdapter; parseCategories clears and refills it rather than
     * replacing it, so the adapter keeps seeing the current data.
     */
    private List<CategoryVo> categoryList;
    /**
     * Same instance given to CategoryAdapter and rebuilt by showCategoryItems; when the selected
     * category has ads, index 0 is the ad row.
     */
    private List<CategoryItemVo> itemList; //分类内容
    private SuperSwipeRefreshLayout refreshLayout;  //下拉刷新控制器

    /**
     * Holds the most recent fetch; each fetchCategories call overwrites it, so onDestroy can only
     * cancel the latest one.
     */
    private CustomRequest2 request;   //请求

    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
            @android.support.annotation.Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before setupAdapters, which uses the recyclers and may reach fetchCategories,
        // which uses refreshLayout.
        bindViews(view);

        setupAdapters();
    }

    /**
     * 设置适配器
     */
    private void setupAdapters() {
        // The lists are created before the adapters because each adapter is handed these exact
        // instances.
        categoryList = new ArrayList<>();
        itemList = new ArrayList<>();

        categoryAdapter = new CategoryAdapter(itemList, getHostActivity());
        tabAdapter = new TabAdapter(categoryList, getHostActivity());

        // Both adapters report to this fragment; onItemClick tells the sources apart by the id of
        // the clicked view.
        categoryAdapter.setListener(this);
        tabAdapter.setListener(this);

        indexerRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        indexerRecycler.addItemDecoration(new ColorDividerDecoration(getHostActivity(), LinearLayoutManager.VERTICAL));
        indexerRecycler.setAdapter(tabAdapter);
        contentRecycler.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        contentRecycler.setAdapter(categoryAdapter);

        // Runs last because it fills the lists and notifies adapters that must already be
        // attached.
        loadCachedCategories();
    }

    /**
     * 加载缓存分类，并判断是否刷新
     */
    private void loadCachedCategories() {
        ACache aCache = ACache.get(PSSCApplication.getAppInstance());
        // The only writer of this key shown here is fetchCategories, which stores a CacheVo
        // holding the raw response, its save time and an update flag.
        CacheVo cacheVo = (CacheVo)aCache.getAsObject("key_category_cache");
        if (cacheVo != null) {
            // Cached data is shown even when it is stale, so the screen is filled while any
            // refresh is in flight.
            applyCachedCategories(cacheVo.values);
            long nowTime = System.currentTimeMillis();
            // Example: 5 * 60 * 1000 = 300000 ms, so data saved at time t is refetched when opened
            // at t + 300001; isNeedToUpdate forces a refetch whatever the age.
            if (cacheVo.isNeedToUpdate || nowTime - cacheVo.lastModifyTime > 5 * 60 * 1000) {//大于5分钟刷新数据
                fetchCategories();
            }
        } else {
            // With nothing cached, the network is the only source and the lists stay empty until
            // it answers.
            fetchCategories();
        }
    }

    /**
     * 设置分类
     *
     * @param result
     */
    private void applyCachedCategories(String result) {
        Log.d("test", "get data from cache");
        // Unlike the network path, this does not call tabAdapter.selectTab, so it relies on the
        // adapter's initial selection.
        if (parseCategories(result)) {
            showCategoryItems(0);
        }
    }

    /**
     * 获取分类
     */
    private void fetchCategories() {
        // Posted to the view's queue, so the spinner is turned on in a later pass of the UI thread
        // rather than during this call.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // The request parameters are built from the current time in milliseconds.
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        request = new CustomRequest2(params, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is stopped first, whether or not the response parses.
                refreshLayout.setRefreshing(false);

                com.orhanobut.logger.Logger.i(response);
                // The cache is written only when parsing succeeds, so a malformed response never
                // overwrites the stored copy.
                if (parseCategories(response)) {
                    // Resets the highlight to the first tab, since the new list may differ from
                    // what was selected.
                    tabAdapter.selectTab(null, 0);
                    showCategoryItems(0);
                    ACache aCache = ACache.get(PSSCApplication.getAppInstance());
                    // Saved with the current time and the update flag false, which restarts the
                    // five-minute window checked in loadCachedCategories.
                    aCache.put("key_category_cache", new CacheVo(response, System.currentTimeMillis(), false));
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // A failed request only stops the spinner; the lists keep whatever they were
                // showing.
                refreshLayout.setRefreshing(false);
            }
        }, "https://api.shop.example/index.php/Common/GetShoppingGuide");
        request.execute();
    }

    /**
     * 显示分类
     * @param position 选中的索引
     */
    private void showCategoryItems(int position) {
        // Any position at or past the end does nothing, including 0 when categoryList is empty.
        if (position < categoryList.size()) {
            itemList.clear();
            // Only the first entry of Ad_info is used, as a single image row placed before the
            // label groups.
            if (categoryList.get(position).getAd_info() != null && categoryList.get(position).getAd_info().size() > 0) {
                CategoryItemVo categoryItemVo = new CategoryItemVo();
                categoryItemVo.viewType = CategoryItemVo.VIEW_TYPE_IMAGE_ADS;
                categoryItemVo.setCategoryAdInfo(categoryList.get(position).getAd_info().get(0));
                itemList.add(categoryItemVo);
            }
            // With an ad row present, label group k sits at itemList index k + 1.
            itemList.addAll(categoryList.get(position).getLaber_list());
            categoryAdapter.notifyDataSetChanged();
            // The tab adapter is also notified so the selection highlight is redrawn.
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 解析数据
     * @param response  请求的响应
     */
    private boolean parseCategories(String response) {
        // A null result means there is no array to read; the method then returns false and leaves
        // categoryList untouched.
        JSONArray category_list = JsonUtil.getResultJSONArray(response, true);
        if (category_list != null) {
            // Cleared before the loop, so if a JSONException aborts partway, the categories parsed
            // so far stay in the list.
            categoryList.clear();
            CategoryItemVo categoryItemVo;
            CategoryVo categoryVo;
            JSONArray label_list;
            JSONObject label, category;
            Gson gson = new Gson();
            for (int i = 0; i < category_list.length(); i++) {
                try {
                    categoryVo = new CategoryVo();
                    category = category_list.getJSONObject(i);
                    categoryVo.setCate_id(category.getString("Cate_id"));
                    categoryVo.setAD_id(category.getString("AD_id"));
                    categoryVo.setCate_name(category.getString("Cate_name"));
                    // Ad_info is read as a string and then parsed by Gson into a typed list, not
                    // walked with org.json.
                    categoryVo.setAd_info(gson.<List<CategoryAdInfo>>fromJson(category.getString("Ad_info"),
                            new TypeToken<List<CategoryAdInfo>>() {
                            }.getType()));
                    label_list = category.getJSONArray("Laber_list");
                    List<CategoryItemVo> labelVoList = new ArrayList<>();
                    // getJSONArray throws when Laber_list is missing, which aborts the whole
                    // parse; the null check only guards the loop.
                    for (int j = 0; label_list != null && j < label_list.length(); j++) {
                        categoryItemVo = new CategoryItemVo();
                        label = label_list.getJSONObject(j);
                        categoryItemVo.setGroup_name(label.getString("Group_name"));
                        categoryItemVo.setGroup_style(label.getString("Group_style"));
                        categoryItemVo.setName_display(label.getString("Name_display"));
                        List<CategoryAdInfo> infoList = gson.fromJson(label.getString("Group_list"),
                                new TypeToken<List<CategoryAdInfo>>() {
                                }.getType());
                        // Group_style "0" gives an image-and-text row; any other string gives a
                        // text-only row.
                        if ("0".equals(categoryItemVo.getGroup_style())) {
                            categoryItemVo.viewType = CategoryItemVo.VIEW_TYPE_IMAGE_AND_TXT;
                        } else {
                            categoryItemVo.viewType = CategoryItemVo.VIEW_TYPE_TXT;
                        }
                        categoryItemVo.setGroup_list(infoList);
                        labelVoList.add(categoryItemVo);
                    }
                    categoryVo.setLaber_list(labelVoList);
                    categoryList.add(categoryVo);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Any missing key or wrong type in any category makes the whole parse report
                    // failure.
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void bindViews(View rootView) {
        indexerRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview_indexer);     //索引列表
        contentRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview);     //列表

        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        // The loading header is inflated without a parent and handed to the refresh layout as its
        // pull header.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
        refreshLayout.setHeaderView(header);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down always goes to the network and never rereads the cache.
                fetchCategories();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });

        View searchKey = rootView.findViewById(R.id.search_key);
        searchKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getHostActivity(), SearchCommodityActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // Tab clicks and ad-image clicks arrive here from different adapters and are told apart
        // only by view id.
        switch (itemView.getId()) {
            case R.id.tv_text: //分类更新
                // The position is checked against categoryList so a stale click after a reload
                // cannot select a missing tab.
                if (tabAdapter != null && categoryList != null && position < categoryList.size()) {
                    tabAdapter.selectTab(itemView, position);
                    showCategoryItems(position);
                }
                break;
            case R.id.img_ads: // 广告信息跳转
                // The ad is read from row 0, the only slot where showCategoryItems puts an ad row.
                if (itemList != null && itemList.get(0) != null && itemList.get(0).getCategoryAdInfo() != null) {
                    CategoryAdInfo info = itemList.get(0).getCategoryAdInfo();
                    // For the H5 type the ad name is passed as an extra argument; other types pass
                    // null in that place.
                    if (info.getUrltype() == JumpUtils.TYPE_H5) {
                        JumpUtils.jump2Activity(getHostActivity(), info.getUrltype(), info.getName(), info.getLinks(), info.getPicture(), null, true);
                    } else {
                        JumpUtils.jump2Activity(getHostActivity(), info.getUrltype(), null, info.getLinks(), info.getPicture(), null, true);
                    }
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a request that has not finished is cancelled, so a late response cannot reach a
        // destroyed fragment.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }
}
