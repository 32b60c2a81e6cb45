/*
 * Shows one floor of a comment thread: the floor author's post as a list header, the paged replies
 * under it, and an input box for replying. onCreate reads the "louzhu" intent bundle, builds the
 * header and fetches the first page through CustomRequest2. commentListener fills
 * louInfo.louCommentList, and CommentAdapter draws rows from that list. Each load-more raises
 * pageIndex and builds a fresh request. Tapping the header name or a row goes through prepareReply
 * to choose replyUserId, submitComment posts with PostCommentRequest, and a successful post
 * reloads from page 1.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.DarenLouInfo;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.PostCommentRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.SmartListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 达人评论，楼层评论界面
 */
public class DarenCommentLouCengActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, SmartListView.OnLoadListener {
    /**
     * Created in initData, so anything that touches it must run after initData; its adapter and
     * load listener are attached only by refreshList.
     */
    private SmartListView commentList;
    private EditText commentEditText;
    private RelativeLayout commitLayout;
    private CommentAdapter adapter;
    /**
     * Holds the paging fields and the comment rows from the latest response; CommentAdapter reads
     * louCommentList directly, so changes must be followed by refreshList.
     */
    private DarenLouInfo louInfo;

    /**
     * Same "louzhu" bundle that initViews reads; the header, the name span and every post's
     * act_id, floor_id and gid come from it.
     */
    private Bundle louzhuBundle;
    private CustomRequest2 commentRequest;
    /**
     * Floor whose replies are listed; when empty, onCreate never sends a request and the list
     * stays empty.
     */
    private String floorId;
    /**
     * Kept in a field so the progress dialog's dismiss listener can cancel a post that is still
     * running.
     */
    private PostCommentRequest postRequest;
    /**
     * Sent as the "pagesize" parameter, so it is kept as a string rather than an int.
     */
    public static final String PAGE_SIZE = "10";
    /**
     * One-based page number sent as "index"; onLoadMore raises it before sending, and the failure
     * branches lower it again.
     */
    private int pageIndex = 1;
    /**
     * User id sent as "re_uid"; it starts as the floor author's id, so a post made before any name
     * is tapped replies to the author.
     */
    private String replyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daren_comment_louceng);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Order matters: initViews sets floorId and louInfo, initData finds commentList, and
        // initCommentRequest needs floorId and pageIndex, so each step depends on the ones before
        // it.
        initToolbar();
        initViews();
        initData();
        initCommentRequest();
        if (!TextUtils.isEmpty(floorId)) {
            requestComments();
        }
    }

    private void requestComments() {
        commentRequest.execute();
    }

    private void initCommentRequest() {
        // The parameters are read once, when the request is built, so any change to pageIndex
        // needs a new request from this method before execute.
        commentRequest = new CustomRequest2(buildParams(), commentListener, "https://api.shop.example/index.php/Special/GetFloorCommentList/" + AppConfig.accessTokenId);
        // Signing is turned off for this list request.
        commentRequest.setShouldSign(false);
    }

    private Map<String, String> buildParams() {
        // The map starts from whatever MapUtils builds for the current time in milliseconds; this
        // page's three keys are added to it.
        Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
        paramsMap.put("floor_id", floorId);
        // The int page number is sent as text; for example pageIndex 2 is sent as "2".
        paramsMap.put("index", pageIndex + "");
        paramsMap.put("pagesize", PAGE_SIZE);
        return paramsMap;
    }


    private Response.Listener<String> commentListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String obj) {
            parseResponse(obj);
        }

        public void parseResponse(String obj) {
            Logger.d(obj);
            JSONObject jsonFather = null;
            try {
                jsonFather = new JSONObject(obj);
                int code = jsonFather.getInt("code");
                if (code == 0) {
                    JSONObject jsonChild = jsonFather.getJSONObject("result");
                    // The server's paging values are kept as strings and compared as text, so "1"
                    // and 1 are handled the same only because the JSON string is read.
                    louInfo.IsNextPage = jsonChild.getString("IsNextPage");
                    louInfo.IsPreviousPage = jsonChild.getString("IsPreviousPage");
                    louInfo.PageIndex = jsonChild.getString("PageIndex");
                    louInfo.PageSize = jsonChild.getString("PageSize");
                    louInfo.TotalCount = jsonChild.getString("TotalCount");
                    louInfo.TotalPage = jsonChild.getString("TotalPage");

                    // The list is cleared only when the server reports page "1", so later pages
                    // append. The very first request is sent with index "1", because pageIndex
                    // starts at 1.
                    if (TextUtils.equals(louInfo.PageIndex, "1")) {
                        louInfo.louCommentList.clear();
                    }

                    // Load-more stays on only while the server sends IsNextPage exactly "1"; any
                    // other value, including "0" or "true", turns it off.
                    if (TextUtils.equals(louInfo.IsNextPage, "1")) {
                        commentList.setHasMore(true);
                    } else {
                        commentList.setHasMore(false);
                    }

                    JSONArray commentArray = jsonChild.getJSONArray("CommentList");
                    for (int i = 0; i < commentArray.length(); ++i) {
                        JSONObject comJsonObj = commentArray.getJSONObject(i);
                        DarenLouInfo.LouComment louComment = louInfo.new LouComment();
                        louComment.Act_id = comJsonObj.getString("Act_id");
                        louComment.Add_time = comJsonObj.getString("Add_time");
                        louComment.Comment_id = comJsonObj.getString("Comment_id");
                        // Contents is passed through StringUtil.revertStr before it is shown.
                        louComment.Contents = StringUtil.revertStr(comJsonObj.getString("Contents"));
                        louComment.Goods_id = comJsonObj.getString("Goods_id");
                        louComment.Reply_user_id = comJsonObj.getString("Reply_user_id");
                        // Both names are shortened by StringUtil.cutMiddleStr with a limit of 14
                        // before they are stored.
                        louComment.Reply_user_name = StringUtil.cutMiddleStr(comJsonObj.getString("Reply_user_name"), 14);
                        louComment.User_id = comJsonObj.getString("User_id");
                        louComment.User_name = StringUtil.cutMiddleStr(comJsonObj.getString("User_name"), 14);
                        louInfo.louCommentList.add(louComment);
                    }

                    // Reached only after the whole array has parsed; a JSONException part way
                    // through skips the refresh, so rows added before the bad entry are not shown
                    // until a later refresh.
                    refreshList();
                } else {
                    // A non-zero code shows the server's message, the current list is kept, and the
                    // failed page is requested again by the next load-more.
                    ShowUtil.showToast(UIUtils.getContext(), jsonFather.getString("message"));
                    if (pageIndex > 1) pageIndex--;
                    commentList.resetLoading();
                }
            } catch (JSONException e) {
                // Malformed JSON is logged. The list is left as it was, and the failed page is
                // requested again by the next load-more.
                Logger.d(e.getLocalizedMessage());
                if (pageIndex > 1) pageIndex--;
                commentList.resetLoading();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        // The toolbar's up arrow closes the activity, like the back button.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * 初始化一些变量
     */
    @Override
    protected void initViews() {
        louInfo = new DarenLouInfo();
        // The list is made before any request is sent, so the response handler and the adapter
        // never see a null list.
        louInfo.louCommentList = new ArrayList<>();
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra("louzhu");
            if (null != bundle) {
                floorId = bundle.getString("floor_id");
                // Presets the reply target to the floor author; prepareReply replaces it when a
                // name is tapped.
                replyUserId = bundle.getString("User_id");
            }
        }
    }

    private void refreshList() {
        // Load-more state is cleared first, so the list's next scroll to the end can fire
        // onLoadMore again.
        commentList.resetLoading();
        if (adapter == null) {
            adapter = new CommentAdapter();
            commentList.setAdapter(adapter);
            // The load listener is attached only once the first page has arrived, so load-more
            // cannot start before page 1 is shown.
            commentList.setOnLoadListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        //初始化评论列表
        commentList = (SmartListView) findViewById(R.id.slv_louceng_louzhu_huifu);

        View headerView = UIUtils.inflate(R.layout.header_comment_louceng_louzhu);
        louzhuBundle = getIntent().getBundleExtra("louzhu");
        TextView louzhuName = (TextView) headerView.findViewById(R.id.txt_louceng_louzhu_name);
        louzhuName.setText(makeNameSpan(louzhuBundle.getString("User_name")));
        louzhuName.setMovementMethod(LinkMovementMethod.getInstance());
        // Add_time is in seconds and is turned into milliseconds; for example "1500000000" becomes
        // 1500000000000.
        long time = TypeUtil.string2Long(louzhuBundle.getString("Add_time")) * 1000;
        ((TextView) headerView.findViewById(R.id.txt_louceng_louzhu_time)).setText(StringUtil.long2strTime(time));
        ((TextView) headerView.findViewById(R.id.txt_louceng_louzhu_content)).setText(louzhuBundle.getString("Contents"));

        // Adding the header moves every list position by one, which onItemClick allows for.
        commentList.addHeaderView(headerView);
        commentList.setOnItemClickListener(this);
        //评论部分
        commitLayout = (RelativeLayout) findViewById(R.id.commit_rl_all);
        findViewById(R.id.commit_ok).setOnClickListener(this);
        commentEditText = (EditText) findViewById(R.id.commit_et);

    }

    private SpannableString makeNameSpan(String nameStr) {
        // The span covers the whole name, from 0 to its length, so a tap anywhere on it starts a
        // reply to the floor author.
        SpannableString span = new SpannableString(nameStr);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                prepareReply(louzhuBundle.getString("User_name"), louzhuBundle.getString("User_id"));
            }
        }, 0, nameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    protected void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.comment_detail);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the floor author's header view, so row n of the list maps to
        // louCommentList index n - 1. Tapping the header does nothing here; the header's name span
        // handles it instead. A position after the list is the load-more footer.
        if (position - 1 >= 0 && position <= louInfo.louCommentList.size()) {
            // For example, a tap on position 1 picks louCommentList index 0, the first reply.
            DarenLouInfo.LouComment louComment = louInfo.louCommentList.get(position - 1);
            prepareReply(louComment.User_name, louComment.User_id);
        }
    }

    /**
     * 留言或回复之前的准备，包括输入框获得焦点、弹出输入法、设置提示文字
     *
     * @param name    回复人的昵称
     * @param user_id 回复人的Id
     */
    private void prepareReply(String name, String user_id) {
        // The box takes focus first because showSoftInput only raises the keyboard for the focused
        // view.
        commentEditText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(commentEditText, 0);
        // Any draft is cleared whenever the reply target changes, and the hint names the new
        // target.
        commentEditText.setText("");
        commentEditText.setHint("回复" + name + ":");
        // The next submitComment sends this id as re_uid.
        replyUserId = user_id;
    }

    /**
     * 返回键的监听
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled; other clicks fall through with no effect.
        switch (v.getId()) {
            case R.id.commit_ok:
                submitComment();
                break;
        }
    }

    private void submitComment() {
        if (commentEditText != null) {
            final String comment = commentEditText.getText().toString().trim();
            // Text that is empty after trimming sends nothing and shows no dialog.
            if (!TextUtils.isEmpty(comment)) {
                final MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .content(R.string.posting)
                        .progress(true, 0)
                        .widgetColorRes(R.color.pink_hot)
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Closing the progress dialog before the reply arrives cancels the
                                // post and tells the user so.
                                if (postRequest != null && !postRequest.isFinished()) {
                                    postRequest.cancel();
                                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.post_comment_cancel));
                                }
                            }
                        })
                        .show();
                Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
                // The thread fields come from the intent bundle, not from the loaded list.
                params.put("act_id", louzhuBundle.getString("Act_id"));

                params.put("floor_id", louzhuBundle.getString("floor_id"));
                params.put("gid", louzhuBundle.getString("gid"));
                // With no logged-in user, "0" is sent as uid.
                if(AppConfig.getCurrentUser()!=null){
                    params.put("uid", AppConfig.getCurrentUser().getuId());
                }else{
                    params.put("uid","0");
                }
                // re_uid is left out when no reply target is set, such as after a successful post.
                if (!TextUtils.isEmpty(replyUserId)) {
                    params.put("re_uid", replyUserId);
                }
                params.put("contents", comment);
                postRequest = new PostCommentRequest(params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String obj) {
                        parseResponse(obj);
                    }

                    public void parseResponse(String obj) {
                        Logger.d(obj);
                        // The dialog is closed for every outcome; its dismiss listener shows the
                        // cancel toast only if postRequest still reports unfinished after this
                        // cancel.
                        postRequest.cancel();
                        dialog.dismiss();
                        try {
                            JSONObject jsonFather = new JSONObject(obj);
                            // On a non-zero code or bad JSON the handler returns early, so the
                            // typed text, hint and reply target stay and the user can send again.
                            if (jsonFather.getInt("code") != 0) {
                                ShowUtil.showToast(UIUtils.getContext(), jsonFather.optString("message"));
                                return;
                            }
                        } catch (JSONException e) {
                            Logger.d(e.getLocalizedMessage());
                            return;
                        }

                        // After a post the reply target is cleared rather than reset to the floor
                        // author, so the next post sends no re_uid until a name is tapped.
                        replyUserId = null;
                        commentEditText.setText("");
                        commentEditText.setHint(R.string.commit_hint);
                        ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.post_comment_success));
                        // The list is reloaded from the first page, so the new comment is shown.
                        pageIndex = 1;
                        // A new request is built because the old one still holds the previous page
                        // number; with pageIndex 1 the list is cleared and refilled.
                        initCommentRequest();
                        requestComments();
                    }
                });
                postRequest.execute();
            }
        }

    }

    @Override
    public void onLoadMore() {
        // For example, after page 1 the next request asks for index 2; if it fails, the listener
        // lowers pageIndex back to 1.
        pageIndex++;
        initCommentRequest();
        requestComments();
    }


    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is read from the shared list each time, so the list must not change
            // without a following notifyDataSetChanged.
            return louInfo.louCommentList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; rows take their data from louCommentList in
            // getView, not from getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(DarenCommentLouCengActivity.this, R.layout.item_louceng_louzhu_huifu, null);
                holder = new ViewHolder();
                holder.contentView = (TextView) convertView.findViewById(R.id.txt_daren_louceng);
                holder.timeView = (TextView) convertView.findViewById(R.id.txt_daren_louceng_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DarenLouInfo.LouComment comment = louInfo.louCommentList.get(position);
            holder.contentView.setText(buildCommentText(comment));

            // Add_time is in seconds; the relative time is worked out against the clock at each
            // bind, so it only updates when the row is drawn again.
            long postTime = TypeUtil.string2Long(comment.Add_time) * 1000;
            long nowTime = System.currentTimeMillis();
            holder.timeView.setText(StringUtil.twoDateDistance(postTime, nowTime));
            return convertView;
        }

        private SpannableStringBuilder buildCommentText(DarenLouInfo.LouComment comment) {
            String commentStr;
            if (TextUtils.isEmpty(comment.Reply_user_name)) {
                // With no reply target a row reads "name:contents"; otherwise it reads
                // "name回复target:contents".
                commentStr = comment.User_name + ":" + comment.Contents;
            } else {
                commentStr = comment.User_name + "回复" + comment.Reply_user_name + ":" + comment.Contents;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(commentStr);
            //名字着色显示
            style.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.comment_name)), 0, comment.User_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (!TextUtils.isEmpty(comment.Reply_user_name)) {
                // The second name starts after the writer's name and the two characters of "回复";
                // for "Ann" replying to "Bo", start is 3 + 2 = 5 and end is 5 + 2 = 7.
                int start = comment.User_name.length() + 2;//多了“回复”两个字
                int end = start + comment.Reply_user_name.length();
                style.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.comment_name)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return style;
        }

        /**
         * Holds a row's two text views so getView can reuse them without looking them up again.
         */
        private class ViewHolder {
            TextView contentView;
            TextView timeView;
        }
    }
}
