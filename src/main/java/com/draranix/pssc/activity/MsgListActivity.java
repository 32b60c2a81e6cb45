/*
 * Shows the user's messages as a paged list inside a pull-to-refresh layout, requesting 10 per
 * page and appending each page to one list shared with the adapter. Pull-to-refresh clears the
 * list and starts again at page 1; pushing at the bottom asks for the next page only while the
 * last response had items. Marking messages read goes through SetMsgReadRequest with either one id
 * or a comma-joined set built by the mark-all dialog, and on success the callback updates the read
 * flags locally. Nothing loads when no user is logged in.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.MsgListAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.MsgListVo;
import com.draranix.pssc.request.MsgListRequest;
import com.draranix.pssc.request.SetMsgReadRequest;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.RoundCornerDialog;
import com.draranix.pssc.view.SuperSwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MsgListActivity extends BaseActivity implements MsgListAdapter.MsgActionListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener{

    /**
     * The last parsed page; onLoadMore checks it to decide whether another page is worth
     * requesting.
     */
    private MsgListVo msgListVo;
    /**
     * The same list instance is handed to the adapter, so adding or flagging items and then
     * calling notifyDataSetChanged is enough to update the view.
     */
    private List<MsgListVo.ListBean> messages;
    private MsgListAdapter adapter;
    private RecyclerView recyclerView;//所有通知View
    private TextView emptyView;
    private SuperSwipeRefreshLayout refreshLayout;
    private MsgListRequest msgListRequest;
    /**
     * 1-based page number sent with each request.
     */
    private int pageIndex = 1;//请求的页数

    public static void start(Context context) {
        context.startActivity(new Intent(context, MsgListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);

        initToolbar();
        // initData must come first, because it finds refreshLayout and recyclerView, which
        // initViews and loadMessages use.
        initData();
        initViews();
    }

    @Override
    protected void initViews() {
        messages = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new MsgListAdapter(this, messages);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        loadMessages();
    }

    private void loadMessages() {
        // Without a user nothing is requested and the spinner is not started.
        if (AppConfig.getCurrentUser() == null) return;
        // Page number and page size are sent as strings; for example page 3 of size 10 sends "3"
        // and "10".
        msgListRequest = new MsgListRequest(AppConfig.getCurrentUser().getuId(), "" + pageIndex,"10", msgListListener);
        refreshLayout.setRefreshing(true);
        msgListRequest.execute();
    }

    @Override
    protected void initData() {
        emptyView = (TextView) findViewById(R.id.img_empty_list);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe);
        View header = getLayoutInflater().inflate(R.layout.loading,null);
        View footer = getLayoutInflater().inflate(R.layout.textview, null);
        refreshLayout.setHeaderView(header);
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setFooterView(footer);
        refreshLayout.setOnPushLoadMoreListener(this);
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging from the first page; the cleared list is redrawn only when the
                // response calls notifyDataSetChanged.
                MsgListActivity.this.messages.clear();

                MsgListActivity.this.pageIndex = 1;
                MsgListActivity.this.loadMessages();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enabled) {
            }
        });
    }

    @Override
    public void onLoadMore() {
        refreshLayout.setLoadMore(true);
        // Paging stops only when the previous page was missing or empty, so a page with fewer than
        // 10 items still allows one more request; for example after a non-empty page 2, pageIndex
        // becomes 3, while after an empty page the footer is just hidden.
        if (msgListVo == null || msgListVo.getList() == null || msgListVo.getList().size() <= 0) {
            // The stop is posted, so the footer is hidden after the current callback returns
            // rather than inside it.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setLoadMore(false);
                }
            });
            return;
        }

        pageIndex++;
        loadMessages();
    }

    Response.Listener<String> msgListListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleMsgListResponse(response);
        }

        public void handleMsgListResponse(String response) {
            // Both indicators are stopped for any response, including one that yields no usable
            // result.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoadMore(false);
                }
            });

            Logger.i(response);
            // A null result skips the list and empty-view updates entirely.
            JSONObject json = JsonUtil.getJSONObjectResult(response, true);
            if (json != null) {
                msgListVo = new Gson().fromJson(json.toString(), MsgListVo.class);
                // Pages are appended, so item order follows the order in which the pages arrived.
                if (msgListVo != null && msgListVo.getList() != null && msgListVo.getList().size() > 0) {
                    messages.addAll(msgListVo.getList());
                }
                adapter.notifyDataSetChanged();
                // The empty label shows only when no messages are loaded at all.
                if (messages != null && messages.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    // 标记消息为已读
    @Override
    public void onItemAction(String msgId, int position) {
        if (AppConfig.getCurrentUser() == null) return;
        // msgId may be one id or a comma-joined set; the callback keeps it so it can update flags
        // after the server replies.
        new SetMsgReadRequest(AppConfig.getCurrentUser().getuId(), msgId, new MarkReadCallback(msgId)).execute();
    }

    class MarkReadCallback implements Response.Listener<String> {

        /**
         * Held through a weak reference; handleMarkReadResponse reads it back with get.
         */
        private WeakReference<String> msgId;

        @Override
        public void onResponse(String response) {
            handleMarkReadResponse(response);
        }

        public MarkReadCallback(String msgId) {
            this.msgId = new WeakReference<String>(msgId);
        }

        public void handleMarkReadResponse(String response) {
            Logger.d(response);
            JSONObject json = JsonUtil.getJSONObjectResult(response, true);
            if (json != null) {
                try {
                    int code = json.getInt("Code");
                    // Code 0 means success; any other code changes nothing locally.
                    if (code == 0) {
                        String readId = msgId.get();
                        // Any comma selects the mark-all path, where every loaded message is
                        // flagged read, not only the ids sent. Ids from markAllRead always end in
                        // a comma, so even a single unread id such as "12," takes this branch.
                        if (readId.contains(",")) {
                            if (messages != null) {
                                for (MsgListVo.ListBean message : messages) {
                                    message.setIs_read("1");
                                }
                                adapter.notifyDataSetChanged();
                            }
                            ShowUtil.showToast(MsgListActivity.this, "设置成功！");
                        } else {
                            if (messages != null) {
                                for (MsgListVo.ListBean message : messages) {
                                    // A single id flags only the messages whose msg_id matches it
                                    // exactly.
                                    if (readId.equals(message.getMsg_id())) {
                                        message.setIs_read("1");
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown ones fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_settings:
                JPushSettingsActivity.start(this);
                break;
            case R.id.action_message:
                showMarkAllReadDialog();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    private void showMarkAllReadDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_msg_tips, null);
        final RoundCornerDialog dialog = new RoundCornerDialog(this, contentView);
        WindowManager.LayoutParams ll = dialog.getWindow().getAttributes();
        // The dialog width is the screen width minus 100 dp.
        ll.width = SystemUtils.getScreenWidth() - UIUtils.dip2px(100);
        dialog.getWindow().setAttributes(ll);

        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        TextView tvOk = (TextView) contentView.findViewById(R.id.tv_dialog_positive);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
        tvOk.setText("确定");
        tvCancel.setText("取消");
        tvContent.setText("是否将所有消息标记为已读？");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is started before the dialog closes.
                markAllRead();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void markAllRead() {
        if (messages == null || messages.size() <= 0) return;
        // Each unread id is followed by a comma, so unread ids 12 and 15 give "12,15,"; items
        // whose is_read is already "1" are skipped.
        StringBuffer sb = new StringBuffer();
        for (MsgListVo.ListBean message : messages) {
            if (!"1".equals(message.getIs_read())) {
                sb.append(message.getMsg_id());
                sb.append(',');
            }
        }
        String unreadIds = sb.toString();
        if (TextUtils.isEmpty(unreadIds)) {
            ShowUtil.showToast(this, "暂无未读消息");
        } else {
            // Passes -1 as the position, since the action covers many rows.
            onItemAction(unreadIds, -1);
        }
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // Null-checked because getSupportActionBar can return null.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(getString(R.string.my_msg));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_msg_list, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPushDistance(int distance) {

    }

    @Override
    public void onPushEnable(boolean enabled) {

    }


}
