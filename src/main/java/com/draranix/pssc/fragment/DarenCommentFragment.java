/*
 * Shows the paged comment list for one activity and goods pair as a scrolling tab in
 * DarenDetailActivity, and lets the user reply to comments. onCreateView adds a padding header and
 * a load-more footer, then calls loadComments; that builds a CustomRequest2 from pageIndex and
 * sends it only when both ids are present. responseListener fills the shared comments model and
 * calls updateAdapter, whose CommentAdapter draws each comment with up to two inline floor
 * replies. Reaching the bottom while idle increments pageIndex, and a successful reply resets it
 * to 1 and reloads. EventBus events also trigger a reload between register in onCreate and
 * unregister in onDestroy.
 */
package com.draranix.pssc.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.DarenCommentLouCengActivity;
import com.draranix.pssc.activity.DarenDetailActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.DarenComment;
import com.draranix.pssc.domain.DarenComment.CommentList;
import com.draranix.pssc.domain.DarenComment.CommentList.FloorComment;
import com.draranix.pssc.event.AccessTokenEvent;
import com.draranix.pssc.event.CommentListEvent;
import com.draranix.pssc.fragment.base.ObservableScrollFragment;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.PostCommentRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DarenCommentFragment extends ObservableScrollFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Sent as the pagesize request parameter; the first-page check in parseResponse uses the
     * matching literal 10 to decide whether paging is needed at all.
     */
    public static final String PAGE_SIZE = "10";

    // 列表的Footer中显示刷新进度的view
    private ProgressBar loadMoreProgress;

    public static final String USERNAME = "username";
    public static final String COMMENT_TIME = "commenttime";
    public static final String CONTENT = "content";
    public static final String LOUZHU = "louzhu";
    public static final String COLON = ":";
    public static final String REPLY = "回复";

    private View rootView;

    private ObservableListView listView;

    /**
     * 列表底部的加载更多view
     */
    private View footer;

    private TextView footerStatus;

    private String actId;
    private String goodsId;

    /**
     * Model shared by the response parser and the adapter; its commentList is the same List object
     * the adapter reads, so it is only cleared and appended to, never replaced once the adapter
     * exists.
     */
    private DarenComment comments;


    private CommentAdapter adapter;

    /**
     * Rebuilt on every loadComments call so the URL carries the current AppConfig.accessTokenId
     * and the params carry the current pageIndex.
     */
    private CustomRequest2 commentRequest;

    /**
     * 要加载的评论列表页码
     */
    private int pageIndex = 1;

    /**
     * 标识如果返回的数据总数大于10条则起用加载view,否则就不用
     */
    private boolean hasMorePages = true;

    /**
     * 标识正在加载数据
     */
    private boolean loading = false;

    /**
     * 标识已没有下一页
     */
    private boolean reachedEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is balanced by unregister in onDestroy; the two onEventMainThread
        // methods receive events in between.
        de.greenrobot.event.EventBus.getDefault().register(this);
        initArguments();
    }


    /**
     * Runs for every page response: page 1 replaces the list, later pages append to it.
     */
    private com.android.volley.Response.Listener<String> responseListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            parseResponse(response);
        }

        public void parseResponse(String response) {
            com.orhanobut.logger.Logger.d(response);
            try {
                JSONObject jobj = new JSONObject(response);
                // A non-zero code is treated as a failed load and the server message is shown as a
                // toast.
                if (jobj.getInt("code") == 0) {
                    JSONObject result = jobj.getJSONObject("result");
                    comments.IsNextPage = result.getString("IsNextPage");
                    comments.IsPreviousPage = result.getString("IsPreviousPage");
                    comments.PageIndex = result.getString("PageIndex");
                    comments.PageSize = result.getString("PageSize");
                    comments.TotalCount = result.getString("TotalCount");
                    comments.TotalPage = result.getString("TotalPage");

                    // 如果加载的是第一页
                    if (TextUtils.equals(comments.PageIndex, "1")) {
                        int totalCount = TypeUtil.string2Integer(comments.TotalCount);
                        // 初始化清空数据
                        comments.commentList.clear();
                        // 如果返回的评论数不超过10
                        if (totalCount <= 10) {
                            // With at most 10 comments there is only one page, so the footer is
                            // removed and loadMoreIfAtBottom stops firing.
                            hasMorePages = false;
                            // 移除加载刷新的view
                            listView.removeFooterView(footer);
                        }
                    }
                    // 解析数据前加载刷新是否要显示
                    showFooter(TextUtils.equals(comments.IsNextPage, "1"));


                    JSONArray commentArray = result.getJSONArray("CommentList");
                    for (int i = 0; i < commentArray.length(); i++) {
                        JSONObject temp = commentArray.getJSONObject(i);
                        CommentList commentList = comments.new CommentList();
                        commentList.Act_id = temp.getString("Act_id");
                        commentList.Add_time = temp.getString("Add_time");
                        commentList.Comment_id = temp.getString("Comment_id");
                        // Contents pass through StringUtil.revertStr and names through
                        // cutMiddleStr with 7, both for the top-level comment and for each nested
                        // floor reply.
                        commentList.Contents = StringUtil.revertStr(temp.getString("Contents"));
                        commentList.Goods_id = temp.getString("Goods_id");
                        commentList.Reply_user_id = temp.getString("Reply_user_id");
                        commentList.Reply_user_name = StringUtil.cutMiddleStr(temp.getString("Reply_user_name"), 7);
                        commentList.User_id = temp.getString("User_id");
                        commentList.User_name = StringUtil.cutMiddleStr(temp.getString("User_name"), 7);
                        // Each top-level comment carries its own nested page of floor replies,
                        // parsed from FloorComment into a fresh floorList.
                        commentList.floor = commentList.new FloorComment();
                        JSONObject floorComment = temp.getJSONObject("FloorComment");
                        commentList.floor.floorList = new ArrayList<CommentList.FloorComment.FloorCommentList>();
                        commentList.floor.IsNextPage = floorComment.getString("IsNextPage");
                        commentList.floor.IsPreviousPage = floorComment.getString("IsPreviousPage");
                        commentList.floor.PageIndex = floorComment.getString("PageIndex");
                        commentList.floor.PageSize = floorComment.getString("PageSize");
                        commentList.floor.TotalCount = floorComment.getString("TotalCount");
                        commentList.floor.TotalPage = floorComment.getString("TotalPage");

                        JSONArray floorCommentList = floorComment.getJSONArray("CommentList");
                        for (int j = 0; j < floorCommentList.length(); j++) {
                            JSONObject floorObj = floorCommentList.getJSONObject(j);
                            CommentList.FloorComment.FloorCommentList floorTemp = commentList.floor.new FloorCommentList();
                            floorTemp.Act_id = floorObj.getString("Act_id");
                            floorTemp.Add_time = floorObj.getString("Add_time");
                            floorTemp.Comment_id = floorObj.getString("Comment_id");
                            floorTemp.Contents = StringUtil.revertStr(floorObj.getString("Contents"));
                            floorTemp.Goods_id = floorObj.getString("Goods_id");
                            floorTemp.Reply_user_id = floorObj.getString("Reply_user_id");
                            floorTemp.Reply_user_name = StringUtil.cutMiddleStr(floorObj.getString("Reply_user_name"), 7);
                            floorTemp.User_id = floorObj.getString("User_id");
                            floorTemp.User_name = StringUtil.cutMiddleStr(floorObj.getString("User_name"), 7);
                            commentList.floor.floorList.add(floorTemp);
                        }
                        comments.commentList.add(commentList);
                    }
                    // Also clears the loading flag, which lets the next bottom-of-list scroll
                    // request another page.
                    updateAdapter();
                } else {
                    onLoadFailed();
                    ShowUtil.showToast(UIUtils.getContext(), jobj.getString("message"));
                }
            } catch (JSONException e) {
                onLoadFailed();
                com.orhanobut.logger.Logger.e(e.getLocalizedMessage());
            }
        }
    };

    /**
     * Undoes the pageIndex increment made by loadMoreIfAtBottom, so a failed page 3 leaves
     * pageIndex at 2 and the same page is asked for again next time; a failed page 1 is left
     * unchanged.
     */
    private void onLoadFailed() {
        if (loading && pageIndex > 1) {
            pageIndex--;
        }
        loading = false;
    }

    /**
     * Only builds the request; loadComments decides whether it is sent.
     */
    private void requestComments() {
        if (comments == null) {
            initArguments();
        }
        commentRequest = new CustomRequest2(buildParams(), responseListener,
                "https://api.shop.example/index.php/Special/GetGoodsCommentList/" + AppConfig.accessTokenId);
        commentRequest.setShouldSign(false);
    }

    /**
     * Both events reload the current pageIndex rather than page 1; the request is rebuilt so a new
     * access token takes effect.
     */
    public void onEventMainThread(AccessTokenEvent event) {
        loadComments();
    }

    public void onEventMainThread(CommentListEvent event) {
        loadComments();
    }

    private void sendRequest() {
        if (commentRequest != null) {
            commentRequest.execute();
        }
    }


    /**
     * Starts from MapUtils.getParamsMap with the current time and adds the ids and the 1-based
     * page number as strings, e.g. index "2" and pagesize "10" for the second page.
     */
    private Map<String, String> buildParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> p = MapUtils.getParamsMap(timestamp);

        p.put("act_id", actId);
        p.put("gid", goodsId);
        p.put("index", pageIndex + "");
        p.put("pagesize", PAGE_SIZE);
        com.orhanobut.logger.Logger.d(p.toString());
        return p;
    }

    /**
     * Ids come from the "Act_id" and "gid" argument keys; without arguments they stay null and
     * loadComments never sends a request.
     */
    private void initArguments() {
        Bundle bundle = getArguments();

        comments = new DarenComment();
        comments.commentList = new ArrayList<>();

        if (bundle != null) {
            actId = bundle.getString("Act_id");
            goodsId = bundle.getString("gid");
        }
    }

    /**
     * The request is built even when the ids are empty, but it is executed only when both actId
     * and goodsId are non-empty.
     */
    private void loadComments() {
        requestComments();
        if (!TextUtils.isEmpty(actId) && !TextUtils.isEmpty(goodsId)) {
            sendRequest();
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // The inflated view is kept across onCreateView calls; on reuse it is detached from its
        // old parent and paging restarts from page 1.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_daren_detail_comment, container, false);
            listView = (ObservableListView) rootView.findViewById(R.id.scroll);

            View paddingView = new View(getActivity());
            // The clickable blank header reserves room for the flexible image plus 90dp, so the
            // first comment starts below the activity's header area.
            final int headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height) + UIUtils.dip2px(90);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
            paddingView.setLayoutParams(lp);
            paddingView.setClickable(true);
            listView.addHeaderView(paddingView);
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_SCROLL_Y_KEY)) {
                final int scrollY = args.getInt(ARG_SCROLL_Y_KEY, 0);

                ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        // Restores a saved scroll within the header: with headerHeight 500 and
                        // scrollY 1200, offset is 200 and the list shows the header 200px scrolled
                        // off the top.
                        int offset = scrollY % headerHeight;
                        listView.setSelectionFromTop(0, -offset);
                    }
                });
                updateScrollPosition(scrollY, rootView);
            } else {
                updateScrollPosition(0, rootView);
            }

            // 处理内容滚动事件
            listView.setScrollViewCallbacks(this);

            // ListView的加载更多
            footer = UIUtils.inflate(R.layout.footer_loadmore);
            // Invisible rather than gone, so the footer still takes space and counts in getCount
            // until loadMoreIfAtBottom shows it.
            footer.setVisibility(View.INVISIBLE);
            footerStatus = (TextView) footer.findViewById(R.id.txt_footer_loadmore_status);
            loadMoreProgress = (ProgressBar) footer.findViewById(R.id.pb_footer_loadmore);
            listView.addFooterView(footer);
            listView.setOnScrollListener(this);
            updateScrollPosition(0, rootView);
        } else {
            ViewUtil.removeSelfFromParent(rootView);
            pageIndex = 1;
        }

        // Runs on both fresh and reused views, so every onCreateView starts a load.
        loadComments();


        return rootView;
    }


    /**
     * The first call creates the adapter over comments.commentList and sets the item click
     * listener; later calls only notify, relying on the shared list being updated in place.
     */
    private void updateAdapter() {
        loading = false;
        if (adapter == null) {
            adapter = new CommentAdapter(comments.commentList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateScrollPosition(int scrollY, View fragmentView) {
        // The background sits scaleOffset (image height plus 40dp) below the top and rises with
        // scrolling, clamped at 0: with scaleOffset 400, scrollY 150 gives 250 and scrollY 600
        // gives 0.
        float scaleOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height) + UIUtils.dip2px(40);
        float minBackboardTranslationY = 0;
        float backboardTranslationY = Math.max(minBackboardTranslationY, scaleOffset - scrollY);
        com.nineoldandroids.view.ViewHelper.setTranslationY(fragmentView.findViewById(R.id.list_background), backboardTranslationY);

        // The activity receives every scroll change with this tab's list so it can sync its
        // header.
        DarenDetailActivity activity = (DarenDetailActivity) getActivity();
        if (activity != null) {
            activity.onTabScrolled(scrollY, (ObservableListView) fragmentView.findViewById(R.id.scroll));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // First position is the header padding, a position after the comments is the footer.
        if (position < 1 || position > comments.commentList.size()) {
            return;
        }

        // List positions are shifted by one because position 0 is the padding header.
        CommentList louzhu = comments.commentList.get(position - 1);

        openFloor(louzhu);

    }

    /**
     * Passes the top-level comment's fields both as the "floor_id" extra and inside the "louzhu"
     * bundle for the floor activity.
     */
    private void openFloor(CommentList louzhu) {
        Intent intent = new Intent(getActivity(), DarenCommentLouCengActivity.class);
        intent.putExtra("floor_id", louzhu.Comment_id);
        Bundle bundle = new Bundle();
        bundle.putString("Act_id", louzhu.Act_id);
        bundle.putString("floor_id", louzhu.Comment_id);
        bundle.putString("gid", louzhu.Goods_id);
        bundle.putString("User_name", louzhu.User_name);
        bundle.putString("User_id", louzhu.User_id);
        bundle.putString("Add_time", louzhu.Add_time);
        bundle.putString("Contents", louzhu.Contents);
        intent.putExtra("louzhu", bundle);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is driven from scroll-state changes, not onScroll, so it is checked only when a
        // fling or drag ends.
        loadMoreIfAtBottom(listView, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 滑动停止且已到达列表底部时加载下一页
     */
    private void loadMoreIfAtBottom(AbsListView view, int scrollState) {
        // All four guards must pass: more pages known to exist, scrolling stopped, no request
        // pending, and the last response reported a next page.
        if (hasMorePages && scrollState == SCROLL_STATE_IDLE && !loading && !reachedEnd) {
            // getCount includes the header and footer, so this holds only when the footer row is
            // the last visible item.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                footer.setVisibility(View.VISIBLE);
                pageIndex++;
                loadComments();
                // Set after loadComments and cleared only by updateAdapter or onLoadFailed, which
                // blocks repeat triggers until the page arrives.
                loading = true;
            }
        }
    }

    /**
     * 根据是否还有下一页设置ListView的footer的状态
     *
     * @param show 若为true则显示加载进度，否则显示没有更多
     */
    public void showFooter(boolean show) {
        if (!show) {
            reachedEnd = true;
            footerStatus.setText(UIUtils.getString(R.string.bbs_no_more));
            loadMoreProgress.setVisibility(View.GONE);
        } else {
            reachedEnd = false;
            loadMoreProgress.setVisibility(View.VISIBLE);
            footerStatus.setText(UIUtils.getString(R.string.load_more));
        }
    }


    /**
     * Binds one row per top-level comment, each with a clickable name, content and up to a few
     * inline floor replies, and posts replies through a dialog.
     */
    private class CommentAdapter extends BaseAdapter {

        private PostCommentRequest floorRequest;

        private MaterialDialog dialog;

        /**
         * A successful reply reloads from page 1 so the new reply shows up in its floor; failures
         * only toast the message.
         */
        private com.android.volley.Response.Listener<String> replyListener = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseReply(response);
            }

            public void parseReply(String str) {
                if (dialog != null)
                    dialog.dismiss();
                try {
                    JSONObject jobj = new JSONObject(str);
                    if (jobj.getInt("code") == 0) {
                        ShowUtil.showToast(getActivity(), UIUtils.getString(R.string.post_comment_success));
                        // 刷新评论列表
                        pageIndex = 1;
                        loadComments();
                    } else {
                        ShowUtil.showToast(getActivity(), jobj.getString("message"));
                    }
                } catch (JSONException e) {
                    com.orhanobut.logger.Logger.d(e.getLocalizedMessage());
                }
            }
        };

        /**
         * Positions whose floor replies are shown in full rather than collapsed to two.
         */
        private List<Integer> expandedPositions = new ArrayList<Integer>();

        private List<DarenComment.CommentList> comments;

        public CommentAdapter(List<DarenComment.CommentList> comments) {
            this.comments = comments;
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final CommentList comment = comments.get(position);
            ViewHolder holder;

            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_daren_comment, null);
                holder = new ViewHolder();
                holder.louzhuText = (TextView) convertView.findViewById(R.id.txt_daren_comment_louzhu);
                holder.moreButton = (TextView) convertView.findViewById(R.id.txt_daren_comment_moreHuifu);
                holder.timeText = (TextView) convertView.findViewById(R.id.txt_daren_comment_timeHuifu);
                holder.floorContainer = (LinearLayout) convertView.findViewById(R.id.ll_daren_comment_huifu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Writes the fallback name into the model itself, so later uses such as openFloor see
            // it too.
            if (TextUtils.isEmpty(comment.User_name)) {
                comment.User_name = UIUtils.getString(R.string.tourists);
            }

            holder.louzhuText.setText(buildCommentText(comment));

            holder.louzhuText.setMovementMethod(LinkMovementMethod.getInstance());

            // Add_time is taken as seconds and converted to milliseconds before computing the
            // relative time from now.
            String time = StringUtil.twoDateDistance(TypeUtil.string2Long(comment.Add_time) * 1000L, System.currentTimeMillis());
            holder.timeText.setText(time);


            // Rows are recycled, so reply views from the previous comment must be cleared before
            // new ones are added.
            holder.floorContainer.removeAllViews();
            // Zero, one or two replies are shown inline; with more than two, the collapsed state
            // shows two and a more button that opens the full floor page.
            int currentMax = Math.min(2, comment.floor.floorList.size());

            if (comment.floor.floorList.size() <= 2) {
                holder.moreButton.setVisibility(View.GONE);
                bindFloorReplies(holder, comment, currentMax, 0);
            } else {
                if (!expandedPositions.contains(position)) {
                    bindFloorReplies(holder, comment, currentMax, 0);
                    holder.moreButton.setVisibility(View.VISIBLE);
                    holder.moreButton.setText("更多回复");
                    holder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFloor(comment);
                        }
                    });
                } else {
                    holder.moreButton.setVisibility(View.GONE);
                    // The expanded state asks for every reply, but bindFloorReplies caps the count
                    // at 8.
                    bindFloorReplies(holder, comment, comment.floor.floorList.size(), 0);
                }
            }


            return convertView;
        }

        /**
         * Inflates one reply view per floor entry from start up to max, at most 8, and appends it
         * to the row's container.
         */
        private void bindFloorReplies(ViewHolder holder, CommentList comment, int max, int start) {
            if (max > 8) {
                max = 8;
            }
            for (int i = start; i < max; i++) {
                View itemView = UIUtils.inflate(R.layout.item_daren_comment_huifu);
                TextView huifuText = (TextView) itemView.findViewById(R.id.txt_daren_comment_huifu);
                final FloorComment.FloorCommentList floorComment = comment.floor.floorList.get(i);

                String huifu;

                if ("1841396".equals(floorComment.User_id)) {
                    huifu = floorComment.User_name;
                } else {
                    huifu = floorComment.User_name;
                }


                // firstEndIndex marks the end of the author name; secondEndIndex marks the end of
                // the reply target's name when there is one and stays -1 otherwise.
                int firstEndIndex = huifu.length();
                int secondEndIndex = -1;

                if (TextUtils.isEmpty(floorComment.Reply_user_name)) {
                    huifu += ":" + floorComment.Contents;
                } else {
                    huifu += REPLY + floorComment.Reply_user_name + ":" + floorComment.Contents;
                    // The 2 is the length of REPLY; for "Amy回复Bob:hi" firstEndIndex is 3 and
                    // secondEndIndex is 8, so "Bob" covers 5 to 8.
                    secondEndIndex = firstEndIndex + 2 + floorComment.Reply_user_name.length();
                }

                huifuText.setText(buildFloorReplyText(comment.Comment_id, huifu, firstEndIndex, secondEndIndex, floorComment));

                huifuText.setMovementMethod(LinkMovementMethod.getInstance());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row replies with this floor entry's own Comment_id as
                        // floor_id, while the name spans use the parent comment's id.
                        showReplyDialog(floorComment.User_name, floorComment.Act_id, floorComment.Goods_id, floorComment.Comment_id, floorComment.User_id);
                    }
                });


                holder.floorContainer.addView(itemView);
            }
        }

        /**
         * Asks for up to 140 characters, then posts them with the ids and shows a progress dialog
         * whose dismissal cancels the post if it is still live.
         */
        private void showReplyDialog(String username, final String act_id, final String gid, final String floor_id, final String re_uid) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.post_comment_title)
                    .content("回复" + username + ":")
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                    .inputMaxLength(140)
                    .positiveText(R.string.submit)
                    .input(R.string.hint_enter_comment, 0, false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog0, CharSequence input) {
                            ShowUtil.showToast(UIUtils.getContext(), input.toString());
                            Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
                            params.put("act_id", act_id);
                            params.put("gid", gid);
                            params.put("floor_id", floor_id);
                            // uid is sent only when a user is signed in, and re_uid only when a
                            // reply target id exists.
                            if (AppConfig.getCurrentUser() != null) {
                                params.put("uid", AppConfig.getCurrentUser().getuId());
                            }
                            if (!TextUtils.isEmpty(re_uid)) {
                                params.put("re_uid", re_uid);
                            }
                            params.put("contents", input.toString());

                            // floorRequest and dialog are adapter fields so replyListener can
                            // dismiss the dialog and the dismiss listener can cancel the same
                            // request.
                            floorRequest = new PostCommentRequest(params, replyListener);
                            floorRequest.execute();
                            dialog = new MaterialDialog.Builder(getActivity()).content(DarenCommentFragment.this.getString(R.string.posting)).progress(true, 0).widgetColorRes(R.color.pink_hot)
                                    .dismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog0) {
                                            if (floorRequest != null && !floorRequest.isCanceled()) {
                                                floorRequest.cancel();
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }).show();
        }


        /**
         * Builds "name:content" with two click regions: the name and colon open a reply dialog to
         * this comment, the content opens its floor page.
         */
        private SpannableStringBuilder buildCommentText(final DarenComment.CommentList comment) {
            String huifu;

            if ("1841396".equals(comment.User_id)) {
                huifu = comment.User_name + COLON;
            } else {
                huifu = comment.User_name + COLON;
            }
            // Span boundary includes the colon, so e.g. "Amy:" gives firstEndIndex 4 and the
            // content span starts at 4.
            int firstEndIndex = huifu.length();
            huifu += comment.Contents;


            SpannableStringBuilder huifuBuilder = new SpannableStringBuilder(huifu);
            huifuBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {

                    showReplyDialog(comment.User_name, comment.Act_id, comment.Goods_id, comment.Comment_id, comment.User_id);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(UIUtils.getColor(R.color.comment_name));//设置文本颜色
                }
            }, 0, firstEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            huifuBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // 打开楼层页面
                    Intent intent = new Intent(getActivity(), DarenCommentLouCengActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("floor_id", comment.Comment_id);
                    bundle.putString("Act_id", comment.Act_id);
                    bundle.putString("floor_id", comment.Comment_id);
                    bundle.putString("gid", comment.Goods_id);
                    bundle.putString("User_name", comment.User_name);
                    bundle.putString("User_id", comment.User_id);
                    bundle.putString("Add_time", comment.Add_time);
                    bundle.putString("Contents", comment.Contents);
                    intent.putExtra("louzhu", bundle);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(UIUtils.getColor(R.color.text_default)); //设置文本颜色
                }
            }, firstEndIndex, huifu.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            return huifuBuilder;
        }

        /**
         * The author name always opens a reply to that author; the target name after REPLY gets
         * its own span only when secondEndIndex is positive, i.e. when Reply_user_name was
         * non-empty.
         */
        private SpannableStringBuilder buildFloorReplyText(final String commentId, String huifu, int firstEndIndex, final int secondEndIndex, final FloorComment.FloorCommentList floorComment) {

            SpannableStringBuilder huifuBuilder = new SpannableStringBuilder(huifu);
            huifuBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showReplyDialog(floorComment.User_name, floorComment.Act_id, floorComment.Goods_id, commentId, floorComment.User_id);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(UIUtils.getColor(R.color.comment_name));//设置文本颜色
                }
            }, 0, firstEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (secondEndIndex > 0) {
                huifuBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        showReplyDialog(floorComment.Reply_user_name, floorComment.Act_id, floorComment.Goods_id, commentId, floorComment.Reply_user_id);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(UIUtils.getColor(R.color.comment_name));//设置文本颜色
                    }
                }, firstEndIndex + 2, secondEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            return huifuBuilder;
        }

        class ViewHolder {
            TextView louzhuText;
            TextView moreButton;
            TextView timeText;
            LinearLayout floorContainer;
        }

    }

    @Override
    public void onDestroy() {
        // Dropping the cached view and request here pairs with the reuse check in onCreateView.
        rootView = null;
        commentRequest = null;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
