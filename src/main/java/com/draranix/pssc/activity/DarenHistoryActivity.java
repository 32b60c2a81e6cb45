/*
 * Shows a paged list of activity entries fetched from a server, optionally narrowed by an id
 * passed in the launching intent. onCreate reads that id, sets up the list and swipe-refresh
 * views, then builds and fires one CustomRequest2 whose listener parses the JSON reply into the
 * shared samples list that the inner adapter renders. Paging state is shared by the parameter
 * builder, the load-more callback and the parser: refresh goes back to page 1, load-more moves one
 * page on, and a reply reporting page 1 clears the list before appending. Tapping a row opens
 * DarenActivity for that entry, and an AccessTokenEvent rebuilds and resends the request.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.DarenInfoSample;
import com.draranix.pssc.event.AccessTokenEvent;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.DrawableUtils;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.FlowLayout;
import com.draranix.pssc.view.SmartListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DarenHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView
        .OnItemClickListener, SmartListView.OnLoadListener {

    private SwipeRefreshLayout refreshLayout;
    private SmartListView listView;
    private HistoryAdapter adapter;
    /**
     * Backing data for the adapter, filled only by the response listener; rows at or past its size
     * are the list's footer.
     */
    private List<DarenInfoSample> samples;
    /**
     * One-based page requested next; sent as the "index" parameter.
     */
    private int pageIndex = 1;
    /**
     * Set from the server's IsNextPage flag and checked before loading another page.
     */
    private boolean hasNextPage = false;
    private static final String pageSize = "20";
    private String tarId;
    private CustomRequest2 request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_darenhistory);
        // Registration lets onEventMainThread receive AccessTokenEvent; it must be matched by the
        // unregister in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initToolbar();

        // Must run before createRequest, because buildParams reads tarId from the intent here.
        initViews();

        createRequest();

        // Views are set up before the request goes out, since the response listener uses listView
        // without a null check.
        initData();

        sendRequest();
    }

    @Override
    protected void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void createRequest() {
        // The access token id is baked into the URL when the request is built, so a changed token
        // needs a new request rather than new parameters.
        request = new CustomRequest2(buildParams(), responseListener,
                "https://app.store.example/index.php/Special/GetActivityList/" + AppConfig.accessTokenId);
    }

    private void sendRequest() {
        if (request != null) {
            request.execute();
        }
    }

    private Map<String, String> buildParams() {
        // Starts from the shared base parameter map, then adds paging and the optional filter,
        // e.g. page 3 of a filtered list gives tar_id, index "3" and pagesize "20".
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // The filter is sent only when an id was supplied; an empty or absent id lists without
        // tar_id.
        if (!TextUtils.isEmpty(tarId)) {
            params.put("tar_id", tarId);
        }
        params.put("index", pageIndex + "");
        params.put("pagesize", pageSize);
        return params;
    }

    @Override
    protected void initViews() {
        samples = new ArrayList<DarenInfoSample>();
        Intent intent = getIntent();
        // The extra key is case-sensitive and differs from the "Tar_id" field name only by
        // coincidence of spelling.
        if (intent != null && intent.hasExtra("Tar_id")) {
            tarId = intent.getStringExtra("Tar_id");
        }
    }

    private void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        listView = (SmartListView) findViewById(R.id.lv_activity_darenhistory);
        listView.setOnLoadListener(this);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.umeng_comm_lv_header_color2, R.color.umeng_comm_lv_header_color3,
                R.color.umeng_comm_lv_header_color4);
        refreshLayout.setProgressViewOffset(false, 0, 150);
        refreshLayout.setOnRefreshListener(this);
        // The spinner shows from the start and is cleared by the first reply.
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.daren_history_title));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        if (menuId == android.R.id.home) {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the list when it reaches its end; with no further page it only tells the list to
     * stop asking.
     */
    @Override
    public void onLoadMore() {
        if (!hasNextPage) {
            listView.setHasMore(false);
            return;
        } else {
            // For example, after page 1 arrived with IsNextPage "1", this requests page 2 by
            // reusing the existing request with fresh parameters.
            pageIndex++;
            if (request != null) {
                request.setParams(buildParams());
                request.execute();
            } else {
                createRequest();
                sendRequest();
            }
        }

    }

    @Override
    public void onRefresh() {
        // A new request is built so the reply reports PageIndex "1" and the parser replaces rather
        // than appends.
        pageIndex = 1;
        createRequest();
        sendRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表后面的是底部加载行
        if (position >= samples.size()) {
            return;
        }
        Intent intent = new Intent(UIUtils.getContext(), DarenActivity.class);
        // The chosen entry's Act_id is passed under the key "Act_id".
        intent.putExtra("Act_id", samples.get(position).Act_id);
        startActivity(intent);
    }

    /**
     * Rebuilds the request so the URL picks up the new token, keeping the current pageIndex.
     */
    public void onEventMainThread(AccessTokenEvent event) {
        createRequest();
        sendRequest();
    }

    /**
     * 请求返回结果处理
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            parseResponse(s);
        }

        public void parseResponse(String s) {
            Logger.d(s);
            // Both progress indicators are reset first, so they stop even when the code is
            // non-zero or the JSON cannot be parsed.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            listView.resetLoading();
            try {
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    String isNextPage = result.getString("IsNextPage");
                    // Only the exact string "1" means another page; any other value ends paging.
                    hasNextPage = TextUtils.equals("1", isNextPage);
                    // The page number is compared as a string, so only a reply for page 1 clears
                    // earlier rows; later pages append.
                    if (TextUtils.equals("1", result.getString("PageIndex"))) {
                        samples.clear();
                    }
                    JSONArray list = result.getJSONArray("List");
                    JSONObject object;
                    DarenInfoSample darenInfoSample;
                    for (int i = 0; i < list.length(); i++) {
                        object = list.getJSONObject(i);
                        darenInfoSample = new DarenInfoSample();
                        // Every field is read with getString, so a missing key throws
                        // JSONException, which ends the loop and skips the adapter refresh below.
                        darenInfoSample.Act_id = object.getString("Act_id");
                        darenInfoSample.Act_image = object.getString("Act_image");
                        darenInfoSample.Act_name = object.getString("Act_name");
                        darenInfoSample.Act_tag = object.getString("Act_tag");
                        darenInfoSample.Act_abstract = object.getString("Act_abstract");
                        darenInfoSample.Browse_number = object.getString("Browse_number");
                        darenInfoSample.Goods_image = object.getString("Goods_image");
                        darenInfoSample.Tar_id = object.getString("Tar_id");
                        darenInfoSample.Video_image = object.getString("Video_image");
                        darenInfoSample.Video_url = object.getString("Video_url");
                        samples.add(darenInfoSample);
                    }
                    notifyDataChanged();
                } else {
                    // A non-zero code shows the server's message and leaves the list as it was.
                    ShowUtil.showToast(UIUtils.getContext(), jsonObject
                            .getString("message"));
                }
            } catch (JSONException e) {
                Logger.e(e.getLocalizedMessage());
            }

        }
    };

    private class HistoryAdapter extends BaseAdapter {

        /**
         * Scratch list reused by every getView call; it is refilled by setTags just before makeTag
         * reads it.
         */
        private List<String> tags = new ArrayList<>();

        public HistoryAdapter() {

        }

        @Override
        public int getCount() {
            return samples.size();
        }

        @Override
        public Object getItem(int position) {
            return samples.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DarenInfoSample sample = samples.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(DarenHistoryActivity.this, R.layout.item_daren_history, null);
                convertView.setVisibility(View.VISIBLE);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.txt_daren_head_title);
                holder.tagLayout = (FlowLayout) convertView.findViewById(R.id.flowlayout_tag);
                holder.picture1 = (ImageView) convertView.findViewById(R.id.img_item_daren_main_foot_pic1);
                holder.picture2 = (ImageView) convertView.findViewById(R.id.img_item_daren_main_foot_pic2);
                holder.footerText = (TextView) convertView.findViewById(R.id.ftv);
                holder.moreDesc = (TextView) convertView.findViewById(R.id.txt_item_daren_main_moredesc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row still holds the previous entry's tag views, so they are removed
            // before the new ones are added.
            holder.tagLayout.removeAllViews();
            setTags(sample.Act_tag);
            DrawableUtils.makeTag(DarenHistoryActivity.this, holder.tagLayout, tags);
            holder.title.setText(sample.Act_name);
            ImageHelper.displayUrl("http://images.store.example/" +
                    sample.Video_image, holder.picture1);
            ImageHelper.displayUrl("http://images.store.example/" +
                    sample.Act_image, holder.picture2);
            holder.footerText.setText(sample.Act_abstract);
            // The browse count is shown with a fixed text suffix appended.
            holder.moreDesc.setText(sample.Browse_number + "人浏览");
            return convertView;
        }

        private void setTags(String tag) {
            tags.clear();
            // Splits the tag string on semicolons, e.g. "a;b" gives two tags; trailing empty parts
            // are dropped by String.split, while an empty string still yields one empty tag.
            Collections.addAll(tags, tag.split(";"));
        }
    }

    /**
     * Caches a row's child views in the row's tag so getView avoids repeated lookups on recycled
     * rows.
     */
    static class ViewHolder {
        TextView title;
        ImageView picture1;
        ImageView picture2;
        TextView footerText;
        FlowLayout tagLayout;
        TextView moreDesc;
    }

}
