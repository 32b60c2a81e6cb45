/*
 * Shows one forum floor: the floor's own post as a fixed first row, followed by a paged list of
 * replies fetched from the server, plus an input bar for posting a reply. initViews reads the
 * floor from the launching Intent and seeds floorItems with that single header row, and
 * initListeners wires the pull-to-refresh layout and starts the first FloorLoadTask. Each
 * FloorLoadTask posts pageIndex to the server and hands the JSON to parseReplies, which replaces
 * or appends to replies depending on the refreshing flag. Tapping a row picks the reply target,
 * and ReplySubmitTask sends commitText to it, then reloads page one.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.pullrefresh.swipe.RefreshLvLayout;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.base.BaseActivity;
import com.draranix.pssc.entity.BBSFloorItem;
import com.draranix.pssc.entity.BBSReplayItem;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.MyListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity:楼层详情
 *
 */
public class BBSFloorActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Appended to the floor number for the title, so a Floor extra of "5" shows as "5楼".
     */
    private static final String floorSuffix = "楼";// 楼字
    /**
     * One-based page sent as "index"; onRefresh resets it to 1 and the load-more listener raises
     * it by one for each extra page.
     */
    private int pageIndex = 1;//页码
    private String pageSize = "10";
    private String floorId;//楼层ID
    private String authorUid;//楼主ID
    private String replyId;//评论ID
    private String floor;//楼层编号
    private String userName;
    private String contents;
    private String createTime;
    private String commitText;//评论内容
    private String userIcon;
    /**
     * Uid the next reply is addressed to; it starts as the floor author, onItemClick changes it,
     * and sendReply sends it as "re_uid".
     */
    private String replyToUid;// 回复ID
    private String floorUid;
    private String hintText ="";
    /**
     * Copied from the server's "IsNextPage"; only the string "1" lets the load-more listener fetch
     * another page, and while it is still null nothing more loads.
     */
    private String isNextPage;//是否有下一页
    /**
     * When true, the next parseReplies clears replies before adding the new page, so a refresh
     * replaces the list instead of appending to it; parseReplies then sets it back to false.
     */
    private boolean refreshing = false;

    private TextView commitButton;
    private EditText commitInput;
    private LinearLayout contentLayout;
    private MyListView replyList;
    private RefreshLvLayout refreshLayout;

    private FloorLoadTask loadTask = null;
    private ReplySubmitTask submitTask = null;
    private Context context;

    /**
     * Replies from the server, drawn after the header row; the adapter indexes it as position
     * minus floorItems.size().
     */
    private ArrayList<BBSFloorItem> replies;//楼层列表
    /**
     * Always holds exactly one item, the floor post itself, rebuilt from the Intent extras on
     * every parse and drawn as list position 0.
     */
    private ArrayList<BBSReplayItem> floorItems;
    private ReplyAdapter replyAdapter;


    @Override
    public void setLayout() {
        setContentView(R.layout.bbs_floor_activity);
    }

    @Override
    public void initViews() {
        context = getApplication();
        // The shared progress dialog is shown by both tasks' onPreExecute and dismissed in their
        // handleResult.
        dialog = DialogUtil.getDialog(BBSFloorActivity.this);
        Intent intent = getIntent();
        floorId = intent.getStringExtra("Id");//楼层ID
        authorUid = intent.getStringExtra("strUid");//楼主ID
        floor = intent.getStringExtra("Floor");
        replyId = intent.getStringExtra("ReplyId");//评论ID
        userName = intent.getStringExtra("Name");
        contents = intent.getStringExtra("Contents");//内容
        createTime = intent.getStringExtra("CreateTime");//时间
        userIcon = intent.getStringExtra("userIcon");

        // Until a row is tapped, a reply goes to the floor author.
        replyToUid = authorUid;

        replies = new ArrayList<BBSFloorItem>();
        floorItems = new ArrayList<BBSReplayItem>();
        // The header row is built only from the Intent extras; its content never comes from the
        // server.
        BBSReplayItem lsReplayItem = new BBSReplayItem();
        lsReplayItem.Contents = contents;
        lsReplayItem.CreateTime = createTime;
        lsReplayItem.User_name = userName;
        lsReplayItem.Icon = userIcon;
        floorItems.add(lsReplayItem);
    }

    @Override
    public void initData() {
        // commitButton and replyList are only assigned in initListeners, so that method must have
        // run before this one or these calls hit null.
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        replyList.setOnItemClickListener(this);
    }

    @Override
    public void initListeners() {
        commitInput = (EditText) findViewById(R.id.commit_et);//评论输入栏
        commitButton = (TextView) findViewById(R.id.commit_ok);
        refreshLayout = (RefreshLvLayout) findViewById(R.id.bbs_floor_refresh_layout);
        // The spinner is shown at once because the first load is started at the end of this
        // method.
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        // Load-more: with isNextPage "1", e.g. after page 2 arrived, pageIndex becomes 3 and a new
        // task appends that page; refreshing is forced false so parseReplies keeps the rows
        // already loaded.
        refreshLayout.setOnLoadListener(new com.jalvovo.pullrefresh.swipe.RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshLayout.setLoading(true);
                if (TextUtils.equals(isNextPage,"1")){
                    pageIndex += 1;
                    refreshing = false;
                    loadTask = new FloorLoadTask();
                    loadTask.execute(new Void[0]);
                    // The loading state is cleared as soon as the task is started, not when its
                    // result arrives.
                    refreshLayout.setLoading(false);
                }else {
                    // With no next page, or before the first response has set isNextPage, only a
                    // toast is shown.
                    ShowUtil.showToast(context, UIUtils.getString(R.string.comment_is_null));
                    refreshLayout.setLoading(false);
                }
            }
        });
        replyList = (MyListView) findViewById(R.id.bbs_floorlist_reply);//楼层评论列表
        // The adapter gets the same replies list object, so parseReplies' edits appear after
        // notifyDataSetChanged without handing it a new list.
        replyAdapter = new ReplyAdapter(context, replies);
        replyList.setAdapter(replyAdapter);
        loadTask = new FloorLoadTask();
        // The first page loads with pageIndex 1 and refreshing false; replies is still empty, so
        // appending and replacing give the same result.
        loadTask.execute(new Void[0]);//后台异步任务
    }
    /**
     * Starts a page-one reload; the notify call here runs at once on the current data, and the
     * reloaded rows are drawn later by the task's own notify.
     */
    private void refreshAll(){
        onRefresh();
        replyAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_ok://--评论按钮
                // Posting needs a logged-in user because sendReply reads its uid; without one the
                // login screen opens and the typed text stays in the box.
                if (AppConfig.getCurrentUser() == null) {
                    openLogin();
                } else {
                    // Trimmed, so input of only spaces counts as empty and is not sent.
                    commitText = commitInput.getText().toString().trim();//获取输入内容
                    if (TextUtils.isEmpty(commitText))
                        ShowUtil.showToast(context, "评论不能为空");
                    else {
                        submitReply();
                    }
                }
                break;
            case R.id.top_index_left://返回按钮
                onBackPressed();
                break;
        }
    }

    private void openLogin() {
        Intent login = new Intent(this, newLoginActivity.class);
        startActivity(login);
    }

    private void submitReply() {
        // 如果软键盘是打开的，主动关闭软键盘
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        // A new task each time, since an AsyncTask instance can be executed only once.
        submitTask = new ReplySubmitTask();
        submitTask.execute(new Void[0]);
    }

    /**
     * Returns true only when the whole response parsed; on a JSONException it returns false,
     * though items added before the error stay in replies.
     */
    private boolean parseReplies(String strResult) {
        boolean isSuccess = false;
        // On refresh the old rows are dropped first, so a reload of page 1 replaces the list;
        // otherwise the new page is appended.
        if (refreshing) {
            replies.clear();
            refreshing = false;
        }
        // The header item is rebuilt here too, so floorItems keeps one entry and the adapter's
        // offset stays 1.
        floorItems.clear();
        BBSReplayItem lsReplayItem = new BBSReplayItem();
        lsReplayItem.Contents = contents;
        lsReplayItem.CreateTime = createTime;
        lsReplayItem.User_name = userName;
        lsReplayItem.Icon = userIcon;
        floorItems.add(lsReplayItem);
        try {

            ShowUtil.showLog("==========楼层详情="+ "========" + strResult);
            JSONObject obj = new JSONObject(strResult);
            // getString throws if IsNextPage is missing, which skips the whole page and leaves
            // isNextPage at its old value.
            isNextPage = obj.getString("IsNextPage");
            // An empty string here means no replies; getString on a real array returns its JSON
            // text, which is never empty, so only then is the array read.
            if (!"".equals(obj.getString("replylist"))) {
                JSONArray items = obj.getJSONArray("replylist");
                // Every field is read with getString, so a reply missing any of these keys stops
                // the loop at that item with a JSONException.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    BBSFloorItem subitem = new BBSFloorItem();
                    subitem.Contents = item.getString("Contents");
                    subitem.CreateTime = item.getString("CreateTime");
                    subitem.Id = item.getString("Id");
                    subitem.Tid = item.getString("Tid");
                    subitem.Uid = item.getString("Uid");
                    subitem.RUid = item.getString("RUid");
                    subitem.ReplyUser_name = item.getString("ReplyUser_name");
                    subitem.User_name = item.getString("User_name");
                    replies.add(subitem);
                }
            }
            isSuccess = true;
        } catch (JSONException e) {
            e.printStackTrace();
            // The adapter is refreshed even on failure, since replies may already have been
            // cleared or partly filled.
            replyAdapter.notifyDataSetChanged();
        }
        return isSuccess;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 表示回复楼主。
        replyToUid = i == 0 ? authorUid : replies.get(i - floorItems.size()).Uid;
        // The hint shows who the reply goes to; for a reply whose User_name is "abc" it reads
        // "回复@abc :".
        hintText = i == 0 ? "你想说些什么..." : "回复@" + replies.get(i - floorItems.size()).User_name + " :";
        commitInput.setHint(hintText);
    }

    /**
     * Raw AsyncTask: doInBackground builds a Message off the UI thread and handleResult reads it
     * back on the UI thread.
     */
    public class FloorLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchFloorList((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Message) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != dialog) {
                dialog.show();
            }
        }

        /**
         * Called from onPostExecute on the UI thread; code 1000 is the only one that touches the
         * list, the other codes are only logged, and every path stops the refresh spinner.
         */
        protected void handleResult(Message msg) {
            super.onPostExecute(msg);
            if (null != dialog){
                dialog.dismiss();
            }
            if (null == msg) {
                ShowUtil.showToast(context, context.getString(R.string.error_unknown));
                refreshLayout.setRefreshing(false);
                return;
            }
            switch (msg.what) {
                case 1000://级服务器返回正确信息
                    // The adapter is notified only when parsing succeeded; the failure path in
                    // parseReplies notifies on its own.
                    if (parseReplies(msg.obj.toString()))
                        replyAdapter.notifyDataSetChanged();
                    break;
                case 1100:// 服务器返回错误信息
                    ShowUtil.showLog("1100服务器返回==========" + msg.obj.toString());
                    break;
                case 1111:// 获取错误
                    ShowUtil.showLog("1111获取数据错误==========" + msg.obj.toString());
                    break;
                case 2222://时间超时
                    ShowUtil.showLog("2222服务器返回==========" + msg.obj.toString());
                    break;
            }
            refreshLayout.setRefreshing(false);
        }

        /**
         * Runs off the UI thread and touches no views; it only reads the floor and paging fields.
         */
        protected Message fetchFloorList(Void... voids) {

            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("id", floorId);
            map.put("re_id", replyId);
            // "floor" is always sent empty.
            map.put("floor", "");
            map.put("index", pageIndex + "");
            map.put("pagesize", pageSize);


            // Message.obtain takes a pooled Message; when the post succeeds it is replaced by the
            // one from client.getMsg.
            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            if (client.post("https://app.example/index.php/BBS/GetFloorReplyList/" + AppConfig.accessTokenId, map)) {
                msg = client.getMsg(context, client.getResult());
            } else {
                // A failed post is reported with code 2222 and the time-out string, which
                // handleResult only logs.
                msg.what = 2222;
                msg.obj = context.getString(R.string.connection_time_out);

            }
            return msg;

        }
    }

    public class ReplySubmitTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return sendReply((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Message) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != dialog)
                dialog.show();
        }

        protected void handleResult(Message msg) {
            super.onPostExecute(msg);
            if (null != dialog)
                dialog.dismiss();
            if (null == msg) {
                ShowUtil.showToast(context, context.getString(R.string.error_unknown));
                refreshLayout.setRefreshing(false);
                return;
            }
            // On 1000 the input is cleared and page one reloaded so the new reply shows; any other
            // code is only logged, leaving the text in the box.
            switch (msg.what) {
                case 1000://级服务器返回正确信息
                    ShowUtil.showToast(context, "发送成功,让信息飞一会儿");
                    commitInput.setText("");//清空
                    // refreshAll resets pageIndex to 1 and sets refreshing, so the reload replaces
                    // every page loaded so far.
                    refreshAll();
                    break;
                case 1100:// 服务器返回错误信息
                    ShowUtil.showLog("服务器返回==========" + "1100" + msg.obj.toString());
                    break;
                case 1111:// 获取错误
                    ShowUtil.showLog("服务器返回==========" + "1111" + msg.obj.toString());
                    break;
                case 2222://时间超时
                    ShowUtil.showLog("服务器返回==========" + "2222" + msg.obj.toString());
                    break;
            }
            refreshLayout.setRefreshing(false);
        }

        /**
         * Reads commitText and replyToUid from the activity while off the UI thread;
         * getCurrentUser() is dereferenced here, which is why onClick checks for a user before
         * starting the task.
         */
        protected Message sendReply(Void... voids) {
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("id", floorId);
            map.put("re_id", replyId);
            map.put("uid", AppConfig.getCurrentUser().getuId());
            map.put("re_uid", replyToUid);
            map.put("contents", commitText);

            Message msg = Message.obtain();
            ClientUtil client = new ClientUtil();
            if (client.post("https://app.example/index.php/BBS/ReplyTopoic/" + AppConfig.accessTokenId, map)) {
                msg = client.getMsg(context, client.getResult());
            } else {
                msg.what = 2222;
                msg.obj = context.getString(R.string.connection_time_out);
            }
            return msg;
        }

    }

    /**
     * Lists the header from floorItems first, then replies; position 0 uses the floor layout with
     * avatar and every later position uses the one-line reply layout.
     */
    public class ReplyAdapter extends BaseAdapter {

        private ArrayList<BBSFloorItem> items;
        private LayoutInflater inflater;
        private FloorViewHolder floorHolder;
        private ReplyViewHolder replyHolder;

        public ReplyAdapter(Context context, ArrayList<BBSFloorItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Header plus replies, e.g. 10 loaded replies give 11 rows.
            return items == null ? 0 : items.size() + floorItems.size();

        }

        @Override
        public Object getItem(int i) {
            return items == null ? null : i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // The holder fields are reset on each call and serve only as locals.
            replyHolder = null;
            floorHolder = null;
            String strUserName;
            String strContent;
            String strReplyName;
            String strTime;
            BBSReplayItem lsReplayItem;
            BBSFloorItem lsFloorItem;
            if(i < 1){
                floorHolder = new FloorViewHolder();
                // The adapter declares no view types, so the list may recycle either row kind; a
                // recycled LinearLayout is taken as a reply row and replaced, and any other
                // recycled view must carry a FloorViewHolder tag.
                if (null == view || view instanceof LinearLayout){
                    view = inflater.inflate(R.layout.bbs_floor_view, null);
                    floorHolder.avatarView = (ImageView) view.findViewById(R.id.bbs_floorview_touxiang);
                    floorHolder.nameView = (TextView) view.findViewById(R.id.bbs_floorview_name);
                    floorHolder.timeView = (TextView) view.findViewById(R.id.bbs_floorview_time);
                    floorHolder.contentView = (TextView) view.findViewById(R.id.bbs_floorview_text);
                    view.setTag(floorHolder);//只能传递ViewHolder类型数据
                }else
                    floorHolder = (FloorViewHolder) view.getTag();//获取tag内的数据
                lsReplayItem = floorItems.get(i);
                floorHolder.nameView.setText(lsReplayItem.User_name);
                // A "T" between date and time is turned into a space before formatTimeAgo formats
                // the age.
                strTime = lsReplayItem.CreateTime.replace("T", " ");
                floorHolder.timeView.setText(formatTimeAgo(strTime));
                floorHolder.contentView.setText(lsReplayItem.Contents);
                ImageHelper.displayUrl(lsReplayItem.Icon, floorHolder.avatarView);
            }else{
                replyHolder = new ReplyViewHolder();
                // Mirror of the header check: a recycled RelativeLayout is taken as a header row
                // and replaced, and any other recycled view must carry a ReplyViewHolder tag.
                if (null == view ||view instanceof RelativeLayout) {
                    view = inflater.inflate(R.layout.bbs_floor_replyitem, null);
                    replyHolder.nameView = (TextView) view.findViewById(R.id.bbs_floor_replayitem_tvName);
                    replyHolder.timeView = (TextView) view.findViewById(R.id.bbs_floor_replayitem_stime);
                    view.setTag(replyHolder);//只能传递ViewHolder类型数据
                } else
                    replyHolder = (ReplyViewHolder) view.getTag();//获取tag内的数据
                // Reply rows start after the header, so row i shows items.get(i - 1).
                lsFloorItem = items.get(i - floorItems.size());
                strUserName = lsFloorItem.User_name;
                strContent = lsFloorItem.Contents;
                strReplyName = lsFloorItem.ReplyUser_name;
                // Both names are shortened with StringUtil.cutStr at 16 before being joined.
                strUserName = StringUtil.cutStr( strUserName,16);
                strReplyName = StringUtil.cutStr( strReplyName,16);
                strTime = lsFloorItem.CreateTime.replace("T", " ");
                replyHolder.timeView.setText(formatTimeAgo(strTime));
                // A reply to the floor author shows as "name : text"; a reply to anyone else shows
                // as "name @ target : text".
                if (TextUtils.equals(authorUid, lsFloorItem.RUid))// 是否回复楼主？
                    replyHolder.nameView.setText(
                            strUserName + " : " +
                                    strContent);
                else
                    replyHolder.nameView.setText(
                            strUserName + " @ " +
                                    strReplyName + " : " +
                                    strContent);
            }
            return view;
        }

        private class ReplyViewHolder {
            protected TextView nameView;
            protected TextView timeView;
        }

        private class FloorViewHolder {
            protected ImageView avatarView;
            protected TextView nameView;
            protected TextView timeView;
            protected TextView contentView;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and sets refreshing so parseReplies discards the
        // old rows.
        pageIndex = 1;
        // With no next page known, the load-more footer is switched off.
        if(!TextUtils.equals(isNextPage,"1")) {refreshLayout.setLoading(false);}
        refreshing = true;
        loadTask = new FloorLoadTask();
        loadTask.execute(new Void[0]);
        // The spinner is hidden at once; the dialog shown by the task covers the wait.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected String getTitleText() {
        return floor + floorSuffix;
    }
}
