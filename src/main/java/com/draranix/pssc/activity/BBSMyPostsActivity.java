/*
 * Lists the signed-in user's own posts, one page at a time, with pull-to-refresh and load-more.
 * initData starts a LoadPostsTask for page 1. A pull resets page to 1 and sets refreshing so
 * parsePostList clears the list before appending; load-more increments page and appends. Each task
 * posts uid, page index and page size, and a 1000 result is parsed from JSON into BBSMinePostsItem
 * objects in postList, which the adapter shares by reference and redraws after
 * notifyDataSetChanged. IsNextPage from the latest response decides whether load-more fetches
 * again, a failed load-more steps page back, and tapping a row opens the post by action string
 * with its Id.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalvovo.pullrefresh.swipe.RefreshLvLayout;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.BBSMinePostsItem;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.view.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖子
 */
public class BBSMyPostsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * The application context, used for toasts, the adapter's inflater and string lookups in the
     * task.
     */
    private Context context;
    private MyListView listView;
    /**
     * The activity owns this list and the adapter holds the same reference, so clear and add calls
     * in parsePostList show up after notifyDataSetChanged.
     */
    private ArrayList<BBSMinePostsItem> postList;
    private PostsAdapter adapter;
    private Dialog progressDialog = null;
    /**
     * The 1-based page index sent as "index": refresh resets it to 1, load-more raises it by one,
     * and a failed load-more lowers it again.
     */
    private int page = 1;
    private String pageSize = "10";
    /**
     * When true, the next parsePostList replaces the list instead of appending; parsePostList
     * clears the flag.
     */
    private boolean refreshing = false;
    private RefreshLvLayout refreshLayout;
    private LoadPostsTask loadTask = null;
    /**
     * Copied from IsNextPage in the latest response, and only "1" lets load-more fetch. It is null
     * before the first response, so load-more at that point shows "没有更多了哟".
     */
    private String hasNextPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initData hands the postList created there to
        // the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_mine_posts_activity);
        initToolbar();
        initViews();
        initData();
        initListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            // 监听返回键
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initToolbar() {
        // 设置自定义的工具栏
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("我的帖子");
            // 设置是否有返回箭头
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initViews() {
        context = getApplication();
        postList = new ArrayList<BBSMinePostsItem>();
    }

    @Override
    protected void initData() {
        // 5.0以上隐藏toolbar阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
         /*
         pull刷新初始化
          */
        refreshLayout = (RefreshLvLayout) findViewById(R.id.bbs_mine_refresh_layout);
        // The spinner is shown for the initial load and turned off in handleResult.
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts over from the first page; refreshing makes the parse
                // replace the current rows.
                page = 1;
                // 如果只有一页数据则关闭加载更多
                if (!TextUtils.equals(hasNextPage, "1")) {
                    refreshLayout.setLoading(false);
                }
                refreshing = true;
                loadTask = new LoadPostsTask();
                loadTask.execute();
                // The spinner is stopped as soon as the task is started, without waiting for the
                // response.
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setOnLoadListener(new com.jalvovo.pullrefresh.swipe.RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshLayout.setLoading(true);
                // Fetches only when the latest response reported another page. The toast shows
                // page before the increment: after page 1 it says 1, then page 2 is requested.
                if (TextUtils.equals(hasNextPage, "1")) {
                    ShowUtil.showToast(context, "加载更多" + page + "页");
                    page++;
                    refreshing = false;
                    loadTask = new LoadPostsTask();
                    loadTask.execute();
                    refreshLayout.setLoading(false);
                } else {
                    ShowUtil.showToast(context, "没有更多了哟");
                    refreshLayout.setLoading(false);
                }
            }
        });
        listView = (MyListView) this.findViewById(R.id.bbs_mine_posts);
        // The adapter and the activity share postList; nothing is copied.
        adapter = new PostsAdapter(context, postList);
        listView.setAdapter(adapter);
        // The initial load leaves refreshing false, so its items are appended to the still-empty
        // list.
        loadTask = new LoadPostsTask();
        loadTask.execute();
    }

    private void initListeners() {
        // Button事件监听
        listView.setOnItemClickListener(this);
    }

    /**
     * When refreshing, the list is cleared first, even if the parse then fails. The method returns
     * true once the JSON is read; a List of "" adds nothing but still succeeds. Each element needs
     * all six fields, and a missing one throws JSONException, which keeps the items added before
     * it.
     */
    private boolean parsePostList(String result) {
        boolean success = false;
        if (refreshing) {
            postList.clear();
            refreshing = false;
        }
        try {
            ShowUtil.showLog("我的帖子"+result);
            JSONObject holeObject = new JSONObject(result);
            hasNextPage = holeObject.getString("IsNextPage");
            // getString returns any value's text, so only a List sent as an empty string is
            // skipped; an array goes on to getJSONArray.
            if (!"".equals(holeObject.getString("List"))) {
                JSONArray dataObject = holeObject.getJSONArray("List");
                for (int i = 0; i < dataObject.length(); i++) {
                    JSONObject object = dataObject.getJSONObject(i);
                    BBSMinePostsItem item = new BBSMinePostsItem();
                    item.Contents = object.getString("Contents");
                    item.CreateTime = object.getString("CreateTime");
                    item.Id = object.getString("Id");
                    item.Sid = object.getString("Sid");
                    item.State = object.getString("State");
                    item.Uid = object.getString("Uid");
                    postList.add(item);
                }
            }
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_index_left:
                onBackPressed();
                break;
        }
    }

    /*自定义的帖子adapter*/
    public class PostsAdapter extends BaseAdapter {
        /**
         * The constructor replaces this with the shared list passed in.
         */
        private ArrayList<BBSMinePostsItem> items = new ArrayList<BBSMinePostsItem>();
        private LayoutInflater inflater = null;

        public PostsAdapter(Context context, ArrayList<BBSMinePostsItem> list) {
            this.items = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * One holder field reused by every getView call; it is reset at the start of each call and
         * then filled from a new or recycled row.
         */
        private ViewHolder holder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            holder = null;
            // A recycled row carries its holder in its tag, which saves the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.bbs_mine_postsitem, null);
                holder.contentView = (TextView) convertView.findViewById(R.id.bbs_mine_postsitem_tvText);
                holder.timeView = (TextView) convertView.findViewById(R.id.bbs_mine_postsitem_tvTime);
                holder.statusView = (TextView) convertView.findViewById(R.id.bbs_mine_postsitem_tvStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //设置内容
            final String contents = items.get(position).Contents.toString();
            holder.contentView.setText(contents);
            //设置时间
            final String rawTime = items.get(position).CreateTime.toString().replace("T", " ");
            holder.timeView.setText(formatTime(rawTime));
            //设置状态
             if("1".equals(items.get(position).State.toString())){
                 holder.statusView.setText("审核通过");
                 holder.statusView.setTextColor(getResources().getColor(R.color.ok));
             } else{
                 holder.statusView.setText("审核中");
                 holder.statusView.setTextColor(getResources().getColor(R.color.ing));
             }
            return convertView;
        }

        private class ViewHolder {
            TextView contentView; //内容
            TextView timeView;    //时间
            TextView statusView;    //状态
        }
    }

    /*任务，帖子 mybbspost*/
    public class LoadPostsTask extends AsyncTask<Void, Void, Message> {
        @Override
        protected Message doInBackground(Void... voids) {
            return this.requestPosts(voids);
        }

        @Override
        protected void onPostExecute(Message msg) {
            this.handleResult(msg);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        protected void handleResult(Message msg) {
            super.onPostExecute(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result toasts, undoes a load-more's page increment, and stops the spinner.
            if (msg == null) {
                ShowUtil.showToast(context, context.getString(R.string.error_unknown));
                // Not refreshing with page above 1 means this request was a load-more.
                if (!refreshing && page > 1) {
                    page--;
                }
                refreshLayout.setRefreshing(false);
                return;
            }
            switch (msg.what) {
                case 1000:
                    // The list is redrawn whether or not parsing succeeded, so a partial parse
                    // still shows.
                    parsePostList(msg.obj.toString());
                    adapter.notifyDataSetChanged();
                    break;
                case 1100:
                    ShowUtil.showLog("1100服务器返回==========" + msg.obj.toString());
                    break;
                case 1111:
                    ShowUtil.showLog("1111获取数据错误==========" + msg.obj.toString());
                    break;
                case 2222:
                    ShowUtil.showLog("2222服务器返回==========" + msg.obj.toString());
                    break;
            }
            // A non-1000 load-more steps page back, so the next load-more asks for the same page
            // again. Example: page 3 fails, page becomes 2, and the next onLoad requests 3 again.
            if (msg.what != 1000 && !refreshing && page > 1) {
                page--;
            }
            // 取消刷新效果
            refreshLayout.setRefreshing(false);
        }

        protected Message requestPosts(Void... params) {
            // A raw Map is used here: uid is stored as returned, while index and pagesize are
            // strings.
            Map map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getCurrentUser().getuId());
            map.put("index", page + "");
            map.put("pagesize", pageSize);

            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            StringBuffer url = new StringBuffer();
            url.append("https://api.shop.example/index.php/BBS/GetMyTopicList/");
            url.append(AppConfig.accessTokenId);
            boolean success = client.post(url.toString(), map);
            if (success) {
                msg = client.getMsg(context, client.getResult());
            } else {
                // A failed post gets code 2222 with the timeout text, which handleResult only
                // logs.
                msg.what = 2222;
                msg.obj = context.getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    /**
     * 选择item跳转
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The detail screen is opened by action string, and it receives the post's Id as the "Id"
        // extra.
        Intent intent = new Intent();
        intent.putExtra("Id", postList.get(position).Id);
        intent.setAction("com.draranix.pssc.activity.BBSInfoActivity");
        startActivity(intent);
    }

    /////时间处理////////////////////////////////////////////////////////////////////////////////////////////
    //时间处理，时间处理
    private String formatTime(String rawTime) {
        // The pattern is parsed with Locale.CHINA and measured against the current time with
        // StringUtil.twoDateDistance. If parsing fails, the input text is returned unchanged.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = new Date();
            String str = StringUtil.twoDateDistance(df.parse(rawTime), date);
            rawTime = str;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rawTime;
    }
    /////时间处理////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the Baidu stats SDK can time this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
