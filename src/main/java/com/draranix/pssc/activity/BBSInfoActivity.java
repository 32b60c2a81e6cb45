/*
 * Shows one forum topic with its paged replies in a pull-to-refresh list, and lets the user reply,
 * like the topic and save topic pictures to the gallery. Each network call runs in its own
 * AsyncTask. In the background step it posts a parameter map to a server endpoint and turns the
 * outcome into a Message. In onPostExecute it reacts to message.what on the UI thread.
 * LoadReplyTask feeds parseReplies, which fills the shared lists topicItems, replyItems and
 * picUrls that ReplyAdapter draws. A successful reply calls onRefresh, which resets paging and
 * reloads from page 1.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.db.IsGoodDao;
import com.draranix.pssc.entity.BBSInfoItem;
import com.draranix.pssc.entity.BBSItem;
import com.draranix.pssc.entity.BBSReplayItem;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.SmartListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情
 */
public class BBSInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,Toolbar.OnMenuItemClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener, SmartListView.OnLoadListener {

    private Dialog loadingDialog;// 加载提示框
    private Context appContext;
    private SmartListView replyList; // 回复列表
    private ReplyAdapter replyAdapter; // 回复的适配器
    private PicAdapter picAdapter; // 晒图的适配器
    private TextView commitButton; // 提交回复
    private EditText commitEditText; // 回复框
    /**
     * Sent as re_id; "0" means the reply targets the topic itself, and any other value makes
     * CommitReplyTask send floorReplyUid as the replied-to user.
     */
    private String replyToId = "0"; // 回复其它帖子的ID

    private String commitText; // 评论内容

    /**
     * Topic picture URLs, filled only when page 1 is parsed and cleared on refresh; the header row
     * turns them into image views.
     */
    private ArrayList<String> picUrls = new ArrayList<>(); // 保存晒图
    /**
     * Topic id from the "Id" extra; used by every request and as the key in the local praise
     * table.
     */
    private String topicId; // 传人的帖子Id
    /**
     * Author id of the topic, taken from the first "topic" entry of each parsed page; sent as
     * re_uid when replying to the topic.
     */
    private String topicUid; // 当前帖子的UId
    /**
     * Replied-to user id used when replyToId is not "0".
     */
    private String floorReplyUid; // 回复或其它人楼层的ID
    /**
     * Reply floors across all loaded pages; the adapter holds this same list, so changes show
     * after notifyDataSetChanged.
     */
    private ArrayList<BBSInfoItem> replyItems;
    /**
     * Holds at most one entry, the topic itself, because parseReplies clears it before adding; the
     * adapter reads index 0 for row 0.
     */
    private ArrayList<BBSItem> topicItems;
    private IsGoodDao isGoodDao;
    /**
     * Mirrors whether topicId is in the local praise table; refreshPraiseIcon is the only place
     * that sets it.
     */
    private boolean isPraised;// 帖子是否被该用户赞过

    /**
     * Id from the "RUid" extra, sent as "rid" by ReplyReadTask.
     */
    private String rUid; // 赞和回复了我的Id

    /** 赞 */
    private MenuItem zanItem;

    // 分页
    private int pageIndex = 1;// 页数下标,从1开始
    /**
     * Sent as "pagesize"; parseReplies numbers floors with a literal 10, so both must change
     * together.
     */
    private String pageSize = "10";// 每页个数
    /**
     * Set by onRefresh so the next parse replaces the lists rather than appending to them.
     */
    private boolean refreshFlag = false;// 更新标记
    private boolean hasPendingLoad = false;// 是否有新的获取请求
    private SwipeRefreshLayout refreshLayout; // 下拉刷新

    /**
     * Kept so onDestroy can cancel a load still in flight; each load or load-more replaces it with
     * a new task.
     */
    private LoadReplyTask loadTask = null;
    private CommitReplyTask commitTask = null;
    private ReplyReadTask readTask = null;

    private int viewType;
    private LinearLayout headerLayout;
    private String isNextPage;


    /**
     * The order matters: initViews reads the intent extras and creates the lists and the DAO that
     * initData hands to the adapter and the first load. bindListeners comes last because the
     * buttons are looked up in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_info_activity);
        initToolbar();
        initViews();
        initData();
        bindListeners();
    }

    /**
     * The menu may be created after onCreate, so the praise icon is set here once zanItem exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        getMenuInflater().inflate(R.menu.menu_bbsinfo, m);
        zanItem = m.findItem(R.id.action_bbsinfo_zan);
        refreshPraiseIcon();
        return super.onCreateOptionsMenu(m);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        int id = mi.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(mi);
    }

    /**
     * Menu clicks go to onMenuItemClick, which handles the praise action.
     */
    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.bbs_posts_details);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Despite its name, this reads the extras and creates the lists and the praise DAO; the views
     * are looked up in initData.
     */
    @Override
    protected void initViews() {
        appContext = this.getApplication();
        loadingDialog = DialogUtil.getDialog(this);
        Intent i = this.getIntent();
        topicId = i.getStringExtra("Id");
        rUid = i.getStringExtra("RUid");

        replyItems = new ArrayList<BBSInfoItem>();
        topicItems = new ArrayList<BBSItem>();

        isGoodDao = new IsGoodDao(appContext);
    }

    /**
     * Finds the views, wires the adapter to replyItems and starts the first page load.
     */
    @Override
    protected void initData() {
        commitEditText = (EditText) findViewById(R.id.commit_et);
        commitButton = (TextView) findViewById(R.id.commit_ok);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.bbs_info_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.umeng_comm_lv_header_color2,
                R.color.umeng_comm_lv_header_color3, R.color.umeng_comm_lv_header_color4);
        refreshLayout.setProgressViewOffset(false, 0, 130);
        // Shows the spinner before the first load starts; LoadReplyTask turns it off when the
        // result arrives.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);
        replyList = (SmartListView) findViewById(R.id.bbs_infoitem_reply);
        replyAdapter = new ReplyAdapter(appContext, replyItems);
        replyList.setAdapter(replyAdapter);
        // 设置加载监听
        replyList.setOnLoadListener(this);

        // Marking the message as read needs the current user's id, so it runs only when someone is
        // logged in.
        if (AppConfig.getCurrentUser() != null) {
            readTask = new ReplyReadTask();
            readTask.execute(new Void[0]);
        }

        // 第一次加载
        loadList();
    }

    /**
     * Sets the list's height to the sum of all rows so it shows every row at once. Example: 3 rows
     * of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    public void fixListHeight(ListView listView) {
        // 获取listview的adapter
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        } else {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                // 计算子项的宽高
                View listItem = adapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);
                // 计算所有子项的高度和
                totalHeight += listItem.getMeasuredHeight();
            }
            // Writes back the same LayoutParams object with the new height; setLayoutParams
            // triggers the relayout.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
            // 设置listView参数
            listView.setLayoutParams(params);
        }
    }

    /**
     * Must run after initData, which assigns commitButton and replyList.
     */
    private void bindListeners() {
        commitButton.setOnClickListener(this);
        replyList.setOnItemClickListener(this);

    }

    /**
     * Reads the praised state from the local table rather than the server. zanItem is null before
     * the menu exists, so only the flag is updated then.
     */
    private void refreshPraiseIcon() {
        isPraised = isGoodDao.isGoodIdExists(topicId);
        if (zanItem != null) {
            zanItem.setIcon(isPraised ? R.mipmap.dianzan2 : R.mipmap.dianzan_1);
        }
    }

    /**
     * Only the load and commit tasks are cancelled; a cancelled AsyncTask skips onPostExecute, so
     * its handler won't touch views of the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        if (commitTask != null && commitTask.getStatus() != AsyncTask.Status.FINISHED) {
            commitTask.cancel(true);
        }

    }

    /**
     * Besides the send button, clicks on top_index_left go back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_index_left:
                onBackPressed();
                break;
            case R.id.commit_ok:
                com.umeng.analytics.MobclickAgent.onEvent(this, "AC060401");
                // Posting needs the current user's id, so guests are sent to the login screen
                // instead.
                if (AppConfig.getCurrentUser() == null) {
                    goLogin();
                } else {
                    // 评论的文字
                    commitText = commitEditText.getText().toString().trim();
                    // The text is trimmed first, so input made only of spaces counts as empty and
                    // shows a hint instead of being sent.
                    if (TextUtils.isEmpty(commitText) || TextUtils.equals(" ", commitText)) {
                        ShowUtil.showToast(appContext, UIUtils.getString(R.string.bbs_post_commit_null));
                    } else {
                        sendReply();
                    }
                }
                break;
        }
    }


    /**
     * Runs PraiseTask with no guard; onMenuItemClick checks isPraised before calling this.
     */
    private void praise() {
        new PraiseTask().execute(new Void[0]);
    }

    private void goLogin() {
        startActivity(new Intent(this, newLoginActivity.class));
    }

    /**
     * Hides the keyboard, then posts commitText, which onClick has already trimmed and checked.
     */
    private void sendReply() {
        // 收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(commitEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        commitTask = new CommitReplyTask();
        commitTask.execute(new Void[0]);
    }

    /**
     * Called by SmartListView when the user reaches its end; requests pageIndex, which
     * parseReplies advanced after the last page that reported more data.
     */
    @Override
    public void onLoadMore() {
        loadTask = new LoadReplyTask();
        loadTask.execute(new Void[0]);
    }

    /**
     * The animation runs on every tap, even when the topic is already praised. In that case only a
     * hint is shown and no request is sent.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_bbsinfo_zan) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "AC060402");
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_animation);
            // MenuItem.setActionView with a View needs API 11 (HONEYCOMB), so older devices skip
            // the animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ImageView i = new ImageView(this);
                i.setImageResource(R.mipmap.dianzan2);
                item.setActionView(i);
                // 执行动画
                item.getActionView().startAnimation(animation);
            }
            if (!isPraised) {
                praise();
            } else {
                ShowUtil.showToast(appContext, UIUtils.getString(R.string.bbs_had_praise_hint));
            }
        }

        // Returns false, so the click is not reported as consumed.
        return false;
    }

    /**
     *  加载列表
     */
    public class LoadReplyTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * execute(new Void[0]) passes a Void[] as the raw Object[] varargs, so this cast succeeds;
         * running the task with other argument types would throw ClassCastException.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Message) result);
        }

        /**
         * Stops the refresh spinner in every outcome. Only code 1000 changes the list; other codes
         * are just printed.
         */
        protected void handleResult(Message message) {
            super.onPostExecute(message);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            // A null message shows the generic error toast.
            if (message == null) {
                ShowUtil.showToast(appContext, appContext.getString(R.string.error_unknown));
            } else {
                switch (message.what) {
                    case 1000:// 成功的获取数据
                        // Parses the JSON and then notifies the adapter, which reads replyItems
                        // and topicItems directly.
                        parseReplies(message.obj.toString());
                        replyAdapter.notifyDataSetChanged();
                        break;
                    case 1100:// 服务器返回数据
                        String data = message.obj.toString();
                        System.out.println("1100服务器返回==========" + data);
                        break;
                    case 2222:// 网络错误
                        String response = message.obj.toString();
                        System.out.println("2222服务器返回==========" + response);
                        break;
                    case 1111:
                        String errorText = message.obj.toString();
                        System.out.println("1111获取数据错误==========" + errorText);
                        break;
                }
                refreshLayout.setRefreshing(false);
            }

        }

        /**
         * Runs on a worker thread and reads pageIndex and topicId as they are when the task runs.
         */
        protected Message requestInBackground(Void... args) {

            // The base map comes from MapUtils with the current time; the topic id, page index and
            // page size are added to it.
            Map map = MapUtils.getParamsMap(System.currentTimeMillis());
           // 话题的ID
            map.put("id",topicId);
            // 第几页
            map.put("index", String.valueOf(pageIndex));
            // 每页加载多少条数据
            map.put("pagesize", pageSize);
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            StringBuffer sb = new StringBuffer();
            String url = sb.append("https://app.shop.example/index.php/BBS/GetReplyList/")
                    .append(AppConfig.accessTokenId).toString();
            // When post succeeds, ClientUtil.getMsg turns the response into the Message. When post
            // fails, the Message is built here with code 2222 and the timeout text.
            if (client.post(url, map)) {
                msg = client.getMsg(appContext, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = appContext.getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    /**
     *  提交回复
     */
    public class CommitReplyTask extends AsyncTask {

        /**
         * Shows the blocking dialog while the reply is posted; handleResult dismisses it whatever
         * the outcome.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Message) result);
        }

        /**
         * A null message returns early after the toast, so the refresh spinner is left as it was.
         */
        protected void handleResult(Message message) {
            super.onPostExecute(message);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (message == null) {
                ShowUtil.showToast(appContext, appContext.getString(R.string.error_unknown));
                return;
            }
            switch (message.what) {
                case 1000:// 成功的获取数据
                    ShowUtil.showToast(appContext, "发送成功");
                    // The box is cleared only on success, so failed text stays for a retry;
                    // onRefresh then reloads from page 1 so the new reply shows up.
                    commitEditText.setText("");// 发送成功后，清空评论框
                    // 刷新列表
                    onRefresh();
                    break;
                case 1100:// 服务器返回数据
                    String data = message.obj.toString();
                    System.out.println("1100服务器返回==========" + data);
                    break;
                case 2222:// 网络错误
                    String response = message.obj.toString();
                    System.out.println("2222服务器返回==========" + response);
                    break;
                case 1111:
                    String errorText = message.obj.toString();
                    System.out.println("1111获取数据错误==========" + errorText);
                    break;
            }
            refreshLayout.setRefreshing(false);

        }

        /**
         * Sends topic id, re_id, the current user id, the replied-to user (topicUid when replyToId
         * is "0", otherwise floorReplyUid) and the text. topicUid is only set after a page has
         * been parsed.
         */
        protected Message requestInBackground(Void... args) {
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            // 话题的id
            map.put("id", topicId);
            // 评论的回复ID。回复的话题就是0,回复用户楼层的时候，是哪层的id。
            map.put("re_id", replyToId);
            // 个人的ID
            map.put("uid", AppConfig.getCurrentUser().getuId());
            // 被回复人的ID
            map.put("re_uid", TextUtils.equals("0", replyToId) ? topicUid : floorReplyUid);
            // 评论的内容
            map.put("contents", commitText);
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            StringBuffer sb = new StringBuffer();
            String url = sb.append("https://app.shop.example/index.php/BBS/ReplyTopoic/")
                    .append(AppConfig.accessTokenId).toString();
            // Same outcome handling as the other tasks: the parsed server Message on success, or
            // code 2222 with the timeout text when post fails.
            if (client.post(url, map)) {
                msg = client.getMsg(appContext, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = appContext.getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    /**
     *  赞
     */
    public class PraiseTask extends AsyncTask {
        /**
         * The dialog blocks further taps until the praise request completes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Message) result);
        }

        /**
         * Only on code 1000 is the topic stored locally as praised. refreshPraiseIcon then reads
         * that row back, which sets isPraised and swaps the icon.
         */
        protected void handleResult(Message message) {
            super.onPostExecute(message);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (message == null) {
                ShowUtil.showToast(appContext, appContext.getString(R.string.error_unknown));
                return;
            }
            switch (message.what){
                case 1000:// 成功的获取数据
                    // After the toast, topicId is written to the praise table and read back to
                    // update the icon.
                    Toast toast = Toast.makeText(BBSInfoActivity.this, "点赞成功!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // 加入数据库
                    isGoodDao.addIsGoodId(topicId);
                    // 更新赞图标
                    refreshPraiseIcon();
                    break;
                case 1100:// 服务器返回数据
                    String data = message.obj.toString();
                    System.out.println("1100服务器返回==========" + data);
                    break;
                case 2222:// 网络错误
                    String response = message.obj.toString();
                    System.out.println("2222服务器返回==========" + response);
                    break;
                case 1111:
                    String errorText = message.obj.toString();
                    System.out.println("1111获取数据错误==========" + errorText);
                    break;
            }
            refreshLayout.setRefreshing(false);

        }

        /**
         * Sends only the topic id as "tid"; the raw response is logged before it is turned into a
         * Message.
         */
        protected Message requestInBackground(Void... args) {
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            // 话题的id
            map.put("tid", topicId);
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            StringBuffer sb = new StringBuffer();
            String url = sb.append("https://app.shop.example/index.php/BBS/UpdateTopicPraise/")
                    .append(AppConfig.accessTokenId).toString();
            if (client.post(url, map)) {
                com.orhanobut.logger.Logger.d(client.getResult());
                msg = client.getMsg(appContext, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = appContext.getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    /**
     *  赞和回复消息一阅后处理
     */
    public class ReplyReadTask extends AsyncTask {

        /**
         * Same Void[] cast as the other tasks; this task is started only from initData when a user
         * is logged in.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Message) result);
        }

        /**
         * Only logs the outcome; a null message shows the generic error toast and nothing on
         * screen changes.
         */
        protected void handleResult(Message message) {
            super.onPostExecute(message);

            if (message == null) {
                ShowUtil.showToast(BBSInfoActivity.this, getString(R.string.error_unknown));
                return;
            }

            switch (message.what) {
                case 1100:// 服务器返回数据
                    String data = message.obj.toString();
                    System.out.println("1100服务器返回==========" + data);
                    break;
                case 2222:// 网络错误
                    String response = message.obj.toString();
                    System.out.println("2222服务器返回==========" + response);
                    break;
                case 1000:
                    System.out.println("成功改变状态");
                    break;
                case 1111:
                    String errorText = message.obj.toString();
                    System.out.println("1111获取数据错误==========" + errorText);
                    break;
            }

        }

        /**
         * Sends the current user's id and rUid as "rid"; getCurrentUser() must not be null here,
         * which the caller checks.
         */
        protected Message requestInBackground(Void... args) {

            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            // 当前用户的id
            map.put("uid", AppConfig.getCurrentUser().getuId());
            // rid 为  消息的 ID
            map.put("rid", rUid);
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            StringBuffer sb = new StringBuffer();
            String url = sb.append("https://app.shop.example/index.php/BBS/SetReplyRead/")
                    .append(AppConfig.accessTokenId).toString();
            // Uses the activity as the Context, where the other tasks use the application context.
            if (client.post(url, map)) {
                msg = client.getMsg(BBSInfoActivity.this, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    /**
     *  适配器 ReplyAdapter
     */
    public class ReplyAdapter extends BaseAdapter{
        /**
         * Built from the Context passed in; the activity passes the application context.
         */
        private LayoutInflater inflater; // 不能为null
        /**
         * The same list object as the activity's replyItems, not a copy.
         */
        private ArrayList<BBSInfoItem> replies;
        /**
         * Holder fields are reset and reassigned on every getView call; they only carry state
         * within one call.
         */
        private ReplyItemHolder itemHolder;
        private ReplyHeaderHolder headerHolder;

        private static final String replyPrefix = " @"; // 回复显示的第一段名称前缀
        private static final String colonSeparator = ": "; // 用户名称与回复内容的分隔符
        private static final String floorSuffix = "楼"; //  楼的后缀

        public ReplyAdapter(Context c, ArrayList<BBSInfoItem> replies ) {
            this.replies = replies;
            inflater = LayoutInflater.from(c);
        }

        /**
         * Row 0 is the topic from topicItems, and the rows after it are replies; the load-more
         * footer is not counted here.
         */
        @Override
        public int getCount() {
            return replies.size() + topicItems.size();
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
         * Two row layouts share one recycler path without view types. A recycled view is told
         * apart by its root class before the tag is cast to a holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            itemHolder = null;
            headerHolder = null;
            viewType = this.getItemViewType(position);
            // Only position 0 is the header, which reads topicItems.get(0); this needs at least
            // one parsed page.
            if (position < 1) {
                headerHolder = new ReplyHeaderHolder();
                // Inflates a new header when the recycled view is a reply row, so the code relies
                // on the reply layout's root being a RelativeLayout and the header's not.
                if (convertView == null || convertView instanceof RelativeLayout) {
                    convertView = inflater.inflate(R.layout.bbs_info_view2, null);
                    headerHolder.avatar = (ImageView) convertView.findViewById(R.id.bbs_infoitem_touxiang);
                    headerHolder.nameView = (TextView) convertView.findViewById(R.id.bbs_infoitem_name);
                    headerHolder.timeView = (TextView) convertView.findViewById(R.id.bbs_infoitem_time);
                    headerHolder.contentView = (TextView) convertView.findViewById(R.id.bbs_infoitem_text);
                    headerHolder.picList = (LinearLayout) convertView.findViewById(R.id.pic_list);
                    // Pictures are added only when the header is inflated; a reused header keeps
                    // the images it already had.
                    loadPics(headerHolder.picList, picUrls);
                    convertView.setTag(headerHolder);
                } else {
                    headerHolder = (ReplyHeaderHolder)convertView.getTag();
                }
                // These texts are rebound on every call, so a reused header picks up the latest
                // topic data.
                headerHolder.contentView.setText(topicItems.get(0).Contents);
                headerHolder.nameView.setText(topicItems.get(0).User_name);
                // The "T" in the server time is replaced with a space before display.
                String time = topicItems.get(0).CreateTime.replace("T", " ");
                headerHolder.timeView.setText(" "+time);
                ImageHelper.displayUrl(topicItems.get(0).Icon, headerHolder.avatar);
            }
            else {
                itemHolder = new ReplyItemHolder();
                // Inflates a new reply row when the recycled view is the header, whose root the
                // code treats as a LinearLayout.
                if (convertView == null || convertView instanceof LinearLayout) {
                    convertView = inflater.inflate(R.layout.bbs_info_replyitem, null);
                    itemHolder.avatar = (ImageView) convertView.findViewById(R.id.bbs_info_replyitem_iv);
                    itemHolder.nameView = (TextView) convertView.findViewById(R.id.bbs_info_replyitem_tvName);
                    itemHolder.floorView = (TextView) convertView.findViewById(R.id.bbs_info_replyitem_tvFloor);
                    itemHolder.contentView = (TextView) convertView.findViewById(R.id.bbs_info_replyitem_tvContent);
                    itemHolder.replyLine1 = (TextView) convertView.findViewById(R.id.bbs_info_replyitem_tv2);
                    itemHolder.replyLine2 = (TextView) convertView.findViewById(R.id.bbs_info_replyitem_tv3);
                    itemHolder.moreView = (TextView) convertView.findViewById(R.id.bbs_info_replyitem_tvMore);
                    itemHolder.timeView1 = (TextView) convertView.findViewById(R.id.bbs_info_replyitem_tv2_tt);
                    itemHolder.timeView2 = (TextView) convertView.findViewById(R.id.bbs_info_replyitem_tv3_tt);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (ReplyItemHolder)convertView.getTag();
                }
                // Subtracts topicItems.size(), which is 1 after parsing. Example: position 1 reads
                // replies.get(0).
                BBSInfoItem item = replies.get(position - topicItems.size());
                itemHolder.nameView.setText(item.User_name);
                itemHolder.contentView.setText(item.Contents);
                ImageHelper.displayUrl(item.Icon, itemHolder.avatar);

                // Floor text is the floor number, "楼" and the formatted time run together, for
                // example floor 11 followed by its time.
                String time1 = item.CreateTime.replace("T", " ");
                StringBuffer sb = new StringBuffer().append(item.Floor).append(floorSuffix)
                        .append(StringUtil.str2strTime(time1));
                itemHolder.floorView.setText(sb.toString());

                // Never null here: the value comes from isEmpty()/size() of the item's own
                // sub-reply list.
                int subReplyCount = item.Floorreplylist.isEmpty() ? 0 : item.Floorreplylist.size();
                ArrayList<BBSReplayItem> subReplies = item.Floorreplylist;
                // With two or more sub-replies, the first two are shown and moreView tells how
                // many remain. Example: ReplyCount "5" gives "更多3条回复", while exactly "2" hides the
                // link; a non-numeric ReplyCount throws NumberFormatException.
                if (subReplyCount >= 2) {
                    // 大于等于两条时候显示更多回复的条数的控件
                    itemHolder.moreView.setVisibility(Integer.valueOf(item.ReplyCount) == 2 ? View.GONE : View.VISIBLE);
                    itemHolder.replyLine1.setVisibility(View.VISIBLE);
                    itemHolder.replyLine2.setVisibility(View.VISIBLE);
                    itemHolder.timeView1.setVisibility(View.VISIBLE);
                    itemHolder.timeView2.setVisibility(View.VISIBLE);
                    StringBuffer sb1 = new StringBuffer();
                    sb1.append(subReplies.get(0).User_name);
                    // The "@name" part is left out when the sub-reply answers the floor owner,
                    // matched by comparing RUid with the floor's User_id.
                    if(TextUtils.equals(item.User_id,subReplies.get(0).RUid)){
                        // 回复的对象是层主时不显示被回复人
                        sb1.append(colonSeparator).append(subReplies.get(0).Contents);
                    } else {
                        sb1.append(replyPrefix).append(subReplies.get(0).ReplyUser_name)
                                .append(colonSeparator).append(subReplies.get(0).Contents);
                    }
                    StringBuffer sb2 = new StringBuffer();
                    sb2.append(subReplies.get(1).User_name);
                    if(TextUtils.equals(item.User_id,subReplies.get(1).RUid)){
                        sb2.append(colonSeparator).append(subReplies.get(1).Contents);
                    } else {
                        sb2.append(replyPrefix).append(subReplies.get(1).ReplyUser_name)
                                .append(colonSeparator).append(subReplies.get(1).Contents);
                    }
                    // Sub-reply times get the same "T" replacement and formatting as the floor
                    // time.
                    String time2 = subReplies.get(0).CreateTime.replace("T", " ");
                    String time3 = subReplies.get(1).CreateTime.replace("T", " ");
                    StringBuffer sb3 = new StringBuffer().append("更多")
                            .append(Integer.valueOf(item.ReplyCount) - 2).append("条回复");
                    itemHolder.moreView.setText(sb3.toString());
                    itemHolder.replyLine1.setText(sb1.toString());
                    itemHolder.replyLine2.setText(sb2.toString());
                    itemHolder.timeView1.setText(StringUtil.str2strTime(time2));
                    itemHolder.timeView2.setText(StringUtil.str2strTime(time3));

                } else {
                    //  回复的数量为 0 或 1
                    itemHolder.moreView.setVisibility(View.GONE);
                    // Recycled rows keep earlier visibility states, so each branch sets every
                    // line's visibility explicitly.
                    itemHolder.replyLine1.setVisibility(View.VISIBLE);
                    itemHolder.timeView1.setVisibility(View.VISIBLE);
                    itemHolder.timeView2.setVisibility(View.VISIBLE);
                    // Case 0 hides both lines and times. Case 1 shows only the first line and its
                    // time.
                    switch (subReplyCount) {
                        case 0:
                            itemHolder.replyLine1.setVisibility(View.GONE);
                            itemHolder.replyLine2.setVisibility(View.GONE);
                            itemHolder.timeView1.setVisibility(View.GONE);
                            itemHolder.timeView2.setVisibility(View.GONE);
                            break;
                        case 1:
                            // Only the second line is hidden, because the first was made visible
                            // above.
                            itemHolder.replyLine2.setVisibility(View.GONE);
                            itemHolder.timeView2.setVisibility(View.GONE);
                            StringBuffer sb1 = new StringBuffer();
                            sb1.append(subReplies.get(0).User_name);
                            if(TextUtils.equals(item.User_id,subReplies.get(0).RUid)){
                                // 回复的对象是层主时不显示被回复人
                                sb1.append(colonSeparator).append(subReplies.get(0).Contents);
                            } else {
                                sb1.append(replyPrefix).append(subReplies.get(0).ReplyUser_name)
                                        .append(colonSeparator).append(subReplies.get(0).Contents);
                            }
                            String time1_1 = subReplies.get(0).CreateTime.replace("T", " ");
                            itemHolder.replyLine1.setText(sb1.toString());
                            itemHolder.timeView1.setText(StringUtil.str2strTime(time1_1));
                            break;
                    }
                }
            }

            return convertView;
        }

        /** 回复项的控件 **/
        private class ReplyItemHolder {
            /**
             * The view set for a reply row: avatar, name, floor/time, content, up to two sub-reply
             * lines with times and the "more" link.
             */
            ImageView avatar;
            TextView nameView;
            TextView floorView;
            TextView contentView;
            TextView replyLine1;
            TextView timeView1;
            TextView replyLine2;
            TextView timeView2;
            TextView moreView;
        }

        /** 帖子信息view **/
        private class ReplyHeaderHolder {
            /**
             * The view set for the topic row at position 0, including the container for the topic
             * pictures.
             */
            ImageView avatar;
            TextView nameView;
            TextView timeView;
            TextView contentView;
            LinearLayout picList;
        }

        /** 动态添加图片 **/
        private void loadPics(LinearLayout picList, ArrayList<String> picStrings) {
            // Clears the container first so repeated calls do not stack images.
            picList.removeAllViews();
            for (int i = 0; i < picStrings.size(); i++) {
                ImageView imageView = (ImageView) UIUtils.inflate(R.layout.bbs_info_pic);
                // 加载图片
                ImageHelper.displayUrl(picStrings.get(i), imageView);
                picList.addView(imageView);
            }
        }
    }

    /** item Click Listener **/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第一行是帖子, 回复后面的是底部加载行
        if (position != 0 && position <= replyItems.size()) {
            // Valid reply rows are positions 1 to replyItems.size(). Row 0 is the topic and
            // positions past the replies are the load-more footer, so those do nothing.
            Intent i = new Intent();
            i.putExtra("Id", topicId);
            // Position minus one maps the row to replyItems, because row 0 is the topic. Example:
            // row 3 opens replyItems.get(2).
            i.putExtra("ReplyId", replyItems.get(position - 1).Id);
            i.putExtra("strUid", replyItems.get(position - 1).User_id);
            i.putExtra("Floor", ("" + replyItems.get(position - 1).Floor));
            i.putExtra("Name", replyItems.get(position - 1).User_name);
            i.putExtra("CreateTime", replyItems.get(position - 1).CreateTime);
            i.putExtra("Contents", replyItems.get(position - 1).Contents);
            // The icon passed is the topic author's, from topicItems, not the tapped reply's.
            i.putExtra("userIcon", topicItems.get(0).Icon);
            i.setAction("com.draranix.pssc.activity.BBSFloorActivity");
            startActivity(i);
        }
    }

    /** 解析帖子内容 **/
    private boolean parseReplies(String reply) {
        // Returns false on any JSONException; lists already changed before the error stay changed.
        // The return value is not read by the caller.
        com.orhanobut.logger.Logger.d(reply);
        boolean result = true;
        // Resets SmartListView's loading state so another load-more can fire.
        replyList.resetLoading();
        // On refresh the lists are cleared only now, when the new page 1 has arrived, so the old
        // content stays visible while it loads.
        if (refreshFlag) {
            replyItems.clear();
            refreshFlag = false;

            picUrls.clear();
        }
        try {
            JSONObject jo = new JSONObject(reply);
            // IsNextPage "1" means more pages exist; pageIndex advances only then, so load-more
            // asks for the next page.
            isNextPage = jo.getString("IsNextPage");
            // 当前解析的页数
            int currentPage = pageIndex;
            // currentPage holds the page just parsed, captured before the increment, and is used
            // for floor numbers and the page-1 picture check.
            if (TextUtils.equals(isNextPage, "1")) {
                pageIndex += 1;
                replyList.setHasMore(true);
            } else {
                replyList.setHasMore(false);
            }
            JSONArray topicArray = jo.getJSONArray("topic");
            // The topic object is taken from the first element of the "topic" array on every page,
            // and topicUid is refreshed from it.
            JSONObject demo1 = topicArray.getJSONObject(0);
            topicUid = demo1.getString("Uid");
            BBSItem result0 = new BBSItem();
            result0.CreateTime = demo1.getString("CreateTime");
            result0.Contents = demo1.getString("Contents");
            result0.Icon = demo1.getString("user_level_icon");
            result0.User_name = demo1.getString("User_name");
            // Cleared before adding, so topicItems keeps at most one element.
            topicItems.clear();
            topicItems.add(result0);

            // An empty string in place of the array means no replies; getString is used so either
            // form can be tested.
            if (!"".equals(jo.getString("replylist"))) {
                JSONArray reply00 = jo.getJSONArray("replylist");
                for (int i = 0; i < reply00.length(); i++) {
                    JSONObject demo2 = reply00.getJSONObject(i);
                    BBSInfoItem bean2 = new BBSInfoItem();
                    bean2.Contents = demo2.getString("Contents");
                    bean2.Id = demo2.getString("Id");
                    bean2.Tid = demo2.getString("Tid");
                    bean2.CreateTime = demo2.getString("CreateTime");
                    bean2.User_id = demo2.getString("User_id");
                    bean2.User_name = demo2.getString("User_name");
                    bean2.ReplyCount = demo2.getString("ReplyCount");
                    bean2.Icon = demo2.getString("user_level_icon");
                    // Floors continue across pages at 10 per page. Example: page 2, index 0 gives
                    // 0 + 1 + 10 = 11.
                    bean2.Floor = i + 1 + (currentPage - 1) * 10;
                    // Sub-replies are appended to the floor's own list, which the adapter later
                    // trims to two lines.
                    if (!"".equals(demo2.getString("floorreplylist"))) {
                        JSONArray floor = demo2.getJSONArray("floorreplylist");

                        for (int h = 0; h < floor.length(); h++) {
                            JSONObject demo3 = floor.getJSONObject(h);
                            BBSReplayItem bean3 = new BBSReplayItem();

                            bean3.Contents = demo3.getString("Contents");
                            bean3.CreateTime = demo3.getString("CreateTime");
                            bean3.Id = demo3.getString("Id");
                            // 回复者的ID
                            bean3.Uid = demo3.getString("Uid");
                            // 被回复者的ID
                            bean3.RUid = demo3.getString("RUid");

                            // 回复者的名称
                            bean3.User_name = demo3.getString("User_name");
                            // 被回复者的名称
                            bean3.ReplyUser_name = demo3.getString("ReplyUser_name");
                            // 回复的集合
                                   bean2.Floorreplylist.add(bean3);
                        }
                    }
                    // 楼层的集合
                           replyItems.add(bean2);

                }
            }

            // Pictures are read only from page 1, so loading more pages does not add them twice.
            if (!"".equals(jo.getString("topicpic"))) {
                if (currentPage == 1) {
                    JSONArray piclist = jo.getJSONArray("topicpic");
                    for (int x = 0; x < piclist.length(); x++) {
                        JSONObject demo = piclist.getJSONObject(x);
                        String url = demo.getString("PictureUrl");
                        picUrls.add(url);
                    }
                           // Copies the URLs into the BBSItem built for this page.
                           result0.Piclist.addAll(picUrls);
                }
            }

        } catch (JSONException e) {
            // 输出错误信息
            e.printStackTrace();
            // Parsing stops at the first bad field; replies added before it stay in the list.
            result = false;
        }
        return result;

    }

    /**
     * Resets to page 1 and sets refreshFlag, so the next parse replaces the lists. Used by
     * pull-to-refresh and after a successful reply.
     */
    @Override
    public void onRefresh() {
        pageIndex=1;
        refreshFlag = true;
        loadList();

    }

    /** 获取列表 **/
    public void loadList() {
            // Each call creates a fresh task, since an AsyncTask can execute only once; the field
            // keeps the latest one for onDestroy.
            loadTask = new LoadReplyTask();
            loadTask.execute(new Void[0]);
        }

    /**
     * Grid-style adapter over picture URLs, where a long press offers to save the picture.
     */
    public class PicAdapter extends BaseAdapter {
        /**
         * Holds the list passed in; a null list yields zero rows.
         */
        private ArrayList<String> picUrls;// 图片地址集

        public PicAdapter(ArrayList<String> picUrls) {
            this.picUrls = picUrls;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return picUrls == null ? 0 : picUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return picUrls == null ? null : position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A long-click listener is attached on each bind so that it captures the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PicHolder picHolder;
            // Rows are created only when nothing is recycled; a reused row gets its holder from
            // the tag.
            if (convertView == null) {
                picHolder = new PicHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.bbs_info_pic, null);
                picHolder.picView = (ImageView) convertView.findViewById(R.id.bbs_info_pic_iv);
                convertView.setTag(picHolder);
            } else {
                picHolder = (PicHolder) convertView.getTag();
            }

            ImageHelper.displayUrl(picUrls.get(position), picHolder.picView);
            // long click
            picHolder.picView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The bitmap is copied from the drawing cache before the cache is turned off,
                    // because turning it off can free the cached bitmap.
                    if (v != null) {
                        ImageView imageView = ((ImageView)v);
                        // 将imageview转换成bitmap
                        imageView.setDrawingCacheEnabled(true);
                        // The copy is what saveImage receives, together with the URL used as the
                        // image's title.
                        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
                        // Turns the cache off again once the copy exists.
                        imageView.setDrawingCacheEnabled(false); // 释放资源或内存溢出
                        com.orhanobut.logger.Logger.d("下载图片=======" + picUrls.get(position));
                        saveImage(bitmap, picUrls.get(position));

                    } else {
                        ShowUtil.showToast(appContext, UIUtils.getString(R.string.pic_on_load));
                    }
                    return true;
                }
            });
            return convertView;
        }

        private class PicHolder {
            ImageView picView;
        }
    }

    /**
     * 保存图片到相册
     * @param bitmap 要保存的图片
     * @param name 图片的名称
     */
    public void saveImage(final Bitmap bitmap, final String name) {
        // Asks for confirmation first. On confirm it inserts the bitmap into MediaStore with the
        // name as title and the time as description, then broadcasts a media scan for the stored
        // file.
        new MaterialDialog.Builder(BBSInfoActivity.this)
                .title(getString(R.string.down_pic))
                .positiveText(getString(R.string.down_pic))
                .positiveColorRes(R.color.pink_materia)
                .negativeText(getString(R.string.cancel))
                .negativeColorRes(R.color.pink_materia)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Any failure, including a null result from insertImage, a null cursor or
                        // a missing path, lands in the catch and shows the failure toast.
                        ContentResolver resolver = getContentResolver();
                        // "kk" formats the hour as 1 to 24.
                        String sTime = DateFormat.format("yyyy-MM-dd kk.mm.ss",
                                System.currentTimeMillis()).toString();
                        try {
                            // 直接更新数据库
                            String sUrl = MediaStore.Images.Media.insertImage(resolver, bitmap, name, sTime);
                            // Uri.parse throws on a null string, so a failed insert goes to the
                            // catch.
                            Uri originalUri = Uri.parse(sUrl);

                            // 立即更新到媒体数据库
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // The content URI is resolved to a file path because the scan
                            // broadcast needs a file URI.
                            Uri uri = Uri.fromFile(new File(getImagePath(appContext, originalUri)));
                            intent.setData(uri);
                            sendBroadcast(intent);
                            com.orhanobut.logger.Logger.d("下载图片uri=======" + uri);
                            Toast.makeText(BBSInfoActivity.this, UIUtils.getString(R.string.success_save), Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            // The save failed at some step: a failure toast is shown and the stack
                            // trace is printed.
                            Toast.makeText(BBSInfoActivity.this, UIUtils.getString(R.string.failed_save), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancel only closes the dialog and saves nothing.
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 通过Uri获得图片路径
     */
    private String getImagePath(Context context, Uri uri) {
        // Returns null for a null URI, or when the query does not return exactly one row.
        String path = null;
        if (uri != null) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A null cursor raises IllegalArgumentException instead of returning null, and
            // saveImage catches it.
            if (cursor == null)
                throw new IllegalArgumentException("Query on " + uri + " returns null result.");
            try {
                // Requires exactly one row; anything else returns the still-null path.
                if (cursor.getCount() != 1 || !cursor.moveToFirst()) {
                    return path;
                }
                // getColumnIndexOrThrow throws if the DATA column is absent; the finally block
                // closes the cursor either way.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            } finally {
                cursor.close();
            }
        }
        return path;
    }

}
