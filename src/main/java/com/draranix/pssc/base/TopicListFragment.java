/*
 * Shows a forum section's posts in a pull-to-refresh list that loads more pages as the user
 * reaches the bottom; section "0" also gets pinned posts above the rest. Two signed CustomRequest2
 * calls fetch the pinned posts and one page of posts. Their static listeners hold the fragment
 * weakly, read the code/message/result envelope, and on code 0 fill topPosts or topics and refresh
 * one shared CommunityListAdapter. pageIndex is the shared paging state: onLoadMore raises it,
 * onRefresh resets it to 1 and a failure rolls it back, while the server's PageIndex decides
 * whether topics are replaced or appended. The root view is kept across view recreation and
 * reattached instead of inflated again.
 */
package com.draranix.pssc.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.baidu.mobstat.StatService;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.MainActivity;
import com.draranix.pssc.adapter.CommunityListAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.BBSItem;
import com.draranix.pssc.event.AccessTokenEvent;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.SmartListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子列表页
 */
public class TopicListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, SmartListView.OnLoadListener {
    //置顶帖子个数
    private static final String topPostsCount = "5";
    //页大小
    private static final String pageSize = "10";

    /**
     * Built once when the class is initialized, so the URL keeps whatever AppConfig.accessTokenId
     * held at that moment.
     */
    private static final String topPostsUrl = "https://api.shop.example/index.php/BBS/GetTopPostsList/" + AppConfig.accessTokenId;
    private static final String topicListUrl = "https://api.shop.example/index.php/BBS/GetTopicList/" + AppConfig.accessTokenId;
    //视图
    private View rootView;
    //下拉刷新容器
    private SwipeRefreshLayout refreshLayout;
    //讨论页列表
    private SmartListView listView;
    //置顶帖子数据
    private ArrayList<String[]> topPosts;
    //适配器
    private CommunityListAdapter adapter;
    //帖子数据
    private ArrayList<BBSItem> topics;
    //是否已加载数据
    public boolean dataLoaded = false;
    //父activity
    private Activity activity;
    //版块id
    public String sid = "0";
    //页码
    private int pageIndex = 1;
    //是否有下一页
    private String nextPageFlag;
    //获取置顶帖子请求
    private CustomRequest2 topPostsRequest;
    //获取帖子列表请求
    private CustomRequest2 topicListRequest;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter, analytics events and the MainActivity cast in initView.
        this.activity = activity;
    }

    /**
     * Returns the activity stored in onAttach; it stays null until the fragment has been attached.
     */
    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments sid stays "0", the section that also shows pinned posts.
        Bundle extra = getArguments();
        if (extra != null) {
            sid = extra.getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Each request is created once per instance and kept across view recreation. Later loads
        // in initView rebuild its parameters with setParams.
        if (topPostsRequest == null) {
            topPostsRequest = new CustomRequest2(buildTopPostsParams(), new TopPostsListener(this), topPostsUrl);
            topPostsRequest.setShouldSign(true);
        }
        if (topicListRequest == null) {
            topicListRequest = new CustomRequest2(buildTopicListParams(), new TopicListListener(this), topicListUrl);
            topicListRequest.setShouldSign(true);
        }
        // Data comes first because initView builds the adapter on topics and topPosts and may
        // start loading straight away.
        initData();
        initView(inflater);
        return rootView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Created only when missing, so posts survive view recreation.
        if (topPosts == null) {
            topPosts = new ArrayList<>();
        }
        if (topics == null) {
            topics = new ArrayList<>();
        }
        // Publishes this section id in the global AppConfig.sectionId, where the most recent call
        // wins. Integer.valueOf throws NumberFormatException if sid is not numeric.
        AppConfig.sectionId = Integer.valueOf(sid);
    }

    /**
     * 初始化视图
     */
    private void initView(LayoutInflater inflater) {
        // The first creation inflates and wires everything. Later creations take the else branch
        // and reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.community_info_fragment, null);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.index_refresh_layout);
            refreshLayout.setProgressViewOffset(false, 0, 130);
            // The spinner is shown at once because the first load starts a few lines below.
            refreshLayout.setRefreshing(true);
            refreshLayout.setColorSchemeResources(R.color.umeng_comm_lv_header_color2,
                    R.color.umeng_comm_lv_header_color3, R.color.umeng_comm_lv_header_color4);
            refreshLayout.setOnRefreshListener(this);
            listView = (SmartListView) rootView.findViewById(R.id.community_listview);
            listView.setOnLoadListener(this);
            adapter = new CommunityListAdapter(activity, topics, topPosts);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            // dataLoaded keeps a fragment that has already shown data from requesting it again
            // here.
            if (!dataLoaded) {
                reloadData();
            }
        }else {
            // A view can have only one parent, so the kept root is detached from its old container
            // before being returned; otherwise adding it again throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Reads posts saved under "TieData" in MainActivity's bundle. When that bundle is
            // null, nothing is reloaded and the kept list is shown unchanged.
            Bundle bundle = ((MainActivity)activity).getSavedBundle();
            if (bundle!=null) {
                ArrayList<BBSItem> savedTopics = (ArrayList<BBSItem>)bundle.getSerializable("TieData");
                if (savedTopics!=null) {
                    topics.clear();
                    topics.addAll(savedTopics);
                    adapter.notifyDataSetChanged();
                }else {
                    // With no saved posts, the lists and requests are rebuilt if needed and both
                    // loads are sent, the pinned one only for section "0".
                    initData();
                    if (topPostsRequest == null) {
                        topPostsRequest = new CustomRequest2(buildTopPostsParams(), new TopPostsListener(this), topPostsUrl);
                        topPostsRequest.setShouldSign(true);
                    }
                    if ("0".equals(sid)) {
                        topPostsRequest.execute();
                    }
                    if (topicListRequest == null) {
                        topicListRequest = new CustomRequest2(buildTopicListParams(), new TopicListListener(this), topicListUrl);
                        topicListRequest.setShouldSign(true);
                    }
                    // Refreshes the parameters so the request carries the current pageIndex and a
                    // new timestamp.
                    topicListRequest.setParams(buildTopicListParams());
                    topicListRequest.execute();
                }
            }

        }
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // listView is null until initView has run, so a reload asked for before the view exists
        // does nothing.
        if (listView != null) {
            // Fresh request objects are made on every reload, each with a new listener and
            // parameters built from the current state.
            topPostsRequest = new CustomRequest2(buildTopPostsParams(), new TopPostsListener(this), topPostsUrl);
            topPostsRequest.setShouldSign(true);
            // Pinned posts exist only for section "0"; other sections never request them.
            if ("0".equals(sid)) {
                topPostsRequest.execute();
            }
            topicListRequest = new CustomRequest2(buildTopicListParams(), new TopicListListener(this), topicListUrl);
            topicListRequest.setShouldSign(true);
            topicListRequest.setParams(buildTopicListParams());
            topicListRequest.execute();
        }
    }

    /**
     * 构建获取帖子列表的接口参数
     */
    private Map<String, String> buildTopicListParams() {
        // Adds section, page and page size to the base map MapUtils builds for the current time.
        // For example, pageIndex 3 is sent as index "3" with pagesize "10".
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("sid", sid);
        params.put("index", pageIndex + "");
        params.put("pagesize", pageSize);
        return params;
    }

    /**
     * 构建获取置顶帖子的接口参数
     */
    private Map<String, String> buildTopPostsParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("sid", sid);
        params.put("number", topPostsCount);
        return params;
    }

    /**
     * 显示列表
     */
    public void showList() {
        // Builds the adapter only if it is missing, then redraws the list and marks the data as
        // loaded.
        com.orhanobut.logger.Logger.d("加载界面");
        if (adapter == null) {
            adapter = new CommunityListAdapter(activity, topics, topPosts);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        dataLoaded = true;
    }

    /**
     * 列表加载结束时调用
     */
    public void onLoadFinished() {
        // More pages are offered only when IsNextPage is exactly "1". A null flag, before any
        // response, counts as no more pages.
        listView.setHasMore(TextUtils.equals(nextPageFlag, "1"));
        listView.resetLoading();
    }

    /**
     * 列表加载失败时调用
     */
    private void onLoadFailed() {
        // Undoes the increment from onLoadMore so the next scroll asks for the same page again,
        // without going below 1. For example, if page 3 fails, pageIndex drops back to 2 and the
        // next scroll requests 3 again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        listView.resetLoading();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before reloading. reloadData also fetches the pinned posts again for
        // section "0" on every page.
        pageIndex++;
        reloadData();
    }

    /**
     * 解析置顶帖子数据
     *
     * @param result 置顶帖子json串
     */
    private boolean parseTopPosts(String result) {
        // Cleared before parsing; each stored entry is {Contents, Id}, and onItemClick reads the
        // Id at index 1.
        topPosts.clear();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String[] data = new String[2];
                data[0] = obj.getString("Contents");
                data[1] = obj.getString("Id");
                topPosts.add(data);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 加载缓存
     */
    private void loadCachedData() {
        // The cached string is the raw result saved by saveCache. Null means nothing has been
        // cached yet.
        String cachedTopics = SharedPreferencesUtils.getData(UIUtils.getContext(), "TieData");
        if (cachedTopics != null) {
            parseTopicList(cachedTopics);
            showList();
        }
    }

    /**
     * 缓存帖子列表数据
     */
    private void saveCache(String result) {
        // Overwritten after every successful page, so the cache holds only the most recent page
        // fetched, not the whole list.
        SharedPreferencesUtils.saveData(UIUtils.getContext(), "TieData", result);
    }

    /**
     * 解析帖子列表数据
     *
     * @param result 帖子列表json串
     */
    private boolean parseTopicList(String result) {
        try {
            // initData also writes sid into AppConfig.sectionId again.
            if (topics == null) {
                initData();
            }
            com.orhanobut.logger.Logger.d("帖子列表"+result);
            JSONObject res = new JSONObject(result);

            // Stored for onLoadFinished, which uses it to decide whether more pages can be loaded.
            nextPageFlag = res.getString("IsNextPage");
            int page = res.getInt("PageIndex");
            // The server's PageIndex, not the local pageIndex, decides between replacing and
            // appending. For example, PageIndex 1 clears the list, while PageIndex 2 appends after
            // the 10 posts already there.
            if (page == 1) {
                topics.clear();
            }
            JSONArray piclist = res.getJSONArray("piclist");
            for (int i = 0; i < piclist.length(); i++) {
                JSONObject pcl = piclist.getJSONObject(i);
                BBSItem bbsItem = new BBSItem();
                bbsItem.Contents = pcl.getString("Contents");
                bbsItem.Id = pcl.getString("Id");
                bbsItem.Uid = pcl.getString("Uid");
                bbsItem.Sid = pcl.getString("Sid");
                bbsItem.Sex = pcl.getString("Sex");
                bbsItem.Is_Recommend = pcl.getString("Is_Recommend");
                bbsItem.User_name = pcl.getString("User_name");
                bbsItem.ReplyCount = pcl.getString("ReplyCount");
                bbsItem.CreateTime = pcl.getString("CreateTime");
                if (pcl.has("ClickCount")) {
                    bbsItem.ClickCount = pcl.getString("ClickCount");
                }
                if (pcl.has("PraiseCount")) {
                    bbsItem.PraiseCount = pcl.getString("PraiseCount");
                }

                // Piclist may be an empty string instead of an array. For an array, getString
                // returns its JSON text, so "[]" passes this check and the loop below simply adds
                // nothing.
                if (!pcl.getString("Piclist").equals("")) {
                    JSONArray pics = pcl.getJSONArray("Piclist");
                    ArrayList<String> imgs = new ArrayList<>();
                    for (int p = 0; p < pics.length(); p++) {
                        JSONObject pic = pics.getJSONObject(p);
                        String url = pic.getString("PictureUrl");
                        imgs.add(url);
                    }
                    bbsItem.Piclist.addAll(imgs);
                }
                topics.add(bbsItem);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取置顶帖子请求回调
     */
    private static class TopPostsListener implements Response.Listener {
        /**
         * A weak reference lets the fragment be collected while a request is still pending; the
         * callback then does nothing.
         */
        private final WeakReference<TopicListFragment> fragmentRef;

        @Override
        public void onResponse(Object o) {
            // The response is cast to String, so the request must deliver its body as a String.
            handleResponse((String) o);
        }

        public TopPostsListener(TopicListFragment fragment) {
            fragmentRef = new WeakReference<TopicListFragment>(fragment);
        }

        public void handleResponse(String response) {
            Log.i("net", response);

            TopicListFragment fragment = fragmentRef.get();

            if(fragment != null) {
                // The spinner is stopped before parsing, whatever the outcome.
                fragment.stopRefreshing();
                try {
                    JSONObject res = new JSONObject(response);
                    String message = res.getString("message");
                    // Code 0 means success. Any other code shows the server's message as a toast.
                    int code = res.getInt("code");

                    switch (code) {
                        case 0:
                            String result = res.getString("result");
                            if (fragment != null) {
                                // The list is redrawn only when every pinned entry parsed.
                                if (fragment.parseTopPosts(result)) {
                                    fragment.showList();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    if (code != 0) {
                        ShowUtil.showToast(UIUtils.getContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a valid envelope shows the generic server error instead.
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
                }
            }
        }
    }

    /**
     * 获取帖子列表请求回调
     */
    private static class TopicListListener implements Response.Listener {
        private final WeakReference<TopicListFragment> fragmentRef;

        @Override
        public void onResponse(Object o) {
            handleResponse((String) o);
        }

        public TopicListListener(TopicListFragment fragment) {
            fragmentRef = new WeakReference<TopicListFragment>(fragment);
        }
        public void handleResponse(String response) {
            Log.i("net", response);
            TopicListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.stopRefreshing();
                try {
                    JSONObject res = new JSONObject(response);
                    String message = res.getString("message");
                    int code = res.getInt("code");

                    switch (code) {
                        case 0:
                            // On code 0 onLoadFinished runs even if parsing fails, so the loading
                            // footer is always reset. The cache and redraw happen only after a
                            // successful parse.
                            String result = res.getString("result");
                            if (fragment.parseTopicList(result)) {
                                com.orhanobut.logger.Logger.d("return true");
                                fragment.saveCache(result);
                                fragment.showList();
                            }
                            fragment.onLoadFinished();
                            break;
                        default:
                            // A non-zero code rolls the page back the same way a network-level
                            // failure would.
                            fragment.onLoadFailed();
                            break;
                    }

                    if (code != 0) {
                        ShowUtil.showToast(UIUtils.getContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply also rolls the page back, so the page can be requested
                    // again.
                    fragment.onLoadFailed();
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Baidu page statistics, paired with StatService.onPause below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroyView() {
        // Stops the spinner so it is not left running over a view that is being torn down.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        super.onDestroyView();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表后面的是底部加载行
        if (position >= topPosts.size() + topics.size()) {
            // Positions list the pinned posts first, then the topics. For example, with 2 pinned
            // and 10 topics, position 1 opens pinned[1], position 5 opens topics[3], and position
            // 12 is the footer, which is ignored.
            return;
        }
        Intent intent = new Intent();
        //点击的帖子
        if (position < topPosts.size()) {
            // Separate Umeng event ids tell pinned-post taps apart from ordinary post taps.
            com.umeng.analytics.MobclickAgent.onEvent(activity, "AC0603");
            intent.putExtra("type", "top");
            intent.putExtra("Id", topPosts.get(position)[1]);
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "AC0604");
            intent.putExtra("type", "tie");
            intent.putExtra("Id", topics.get(position - topPosts.size()).Id);
        }
        // The detail screen is launched by action name, with type "top" or "tie" and the post Id
        // as extras.
        intent.setAction("com.draranix.pssc.activity.BBSInfoActivity");

        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Goes back to the first page and empties the list so old rows disappear at once. topPosts
        // is left alone until parseTopPosts clears it when its response arrives.
        pageIndex = 1;
        topics.clear();
        adapter.notifyDataSetChanged();
        reloadData();
    }

    /**
     * Called by both listeners as soon as any response arrives.
     */
    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void onEventMainThread(AccessTokenEvent event) {
        // Each AccessTokenEvent reloads the current page with fresh requests.
        reloadData();
    }
}
