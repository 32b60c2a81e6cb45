/*
 * Hosts a FavoriteFragment in a body container beside a bottom menu fragment, and keeps the user's
 * favorite goods list together with the code to load, show and remove its entries. Loading and one
 * delete path run as AsyncTasks that post through ClientUtil and get back a Message whose what
 * code picks between parsing the reply and showing its text as a toast. A second delete path, from
 * a long press on the RecyclerView, sends a CustomRequest2 and removes the row when the server
 * answers with code 0. parseFavorites fills the shared favorites list and updateAdapter creates
 * the adapter on first use or refreshes it; the list and page index survive instance state saving,
 * and onDestroy cancels tasks still pending.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.adapter.FavoriteGoodsAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.FavoriteBean;
import com.draranix.pssc.fragment.FavoriteFragment;
import com.draranix.pssc.fragment.IndexButtomFragment;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.LoaderListView;
import com.draranix.pssc.view.recycler.ItemClickSupport;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for favorite
 */
public class FavoriteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemLongClickListener, FavoriteFragment.OnFragmentInteractionListener, LoaderListView.OnRemoveListener {

    /**
     * Found in the layout, handed to the goods adapter and exposed through getBottomFragment.
     */
    private IndexButtomFragment bottomFragment;
    private RecyclerView recyclerView;
    private ArrayList<FavoriteBean> favorites;
    private FavoriteGoodsAdapter adapter;
    private int pageIndex = 1;
    /**
     * Taken from the last parsed page and passed to the adapter to show or hide its loading-more
     * row.
     */
    private boolean hasNextPage;
    private volatile boolean isLoading;
    /**
     * Task references are kept so onDestroy can cancel any still pending or running.
     */
    private LoadFavoritesTask loadTask = null;
    private DeleteFavoriteTask deleteTask = null;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initToolbar();

        initViews();

        initData();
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

    @Override
    protected void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_favorite));
        }
    }

    @Override
    protected void initViews() {
        favorites = new ArrayList<>();
    }

    @Override
    protected void initData() {
        bottomFragment = (IndexButtomFragment) getSupportFragmentManager().findFragmentById(R.id
                .botton_menu_fragment);
        // From API 21 the separate toolbar shadow view is hidden; older versions keep it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FavoriteFragment fragment = FavoriteFragment.newInstance("", "");
        fragmentTransaction.replace(R.id.fl_favorite_fragment_body, fragment);
        // The fragment body is replaced on each call, so only one FavoriteFragment sits in the
        // container.
        fragmentTransaction.commit();
    }

    public IndexButtomFragment getBottomFragment() {
        return bottomFragment;
    }

    private void parseFavorites(String jsonString) {
        Logger.i(jsonString);
        try {
            JSONObject object = new JSONObject(jsonString);
            // This local shadows the pageIndex field, so the reply's page number decides clearing
            // without changing the page that will be requested next.
            int pageIndex = object.getInt("PageIndex");
            // A reply for page 1 replaces the list; any other page appends to it.
            if (pageIndex == 1) {
                favorites.clear();
            }
            String isNextPage = object.getString("IsNextPage");
            hasNextPage = TextUtils.equals("1", isNextPage);
            JSONArray array = object.getJSONArray("List");
            JSONObject jsonObject;
            FavoriteBean bean;
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                bean = new FavoriteBean();
                // Every parsed entry gets type 2; the click handlers skip entries of type 3.
                bean.type = 2;
                bean.Goods_name = jsonObject.getString("Goods_name");
                bean.Size180_180 = jsonObject.getString("Size180_180");
                bean.Goods_id = jsonObject.getString("Goods_id");
                bean.Shop_price = jsonObject.getString("Shop_price");
                bean.price = jsonObject.getString("price");
                bean.SellingPoint = jsonObject.getString("SellingPoint");
                bean.stock = jsonObject.getString("stock");
                bean.Add_time = jsonObject.getString("Add_time");
                bean.Is_alone_sale = jsonObject.getString("Is_alone_sale");
                bean.Is_group_goods = jsonObject.getString("Is_group_goods");
                bean.Is_on_sale = jsonObject.getString("Is_on_sale");
                bean.SupplyMode = jsonObject.getString("SupplyMode");
                bean.Is_HaiTao = jsonObject.getString("Is_HaiTao");
                favorites.add(bean);
            }
            updateAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAdapter() {
        // The adapter and its click, long-click and scroll listeners are wired once; later calls
        // only notify the existing adapter.
        if (adapter == null) {
            adapter = new FavoriteGoodsAdapter(this, bottomFragment, favorites);
            ItemClickSupport support = ItemClickSupport.attach(recyclerView);
            support.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                    FavoriteBean bean = favorites.get(position);
                    // Only entries not of type 3 open the goods detail screen, with their Goods_id
                    // passed as "gid".
                    if (bean.type != 3) {
                        Intent intent = new Intent(UIUtils.getContext(), GoodsDetailInfoActivity.class);
                        intent.putExtra("gid", bean.Goods_id);
                        startActivity(intent);
                    }
                }
            });
            support.setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(RecyclerView recyclerView, View view, final int position, long id) {
                    final FavoriteBean bean = favorites.get(position);
                    if (bean.type != 3) {
                        new MaterialDialog.Builder(FavoriteActivity.this)
                                .content(bean.Goods_name)
                                .positiveColorRes(R.color.pink_hot)
                                .negativeColorRes(R.color.pink_hot)
                                .positiveText("取消收藏")
                                .negativeText("保留")
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        // Builds the delete parameters from the current user's id,
                                        // the chosen goods id and an isApp flag of "1".
                                        Map<String, String>
                                                params = MapUtils.getParamsMap(System.currentTimeMillis());
                                        params.put("uid", AppConfig.getCurrentUser().getuId());
                                        params.put("gid", bean.Goods_id);
                                        params.put("isApp", "1");
                                        CustomRequest2 deleteRequest = new CustomRequest2(params, new Response.Listener<String>() {
                                            @Override public void onResponse(String data) {
                                                Logger.i(data);
                                                parseResponse(data);
                                            }

                                            public void parseResponse(String s) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(s);
                                                    int code = jsonObject.getInt("code");
                                                    if (code == 0) {
                                                        // On code 0 the entry is dropped locally; the range
                                                        // notification makes later rows rebind with their
                                                        // shifted positions, e.g. removing row 2 of 5
                                                        // rebinds rows 2 to 4.
                                                        favorites.remove(position);
                                                        adapter.notifyItemRemoved(position);
                                                        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                                                    } else {
                                                        // Any other code shows the server's message and
                                                        // keeps the entry.
                                                        ShowUtil.showToast(UIUtils.getContext(), jsonObject.getString("message"));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, "https://app.store.example/index.php/User/DelCollectGoods/" + AppConfig.accessTokenId);
                                        deleteRequest.execute();
                                    }
                                }).show();
                    }
                    return true;
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs on both paths so the loading-more row follows the latest hasNextPage.
        adapter.setLoadingMore(hasNextPage);
    }

    @Override
    public void onRefresh() {
        // Only resets paging state; the page index is read by the next load.
        pageIndex = 1;
        isLoading = false;
    }

    @Override
    public void onFragmentInteraction(String message) {
    }

    private void updateHint(String text) {
        View hintView = findViewById(R.id.favorite_hint);
        // With an empty list the hint shows the given text and its button is wired to onClick;
        // otherwise the hint is hidden.
        if (favorites.size() == 0) {
            hintView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.favorite_hint_text)).setText(text);
            hintView.findViewById(R.id.favorite_position_index).setOnClickListener(this);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the list object and page index with the copies saved under the keys "list" and
        // "indexpage" in onSaveInstanceState.
        favorites = (ArrayList<FavoriteBean>) savedInstanceState.getSerializable("list");
        pageIndex = savedInstanceState.getInt("indexpage");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // ArrayList is stored as a Serializable, which needs every FavoriteBean in it to be
        // serializable as well.
        outState.putSerializable("list", favorites);
        outState.putInt("indexpage", pageIndex);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the stats library sees each visit begin and end.
        StatService.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt a worker thread still running its post; finished tasks are
        // left alone.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.top_index_left:
                onBackPressed();
                break;
            case R.id.favorite_position_index:
                Intent intent = new Intent();
                // Starts the main screen through an implicit action string, after setting
                // AppConfig.mainTab to 0 so it can open its first tab.
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                AppConfig.mainTab = 0;
                startActivity(intent);
                break;
        }
    }

    @Override public void onRemove(LoaderListView.Direction direction, int position) {
        // Only the backing list is changed here; no adapter notification follows.
        favorites.remove(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Consumes the long press so no normal click follows it.
        showCancelDialog(position);
        return true;
    }

    private void showCancelDialog(final int position) {
        FavoriteBean bean = favorites.get(position);
        new MaterialDialog.Builder(this).cancelable(true).title(bean.Goods_name).positiveText(getString(R.string.collet_cancel))
                .positiveColorRes(R.color.pink_materia).callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // Only the positive button starts deletion; dismissing the dialog leaves the
                // entry.
                deleteTask = new DeleteFavoriteTask(position);
                deleteTask.execute();
            }
        }).show();
    }

    private class LoadFavoritesTask extends AsyncTask<Void, Integer, Message> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Message msg) {
            onLoadResult(msg);
        }

        protected void onLoadResult(Message result) {
            super.onPostExecute(result);
            // The refresh spinner is stopped whatever the result.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (result == null) {
                // A null Message shows a generic error and skips the hint update.
                ShowUtil.showToast(FavoriteActivity.this, getString(R.string.error_unknown));
            } else {
                String message = "";
                switch (result.what) {
                    case 1000:
                        // 1000 means the reply carries the list JSON, which is parsed into
                        // favorites.
                        parseFavorites(result.obj.toString());
                        break;
                    case 1100:
                        message = result.obj.toString();
                        // A 1100 reply whose text is the literal string "null" is replaced with
                        // the empty-favorites message.
                        if (TextUtils.equals("null", message)) {
                            message = getString(R.string.commodity_collet_not_null);
                        }
                        break;
                    case 1111:
                        message = result.obj.toString();
                        break;
                    case 2222:
                        message = result.obj.toString();
                        break;
                    default:
                        break;
                }
                // A successful load that leaves the list empty swaps any message for the
                // empty-favorites text, e.g. a page 1 reply with an empty List shows the hint and
                // that toast.
                if (favorites.size() == 0) {
                    if (1000 == result.what) {
                        message = getString(R.string.commodity_collet_not_null);
                    }
                } else if (favorites.size() == 0) {
                    message = getString(R.string.commodity_is_null);
                }
                updateHint(message);
                // The toast appears only when some branch set a non-empty message, so a normal
                // successful load shows none.
                if (message != null && message.length() > 0) {
                    ShowUtil.showToast(FavoriteActivity.this, message);
                }
            }
        }

        @Override
        protected Message doInBackground(Void... params) {
            return doLoad(params);
        }

        /**
         * Runs on the worker thread and reads pageIndex at that moment; pages here hold 10 items.
         */
        protected Message doLoad(Void... params) {
            Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
            paramsMap.put("uid", AppConfig.getCurrentUser().getuId()); // add the uid
            paramsMap.put("index", pageIndex + "");// add the page index
            paramsMap.put("pagesize", "10");// add the pageSize
            Message result = Message.obtain();
            ClientUtil util = new ClientUtil();
            // A failed post yields what 2222 with the connection timeout text; otherwise
            // ClientUtil turns its raw result into the Message.
            if (util.post("https://app.store.example/index.php/User/GetCollectGoods/" + AppConfig.accessTokenId, paramsMap)) {
                result = util.getMsg(FavoriteActivity.this, util.getResult());
            } else {
                result.what = 2222;
                result.obj = getString(R.string.connection_time_out);
            }
            return result;
        }
    }

    private class DeleteFavoriteTask extends AsyncTask<Void, Integer, Message> {

        /**
         * Position of the entry to delete, fixed when the task is created.
         */
        private int position;

        public DeleteFavoriteTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Message msg) {
            onDeleteResult(msg);
        }

        protected void onDeleteResult(Message result) {
            super.onPostExecute(result);
            if (result == null) {
                ShowUtil.showToast(FavoriteActivity.this, getString(R.string.error_unknown));
            } else {
                String message = "";
                switch (result.what) {
                    case 1000:
                        // On 1000 the entry is dropped from the list at the captured position and
                        // a success toast follows; no adapter notification is sent here.
                        favorites.remove(position);
                        message = getString(R.string.collet_cancel_success);
                        break;
                    case 1100:
                        // Codes 1100, 1111 and 2222 all show the text carried in the Message.
                        message = result.obj.toString();
                        break;
                    case 1111:
                        message = result.obj.toString();
                        break;
                    case 2222:
                        message = result.obj.toString();
                        break;
                    default:
                        break;
                }
                if (message != null && message.length() > 0) {
                    ShowUtil.showToast(FavoriteActivity.this, message);
                }
            }
        }

        @Override
        protected Message doInBackground(Void... params) {
            return doDelete(params);
        }

        protected Message doDelete(Void... params) {
            Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
            paramsMap.put("uid", AppConfig.getCurrentUser().getuId());// add the user id
            // The goods id is read from favorites on the worker thread, so the list must still
            // hold an entry at this position when the task runs.
            paramsMap.put("gid", favorites.get(position).Goods_id);// add the goods id
            paramsMap.put("isApp", "1");// add the tag
            Message result = Message.obtain();
            ClientUtil util = new ClientUtil();
            // Same post-and-decode pattern as loading: a failed post becomes what 2222 with the
            // timeout text.
            if (util.post("https://app.store.example/index.php/User/DelCollectGoods/" + AppConfig.accessTokenId, paramsMap)) {
                result = util.getMsg(FavoriteActivity.this, util.getResult());
            } else {
                result.what = 2222;
                result.obj = getString(R.string.connection_time_out);
            }
            return result;
        }
    }
}
