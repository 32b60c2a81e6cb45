/*
 * Shows a paged list of replies to the current user's forum posts, loaded over HTTP, with
 * pull-down to refresh and pull-up to load the next page. Each load runs a ReplyListTask:
 * onPreExecute shows the progress dialog, fetchReplies posts the user id, page index and page size
 * on a background thread, and handleResult on the UI thread dismisses the dialog, rolls the page
 * back on failure and passes a successful body to parseReplies. The refresh and load listeners,
 * the task and the parser share the fields pageIndex, reloading and isNextPage. reloading tells
 * the parser to clear the list first, and isNextPage, taken from the last response, decides
 * whether pull-up may fetch another page. Tapping a row opens the post detail screen through an
 * intent action.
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
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalvovo.pullrefresh.swipe.RefreshLvLayout;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.BBSReplayMyItem;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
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
 * 回复我的页面
 */
public class BBSReplyMyActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * 进度框
     */
    private Dialog progressDialog=null;

    /**
     * Application context, used for the toasts shown from the refresh and load listeners.
     */
    private Context context ;
    private RefreshLvLayout refreshLayout;

    private MyListView listView;// 用户消息列表
    private ReplyAdapter adapter;// 消息适配器
    /**
     * The adapter reads this same list instance, so parseReplies changes it in place and only
     * notifyDataSetChanged makes the changes visible.
     */
    private ArrayList<BBSReplayMyItem> replyList;// 消息

    /**
     * One-based page number sent as "index". onLoad raises it before a load, refresh resets it to
     * 1, and handleResult lowers it again when that load fails, but never below 1.
     */
    private int pageIndex = 1;
    /**
     * Sent to the server unchanged, as a string.
     */
    private String pageSize = "10";

    // true 表示重加载
    private boolean reloading = false;
    /**
     * IsNextPage from the most recently parsed response, and null before the first one. Only the
     * exact string "1" lets pull-up request another page.
     */
    private String isNextPage;

    /**
     * Holds the most recently started task. Each load replaces this reference, and onDestroy
     * cancels whichever task it points to.
     */
    private ReplyListTask loadTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_mine_posts_activity);

        // 初始化相关
        initToolbar();
        // initViews must run before initData, because initData builds the adapter on replyList and
        // starts a task whose onPreExecute shows progressDialog, and initViews creates both.
        initViews();
        initData();


        // listView is only assigned inside initData, so the item listener can only be attached
        // after it.
        setListeners();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {// 实现返回键的监听，使得返回
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("\u56de\u590d\u6211\u7684");// 设置标题
            actionBar.setDisplayHomeAsUpEnabled(true); // 启用返回小图标
        }
    }

    @Override
    protected void initViews() {
        context = getApplication();
        replyList = new ArrayList<>();
        progressDialog= DialogUtil.getDialog(this);

    }

    @Override
    protected void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 实现对Android 5.0的toolbar处理
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        refreshLayout = (RefreshLvLayout) this.findViewById(R.id.bbs_mine_refresh_layout);
        // Shows the indicator for the first load, which starts at the end of this method;
        // handleResult turns it off.
        refreshLayout.setRefreshing(true);
        // 刷新样式设置
        refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // 下拉刷新，重新加载第一页
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page one. reloading makes parseReplies clear the old rows before
                // adding the new page, so earlier pages don't stay in the list.
                pageIndex = 1;

                // If the last response reported no further page, the load-more footer state is
                // reset here.
                if (!TextUtils.equals(isNextPage, "1")) {
                    refreshLayout.setLoading(false);
                }
                reloading = true;
                loadTask = new ReplyListTask();
                loadTask.execute();
                // The indicator is hidden right after the task starts instead of when it finishes;
                // the progress dialog covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });

        // 加载更多
        refreshLayout.setOnLoadListener(new com.jalvovo.pullrefresh.swipe.RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {// 上拉加载更多
                refreshLayout.setLoading(true);
                // Only an IsNextPage of "1" fetches more. The toast shows pageIndex before the
                // increment, so after page 1 it shows 1 and page 2 is requested.
                if (TextUtils.equals(isNextPage, "1")) {

                    ShowUtil.showToast(context, "\u52a0\u8f7d\u66f4\u591a" + pageIndex + "\u9875");
                    pageIndex++;

                    // With reloading false, parseReplies appends the new page to the rows already
                    // there.
                    reloading = false;
                    loadTask = new ReplyListTask();
                    loadTask.execute();
                    // The footer is cleared as soon as the task starts, not when its result
                    // arrives.
                    refreshLayout.setLoading(false);
                } else {
                    ShowUtil.showToast(context, "\u6ca1\u6709\u66f4\u591a\u4e86\u54df");
                    refreshLayout.setLoading(false);
                }
            }
        });
        listView = (MyListView) findViewById(R.id.bbs_mine_posts);
        adapter = new ReplyAdapter(BBSReplyMyActivity.this, replyList);
        listView.setAdapter(adapter);

        // Initial load of page one. reloading is false and the list is empty, so the results are
        // simply appended.
        loadTask = new ReplyListTask();
        loadTask.execute();
    }

    private void setListeners() {
        listView.setOnItemClickListener(this);

    }

    /**
     * Returns true only if the whole response parsed. On a reload the list is cleared before
     * parsing. Any items added before a JSONException stay in the list, and the adapter is
     * notified of them.
     */
    private boolean parseReplies(String jsonResponse) {
        boolean success = false;
        // The reload flag is used up before parsing starts, so it stays cleared even if parsing
        // then fails.
        if (reloading) {
            replyList.clear();
            reloading = false;
        }
        try {
            ShowUtil.showLog("\u56de\u590d\u6211\u7684" + jsonResponse);
            JSONObject data = new JSONObject(jsonResponse);

            // getString throws JSONException for a missing key, so a response without IsNextPage
            // adds no rows and returns false.
            isNextPage = data.getString("IsNextPage");
            // An empty-string List means there are no rows. An array value passes this check,
            // because org.json's getString returns the array's text form.
            if (!"".equals(data.getString("List"))) {
                JSONArray replies = data.getJSONArray("List");

                for (int i = 0; i < replies.length(); i++) {

                    JSONObject currentReply = replies.getJSONObject(i);
                    BBSReplayMyItem item = new BBSReplayMyItem();

                    item.Contents = currentReply.getString("Contents");
                    item.CreateTime = currentReply.getString("CreateTime");
                    // The post id comes from the Tid field; onItemClick passes it on as the "Id"
                    // extra.
                    item.Id = currentReply.getString("Tid");
                    item.Icon = currentReply.getString("user_level_icon");// 用户等级图标

                    item.TopicContents = currentReply.getString("TopicContents");

                    item.User_name = currentReply.getString("User_name");//回复我的人的名字
                    item.RUser_name = currentReply.getString("RUser_name");//我的名字

                    item.Uid = currentReply.getString("Uid");//回复我的人id
                    item.RUid = currentReply.getString("RUid");
                    // IsRead arrives as a string and is converted to an int; getView picks the
                    // text colour from it.
                    item.setIsRead(Integer.valueOf(currentReply.getString("IsRead")));
                    // 将解析到的数据放在list中
                    replyList.add(item);
                }
            }
            // Reached only when every field of every row parsed.
            success = true;


        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }


        return success;
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts fetchReplies and stops onPostExecute from running, so the
        // cancelled task's handleResult never touches this activity's views.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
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

    /**
     * 回复我的列表适配器
     */
    public class ReplyAdapter extends BaseAdapter {

        /**
         * Cached in each row view's tag, so recycled rows skip the findViewById lookups.
         */
        class ReplyViewHolder {
            TextView contentText;// 回复的内容
            TextView timeText;// 回复的时间
            TextView nameText;// 回复人
            TextView sourceText;// 来源
            TextView replyText;// 被回复的帖子内容
            ImageView iconImage;// 信息图标
        }

        private ArrayList<BBSReplayMyItem> items;
        private LayoutInflater inflater;
        /**
         * One holder reference shared by all rows, reassigned at the start of every getView call.
         */
        private ReplyViewHolder holder;

        // 构造器
        public ReplyAdapter(Context context, ArrayList<BBSReplayMyItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the BBSReplayMyItem; onItemClick reads replyList
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            holder = null;
            if (convertView == null) {
                holder = new ReplyViewHolder();
                convertView = inflater.inflate(R.layout.bbs_mine_replyitem, null);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.bbs_mine_replyitem_tvText);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.bbs_mine_replyitem_tvTime);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.bbs_mine_replyitem_tvName);
                holder.sourceText = (TextView) convertView
                        .findViewById(R.id.bbs_mine_replyitem_tvFrom);
                holder.replyText = (TextView) convertView.findViewById(R.id.bbs_mine_replyitem_tvRe);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.bbs_mine_replyitem_iv);
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }
            BBSReplayMyItem item = items.get(position);
            String postContent = item.Contents.toString();// 回复的内容
            holder.contentText.setText(postContent);
            // 已读与未读使用不同的文字颜色
            holder.contentText.setTextColor(getResources().getColor(item.getIsRead() < 2 ? R.color.TextColorBlack : R.color.text_thin));

            String postIcon = item.Icon.toString();// 等级图标
            ImageHelper.displayUrl(postIcon, holder.iconImage);
            // The 'T' separator becomes a space, so a value of the form yyyy-MM-ddTHH:mm:ss
            // matches the pattern in formatRelativeTime.
            String postTime = items.get(position).CreateTime.toString().replace("T", " ");
            postTime = formatRelativeTime(postTime);
            holder.timeText.setText(postTime);
            String replyContent = item.TopicContents.toString();// 被回复的帖子内容
            holder.replyText.setText("\u56de\u590d\u6211\u7684\u5e16\u5b50: " + replyContent);
            String postName = item.User_name.toString();// 回复我的人的名字
            holder.nameText.setText(postName);

            return convertView;
        }

    }

    /**
     * 解析时间,将时间转换成与当前时间的相对描述
     *
     * @param time:要解析的时间
     * @return 相对时间描述，解析失败时返回原字符串
     */
    private String formatRelativeTime(String time) {
        // The parsed time and the current time go to StringUtil.twoDateDistance, which builds the
        // relative text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = new Date();
            time = StringUtil.twoDateDistance(sdf.parse(time), date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //获取帖子的Id
        Intent intent = new Intent();
        // Both extras come from replyList at the clicked position. The target screen is found by
        // the action string, not by an explicit class.
        intent.putExtra("Id", replyList.get(position).Id);
        intent.putExtra("RUid", replyList.get(position).RUid);
        intent.setAction("com.draranix.pssc.activity.BBSInfoActivity");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can time this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 异步加载回复我的列表，结果在onPostExecute中更新UI
     */
    public class ReplyListTask extends AsyncTask<Void, Object, Message> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown at the start of every load, including refresh and load-more; handleResult
            // dismisses it.
            if(progressDialog!=null){
                progressDialog.show();
            }
        }

        @Override
        protected Message doInBackground(Void... params) {
            Message msg = this.fetchReplies(params);
            return msg;
        }

        @Override
        protected void onPostExecute(Message result) {
            this.handleResult(result);
        }

        // 结果处理
        protected void handleResult(Message msg) {
            super.onPostExecute(msg);

            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            // Any null or non-1000 result undoes the increment from onLoad, so the next pull-up
            // retries the same page. For example, a failed page 3 leaves pageIndex at 2. Page 1 is
            // never lowered.
            if ((msg == null || msg.what != 1000) && pageIndex > 1) {
                pageIndex--;
            }
            // A null Message can come only from util.getMsg, because fetchReplies otherwise always
            // returns the Message it obtained.
            if (msg == null) {
                ShowUtil.showToast(BBSReplyMyActivity.this, getString(R.string.error_unknown));
                refreshLayout.setRefreshing(false);
                return;
            }
            switch (msg.what){
                // 1000 is the success code. The adapter is refreshed here only when the whole body
                // parsed.
                case 1000:
                    String jsonResponse = msg.obj.toString();
                    if(parseReplies(jsonResponse)){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // The remaining codes are only logged; the list keeps its current rows.
                case 1100:
                    ShowUtil.showLog("1100\u670d\u52a1\u5668\u8fd4\u56de=========="+msg.obj.toString());
                    break;
                case 1111:// 获取数据错误
                    ShowUtil.showLog("1111\u83b7\u53d6\u6570\u636e\u9519\u8bef=========="+msg.obj.toString());
                    break;
                // fetchReplies also sets 2222 itself, with a timeout message, when the POST fails.
                case 2222:
                    ShowUtil.showLog("2222\u670d\u52a1\u5668\u8fd4\u56de=========="+msg.obj.toString());
                    break;
            }
            refreshLayout.setRefreshing(false);
        }

        // 获取列表数据
        protected Message fetchReplies(Void... params) {

            // Runs on the background thread and reads pageIndex when it starts, so it requests the
            // page set before execute.
            Map paras = MapUtils.getParamsMap(System.currentTimeMillis());
            // Requires a current user, since its id is read without a null check.
            paras.put("uid", AppConfig.getCurrentUser().getuId());
            paras.put("index", "" + pageIndex);
            paras.put("pagesize", pageSize);
            Message msg = Message.obtain();
            ClientUtil util = new ClientUtil();
            // The access token id is appended to the request path. On success, util.getMsg turns
            // the raw result into the returned Message.
            if(util.post("https://app.example/index.php/BBS/GetMyReplyList/" + AppConfig.accessTokenId, paras)){
                msg = util.getMsg(BBSReplyMyActivity.this,util.getResult());
            }else{
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }

    }

}
