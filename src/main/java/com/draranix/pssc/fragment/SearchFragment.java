/*
 * Shows a search screen with a left list of top-level categories and a right pane that holds a
 * SearchRightFragment for the selected one. Each view creation sends a category request; its
 * listener turns the JSON into SearchCategoryBean objects, each with its grid cells, then builds
 * the adapter and selects the first category. Selecting a category logs an analytics event and
 * replaces the child fragment. The grid layout manager and adapter are handed to the child through
 * OnRecyclerReadyListener. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy, and it keeps its root view across view recreations.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.SearchCategoryAdapter;
import com.draranix.pssc.adapter.SearchCategoryRightAdapter;
import com.draranix.pssc.activity.SearchCommodityActivity;
import com.draranix.pssc.callback.WeakItemClickListener;
import com.draranix.pssc.domain.SearchCategoryBean;
import com.draranix.pssc.event.AccessTokenEvent;
import com.draranix.pssc.fragment.base.ActionBarFragment;
import com.draranix.pssc.request.CategoryRequest;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.DrawableDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends ActionBarFragment implements AdapterView.OnItemClickListener{

    /**
     * Used both as the analytics page name and as the SharedPreferences file name.
     */
    private static final String SEARCH_TAG = "SearchFragment";

    /**
     * Set in onAttach and cleared in onDestroy.
     */
    private android.support.v7.app.AppCompatActivity hostActivity;

    private SearchCategoryAdapter categoryAdapter;

    /**
     * Besides holding the child manager, null here marks that the view is not ready for a
     * right-hand fragment.
     */
    private android.support.v4.app.FragmentManager fragmentManager;

    /** 内容视图持有对象 */
    private View rootView;
    /**
     * Shared with SearchCategoryAdapter; parseCategoryList clears and refills it, and its size
     * decides whether an AccessTokenEvent triggers a new request.
     */
    private List<SearchCategoryBean> categories = new ArrayList<SearchCategoryBean>();
    /**
     * Remembered so onViewCreated can tell a reused RecyclerView from a new one.
     */
    private RecyclerView categoryRecycler;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an android.support.v7.app.AppCompatActivity; any other activity fails this cast.
        hostActivity = (android.support.v7.app.AppCompatActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate; this must stay paired with the unregister in onDestroy
        // or events keep reaching a dead fragment.
        de.greenrobot.event.EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses rootView when it already exists, so the same views and any state set on them
        // survive view recreation.
        inflateRootView(inflater);
        initEmptyState();
        return rootView;
    }

    private void inflateRootView(LayoutInflater inflater) {
        if (rootView == null) {
            // Inflated with a null parent, so any layout_ attributes on the layout's root are
            // ignored.
            rootView = inflater.inflate(R.layout.fragment_search, null);
        } else {
            // A view that still has a parent cannot be returned again, so it is first removed from
            // its old container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Sent on every view creation, even when rootView was reused and categories are already
        // loaded.
        requestCategories();

        TextView searchKey = (TextView) rootView.findViewById(R.id.search_key);
        searchKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "AC0309");
                Intent intent = new Intent(hostActivity, SearchCommodityActivity.class);
                startActivity(intent);
            }
        });

        RecyclerView recycler = (RecyclerView) rootView.findViewById(R.id.recycler_fragment_search_category);
        // True on first creation; false when the reused rootView returns the same RecyclerView,
        // which stops a second divider being added.
        boolean newRecycler = recycler != categoryRecycler;
        categoryRecycler = recycler;
        categoryRecycler.requestFocus();

        LinearLayoutManager manager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);

        categoryRecycler.setLayoutManager(manager);
        categoryRecycler.setHasFixedSize(true);
        // 设置分割线
        if (newRecycler) {
            // The divider is added only for a new RecyclerView because item decorations accumulate
            // on each call.
            categoryRecycler.addItemDecoration(new DrawableDividerDecoration(
                    hostActivity, 1
            ));
        }

        // Set last, so a response that arrives earlier only logs its event in onCategorySelected
        // and builds no right pane.
        fragmentManager = getChildFragmentManager();
    }

    private void setupAdapter() {
        // A new adapter is built over the same categories list each time a response is parsed.
        categoryAdapter = new SearchCategoryAdapter(categories, new WeakItemClickListener(this));
        categoryRecycler.setAdapter(categoryAdapter);
    }

    private void requestCategories() {
        CategoryRequest categoryRequest = new CategoryRequest(categoryListener);
        categoryRequest.execute();

    }

    /**
     * Highlights the clicked row first, then fills the right pane for it.
     */
    public void onItemClick(View view, int position) {
        categoryAdapter.selectItem(view, position);
        onCategorySelected(position);
    }

    private void onCategorySelected(int position) {
        // Positions 0 to 7 each log their own event; later positions log none but still fill the
        // right pane.
        switch (position) {
            case 0:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "AC0301");
                break;
            case 1:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "AC0302");
                break;
            case 2:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "AC0303");
                break;
            case 3:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "AC0304");
                break;
            case 4:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "AC0305");
                break;
            case 5:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "AC0306");
                break;
            case 6:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "AC0307");
                break;
            case 7:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "AC0308");
                break;
        }

        // fragmentManager is null until onViewCreated sets it, and again after onDestroy(). In those
        // windows a selection only logs its event.
        if (fragmentManager != null) {
            final SearchCategoryBean bean = categories.get(position);
            final SearchCategoryRightAdapter rightAdapter = new SearchCategoryRightAdapter(getActivity(), bean);

            // Tag categories pass "1", which makes SearchRightFragment add a grid divider; all
            // others pass "0". The second argument is a fixed string.
            SearchRightFragment fragment = SearchRightFragment.newInstance(
                    "tag".equals(bean.cat_type) ? "1" : "0", "keep for extend"
            );
            // The right fragment's RecyclerView only exists after its onViewCreated, so the layout
            // manager and adapter are supplied through this callback.
            fragment.setOnRecyclerReadyListener(new SearchRightFragment.OnRecyclerReadyListener() {
                @Override
                public void onRecyclerReady(RecyclerView recyclerView) {



                    // Six-span grid: a cell with colspan 3 takes half a row (two per row) and
                    // colspan 2 takes a third (three per row).
                    GridLayoutManager manager = new GridLayoutManager(UIUtils.getContext(), 6);
                    recyclerView.setLayoutManager(manager);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override public int getSpanSize(int position) { return bean.cateList.get(position).colspan; }
                    });

                    recyclerView.setAdapter(rightAdapter);
                }
            });
            // replace removes the previous right-hand fragment; the commit is scheduled and does
            // not run right away.
            fragmentManager.beginTransaction().replace(
                    R.id.search_category_right, fragment, "search_fragment_right"
            ).commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 读取缓存
     */
    private void onCreateCache() {
        String data = readCachedData();
    }

    private void initEmptyState() {
    }

    /**
     * Created as a field initializer so it already exists when requestCategories runs from
     * onViewCreated.
     */
    private com.android.volley.Response.Listener<String> categoryListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("test", "response:" + response.toString());
            com.orhanobut.logger.Logger.i(response);

            try {
                JSONObject data = new JSONObject(response);
                // A code of 0 means success; any other code only shows the server's message as a
                // toast and leaves categories as they were.
                if (data.getInt("code") == 0) {
                    parseCategoryList(data.getJSONObject("result"));
                } else {
                    ShowUtil.showToast(UIUtils.getContext(), data.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         *
         * @param result json对象
         */
        private void parseCategoryList(JSONObject result) {

            // Cleared first, so a JSONException partway through leaves a partial list and skips
            // setupAdapter.
            categories.clear();

            try {
                JSONArray category_list = result.getJSONArray("list");

                for (int i = 0; i < category_list.length(); i ++) {
                    JSONObject category = category_list.getJSONObject(i);

                    SearchCategoryBean bean = new SearchCategoryBean();
                    bean.cat_id = category.getString("cat_id");
                    // The first category is marked selected so the adapter highlights it, matching
                    // the onCategorySelected(0) call below.
                    if (i == 0) {
                        bean.selected = true;
                    }
                    bean.cat_name = category.getString("cat_name");
                    bean.cat_type = category.getString("cat_type");
                    bean.cateList = new ArrayList<SearchCategoryBean.Category>();

                    // Tag categories list category cells first, then promotions, both with colspan
                    // 3, giving two cells per row.
                    if ("tag".equals(bean.cat_type)) {

                        // has() checks make a missing array add nothing, but getString throws on
                        // any entry that lacks a field.
                        if (category.has("cat_list")) {
                            JSONArray cat_list = category.getJSONArray("cat_list");
                            for (int j = 0; j < cat_list.length(); j++) {
                                JSONObject cat = cat_list.getJSONObject(j);
                                SearchCategoryBean.Category cacheCategory = bean.new Category();
                                cacheCategory.type = SearchCategoryBean.VIEW_TYPE_CATEGORY;
                                cacheCategory.cat_img = cat.getString("img");
                                cacheCategory.cat_name = cat.getString("cat_name");
                                cacheCategory.id = cat.getString("id");
                                cacheCategory.colspan = 3;

                                bean.cateList.add(cacheCategory);
                            }
                        }

                        if (category.has("prom_list")) {
                            JSONArray prom_list = category.getJSONArray("prom_list");

                            for (int j = 0; j < prom_list.length(); j++) {
                                JSONObject prom = prom_list.getJSONObject(j);
                                SearchCategoryBean.Category cacheCategory = bean.new Category();
                                cacheCategory.type = SearchCategoryBean.VIEW_TYPE_PROM;
                                cacheCategory.prom_id = prom.getString("prom_id");
                                cacheCategory.colspan = 3;
                                cacheCategory.prom_img = prom.getString("img");
                                cacheCategory.prom_name = prom.getString("prom_name");
                                cacheCategory.prom_type = prom.getString("prom_type");

                                bean.cateList.add(cacheCategory);
                            }
                        }
                    } else {
                        // Other categories put promotions first (colspan 3, two per row), then
                        // category cells (colspan 2, three per row).
                        if (category.has("prom_list")) {

                            JSONArray prom_list = category.getJSONArray("prom_list");

                            for (int j = 0; j < prom_list.length(); j++) {

                                // The heading is added once, before the first promotion, and only
                                // when prom_list has at least one entry.
                                if (j == 0) {
                                    SearchCategoryBean.Category cacheCategory = bean.new Category();
                                    cacheCategory.type = SearchCategoryBean.VIEW_TYPE_TITLE;
                                    // Heading cells carry their fixed text in prom_name and have
                                    // no id.
                                    cacheCategory.prom_name = "热门活动";
                                    bean.cateList.add(cacheCategory);
                                }

                                JSONObject prom = prom_list.getJSONObject(j);
                                SearchCategoryBean.Category cacheCategory = bean.new Category();
                                cacheCategory.type = SearchCategoryBean.VIEW_TYPE_PROM;
                                cacheCategory.colspan = 3;
                                cacheCategory.prom_id = prom.getString("prom_id");
                                cacheCategory.prom_img = prom.getString("img");
                                cacheCategory.prom_name = prom.getString("prom_name");
                                cacheCategory.prom_type = prom.getString("prom_type");

                                bean.cateList.add(cacheCategory);
                            }
                        }

                        if (category.has("cat_list")) {
                            JSONArray cat_list = category.getJSONArray("cat_list");
                            for (int j = 0; j < cat_list.length(); j++) {
                                JSONObject cat = cat_list.getJSONObject(j);
                                SearchCategoryBean.Category cacheCategory = bean.new Category();
                                cacheCategory.type = SearchCategoryBean.VIEW_TYPE_CATEGORY;
                                cacheCategory.cat_img = cat.getString("img");
                                cacheCategory.cat_name = cat.getString("cat_name");
                                cacheCategory.id = cat.getString("id");
                                cacheCategory.colspan = 2;

                                bean.cateList.add(cacheCategory);
                            }
                        }
                    }

                    categories.add(bean);

                }

                // Runs only after every category parsed without error.
                setupAdapter();
                if (!categories.isEmpty()) {
                    // Fills the right pane for the first category; skipped when the list came back
                    // empty.
                    onCategorySelected(0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                com.orhanobut.logger.Logger.e(e.getLocalizedMessage());
            }

        }
    };


    /**
     * Called by EventBus on the main thread; it requests again only when no categories are loaded
     * yet.
     */
    public void onEventMainThread(AccessTokenEvent event) {
        if (categories.size() == 0) {
            requestCategories();
        }
    }

    // region 读取缓存

    private String readCachedData() {
        // Reads the "data" key from the private preferences file named by SEARCH_TAG; returns null
        // when nothing was stored.
        String data = hostActivity.getSharedPreferences(SEARCH_TAG, Context.MODE_PRIVATE).getString("data", null);
        return data;
    }

    // endregion

    // region 缓存数据


    private void saveCachedData(String data) {
        // commit writes synchronously and returns a success flag, which is ignored here.
        hostActivity.getSharedPreferences(SEARCH_TAG, Context.MODE_PRIVATE).edit().putString("data", data).commit();
    }

    //endregion

    @Override
    public void onDestroy() {
        // Releases the activity, root view and manager; the null fragmentManager also stops
        // onCategorySelected from building fragments.
        rootView = null;
        hostActivity = null;
        fragmentManager = null;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired through onResume and onPause using the same SEARCH_TAG
        // name.
        com.umeng.analytics.MobclickAgent.onPageStart(SEARCH_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(SEARCH_TAG);
    }
}
