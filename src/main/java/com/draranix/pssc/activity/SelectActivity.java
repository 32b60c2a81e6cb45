/*
 * Shows a filter screen in which four rows hosted by SelectFragment (area, type, kind, price) each
 * open a drawer list of options, and a chosen option's id and label are written back into that
 * row. The category lists are first filled from a SharedPreferences cache, then refreshed by
 * LoadCategoriesTask, which saves and re-parses the server reply. The static currentTab links the
 * steps: the fragment row click sets it, OptionAdapter formats labels by it, and onItemClick uses
 * it to decide which list and which fragment row a pick belongs to. The submit button turns the
 * filled rows into extras on an Intent for the search screen.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.fragment.SelectFragment;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity显示搜索父分类,并将选择后传到搜索页面
 */
public class SelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Also serves as the SharedPreferences file name in loadCachedData and saveData, so renaming
     * the class changes where the cache is stored.
     */
    private static final String TAG = SelectActivity.class.getSimpleName();

    /**
     * Each tab value is both the position of the tapped row in the fragment's list and the index
     * into filterFragment.items that onItemClick and startSearch use, so the four must stay 0..3
     * in this order.
     */
    private static final int TAB_AREA = 0;
    private static final int TAB_TYPE = 1;
    private static final int TAB_KIND = 2;
    private static final int TAB_PRICE = 3;

    // 当前的主操作栏位置
    private static int currentTab = TAB_AREA;

    /**
     * Its items list holds one String[] per row; slot [1] receives the chosen id (or minimum
     * price) and slot [2] the name (or maximum price), while slot [0] is never written here.
     */
    private SelectFragment filterFragment;

    // 抽屉(筛选)
    private DrawerLayout drawerLayout;
    private ListView drawerList;

    /**
     * Each entry is a two-element array of {CatID, Name}; priceList entries hold {min, max}
     * instead.
     */
    private ArrayList<String[]> areaList;
    private ArrayList<String[]> typeList;
    private ArrayList<String[]> kindList;
    private ArrayList<String[]> priceList;

    /**
     * 异步加载筛选类别内容
     */
    private LoadCategoriesTask loadTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before the cache is parsed, because parseData clears and refills the
        // lists it allocates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_activity);
        initToolbar();
        initViews();
        initData();
        setListeners();
        // Parsing the cache first gives the drawer options before the network reply arrives; with
        // no cache yet, getString returns null and the lists stay empty.
        String data = loadCachedData();
        if(data != null){
            parseData(data);
        }
        // The request is started even when cached data exists, so a successful reply replaces the
        // cached lists.
        loadTask = new LoadCategoriesTask();
        loadTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.screen);
            // Together with the android.R.id.home case in onOptionsItemSelected, the up arrow
            // simply finishes this screen.
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initViews() {
        areaList = new ArrayList<>();
        typeList = new ArrayList<>();
        kindList = new ArrayList<>();
        priceList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // commit() only schedules the fragment add, so its list and buttons are not ready yet;
        // that is why the listeners are attached in the onReady callback instead of here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        filterFragment = SelectFragment.newInstance();
        ft.add(R.id.select_list_layout, filterFragment);
        ft.commit();

        filterFragment.setListener(new SelectFragment.SelectListener() {
            @Override
            public void onReady() {
                // Tapping a fragment row opens the drawer for that row's tab through
                // drawerItemClickListener.
                filterFragment.getListView().setOnItemClickListener(
                        drawerItemClickListener);
                filterFragment.getClearButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After slots [1] and [2] are nulled, invalidating the adapter redraws the
                        // rows so the cleared values disappear.
                        resetFilters();
                        filterFragment.adapter.notifyDataSetInvalidated();
                    }
                });
                filterFragment.getSubmitButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSearch();
                    }
                });
            }
        });

        // The drawer and its list belong to the activity layout, not to the fragment.
        drawerList = (ListView) findViewById(R.id.select_drawer_list);
        drawerLayout = (DrawerLayout) findViewById(R.id.select_drawerlayout);
    }

    public void setListeners() {
        // Drawer option clicks go to this activity's onItemClick, separate from the fragment row
        // clicks handled by drawerItemClickListener.
        drawerList.setOnItemClickListener(this);
    }

    /**
     * All four lists are cleared first and then filled in order area, type, "pinzhong" (into
     * kindList), price. A JSONException stops parsing but keeps whatever was already added: if
     * "price" is missing, area, type and kind are filled and priceList stays empty.
     */
    private void parseData(String result){
        try {
            areaList.clear();
            typeList.clear();
            kindList.clear();
            priceList.clear();
            JSONObject object = new JSONObject(result);// 所有分类
            JSONArray area = object.getJSONArray("area");
            for (int i = 0; i < area.length(); i++) {// 对于每个项目遍历
                JSONObject jsonObject = area.getJSONObject(i);
                String[] s = new String[]{jsonObject.getString("CatID"),
                        jsonObject.getString("Name")};
                areaList.add(s);
            }
            JSONArray type = object.getJSONArray("type");
            for (int i = 0; i < type.length(); i++) {// 对于每个项目遍历
                JSONObject jsonObject = type.getJSONObject(i);
                String[] s = new String[]{jsonObject.getString("CatID"),
                        jsonObject.getString("Name")};
                typeList.add(s);
            }
            JSONArray kind = object.getJSONArray("pinzhong");
            for (int i = 0; i < kind.length(); i++) {// 对于每个项目遍历
                JSONObject jsonObject = kind.getJSONObject(i);
                String[] s = new String[]{jsonObject.getString("CatID"),
                        jsonObject.getString("Name")};
                kindList.add(s);
            }
            JSONArray price = object.getJSONArray("price");
            for (int i = 0; i < price.length(); i++) {// 对于每个项目遍历
                JSONObject jsonObject = price.getJSONObject(i);
                // Price entries keep the minimum in [0] and the maximum in [1], the reverse of the
                // id/name roles in the other lists.
                String[] s = new String[]{jsonObject.getString("min"),
                        jsonObject.getString("max")};

                priceList.add(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地加载缓存数据
     */
    private String loadCachedData(){
        // Returns null when nothing has been saved under "data" yet.
        SharedPreferences sp = getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String data = sp.getString("data", null);
        return data;
    }

    /**
     * 保存请求得到的数据到本地
     */
    private void saveData(String data){
        SharedPreferences sp = getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("data", data);
        // apply() writes in the background without reporting failure.
        editor.apply();
    }

    /**
     * Clears the chosen value and label of every row; slot [0] of each row is left as it was.
     */
    private void resetFilters() {
        for (int i = 0; i < filterFragment.items.size(); i++) {
            filterFragment.items.get(i)[1] = null;
            filterFragment.items.get(i)[2] = null;
        }
    }

    /**
     * 开始搜索
     */
    private void startSearch(){
        // The target is addressed by action string only. "cat" is added only when an area is
        // chosen, and both price bounds are added together when a minimum is set. Type and kind
        // are joined into attrs: type 5 and kind 8 give "217-5,229-8", kind alone gives "229-8",
        // and with neither, attrs is still put as null. The screen then finishes.
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.SearchListActivity");
        if (filterFragment.items.get(0)[1] != null) {
            intent.putExtra("cat", filterFragment.items.get(0)[1]);
        }
        if (filterFragment.items.get(3)[1] != null) {
            intent.putExtra("minprice", filterFragment.items.get(3)[1]);
            intent.putExtra("maxprice", filterFragment.items.get(3)[2]);
        }
        String attrs = null;
        if (filterFragment.items.get(1)[1] != null) {
            attrs = "217-" + filterFragment.items.get(1)[1];
        }
        if (filterFragment.items.get(2)[1] != null) {
            String kind = "229-" + filterFragment.items.get(2)[1];
            if (attrs != null) {
                attrs += "," + kind;
            } else {
                attrs = kind;
            }
        }
        intent.putExtra("attrs", attrs);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the drawer if needed, records the tapped row as currentTab and gives the drawer a
     * fresh adapter over that tab's list. A position above 3 changes currentTab but leaves the
     * previous adapter in place.
     */
    private AdapterView.OnItemClickListener drawerItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (!drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.openDrawer(drawerList);
            }
            currentTab = position;
            switch (currentTab) {
                case TAB_AREA:
                    drawerList.setAdapter(new OptionAdapter(areaList));
                    break;
                case TAB_TYPE:
                    drawerList.setAdapter(new OptionAdapter(typeList));
                    break;
                case TAB_KIND:
                    drawerList.setAdapter(new OptionAdapter(kindList));
                    break;
                case TAB_PRICE:
                    drawerList.setAdapter(new OptionAdapter(priceList));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选项单选适配器
     */
    private class OptionAdapter extends BaseAdapter {

        /**
         * Holds the list passed in, so a later parseData that clears and refills the same list
         * changes what this adapter shows.
         */
        private List<String[]> items;

        public OptionAdapter(List<String[]> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every position; convertView is not reused.
            convertView = UIUtils.inflate(R.layout.textview_item);
            TextView tv = (TextView) convertView
                    .findViewById(R.id.textview_item_content);
            StringBuilder builder = new StringBuilder();
            // The format depends on the static currentTab rather than on which list this adapter
            // holds.
            switch (currentTab) {
                case TAB_AREA:
                    builder.append(items.get(position)[1]);
                    break;
                case TAB_TYPE:
                    builder.append(items.get(position)[1]);
                    break;
                case TAB_KIND:
                    builder.append(items.get(position)[1]);
                    break;
                case TAB_PRICE:
                    // 最后一档价格只显示下限
                    if (position + 1 == items.size()) {
                        builder.append(items.get(position)[0]);
                        builder.append("以上");
                    } else {
                        builder.append(items.get(position)[0]);
                        builder.append("—");
                        builder.append(items.get(position)[1]);
                    }
                    break;
            }
            tv.setText(builder.toString());
            return convertView;
        }
    }

    /**
     * Index i points into the list of currentTab; its [0] goes to slot [1] and its [1] to slot [2]
     * of the matching fragment row, which is where startSearch reads it. Afterwards the rows are
     * redrawn and the drawer closed.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (currentTab) {
            case TAB_AREA:
                filterFragment.items.get(0)[1] = areaList.get(i)[0];
                filterFragment.items.get(0)[2] = areaList.get(i)[1];
                break;
            case TAB_TYPE:
                filterFragment.items.get(1)[1] = typeList.get(i)[0];
                filterFragment.items.get(1)[2] = typeList.get(i)[1];
                break;
            case TAB_KIND:
                filterFragment.items.get(2)[1] = kindList.get(i)[0];
                filterFragment.items.get(2)[2] = kindList.get(i)[1];
                break;
            case TAB_PRICE:
                filterFragment.items.get(3)[1] = priceList.get(i)[0];
                filterFragment.items.get(3)[2] = priceList.get(i)[1];
                break;
        }
        filterFragment.adapter.notifyDataSetInvalidated();
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * 异步向是服务器请求获取分类方法
     */
    private class LoadCategoriesTask extends AsyncTask<Void, Void, Message> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Message doInBackground(Void... params) {
            // The request parameters are built by MapUtils from the current time, and the access
            // token is appended to the URL.
            Map<String, String> map = MapUtils.getParamsMap(System
                    .currentTimeMillis());
            Message message = Message.obtain();
            // 网络访问
            ClientUtil util = new ClientUtil();
            // When post fails, the code 2222 and the timeout text are set here; otherwise
            // util.getMsg turns the reply into the Message.
            if (util.post("https://api.shop.example/index.php/Common/GetWineCategotyList/" + AppConfig.accessTokenId, map)) {// 连接成功
                message = util.getMsg(SelectActivity.this, util.getResult());
            } else {// 时间超时
                message.what = 2222;
                message.obj = getString(R.string.connection_time_out);
            }
            return message;
        }

        @Override
        protected void onPostExecute(Message result) {
            super.onPostExecute(result);
            // A null result only shows the generic unknown-error toast.
            if (result == null) {
                ShowUtil.showToast(SelectActivity.this, getString(R.string.error_unknown));
            } else {
                String msg = "";
                switch (result.what) {
                    // For 1000 the object text is the category JSON: it is cached, parsed, and the
                    // drawer is reset to the area list. For 1000 or any unlisted code msg stays
                    // empty, so no toast is shown; for 1100 a literal "null" is replaced by a
                    // resource string.
                    case 1000:
                        saveData(result.obj.toString());
                        parseData(result.obj.toString());
                        currentTab = TAB_AREA;
                        drawerList.setAdapter(new OptionAdapter(areaList));
                        break;
                    case 1100:
                        msg = result.obj.toString();
                        if ("null".equals(msg)) {
                            msg = getString(R.string.activities_commodity_not_null);
                        }
                        break;
                    case 1111:
                        msg = result.obj.toString();
                        break;
                    case 2222:
                        msg = result.obj.toString();
                        break;
                }
                if (msg != null && msg.length() > 0) {
                    ShowUtil.showToast(SelectActivity.this, msg);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved lists replace the ones built in onCreate, so any adapter made earlier keeps
        // pointing at the old lists.
        areaList = (ArrayList<String[]>) savedInstanceState
                .getSerializable("areaList");
        typeList = (ArrayList<String[]>) savedInstanceState
                .getSerializable("typeList");
        kindList = (ArrayList<String[]>) savedInstanceState
                .getSerializable("kindList");
        priceList = (ArrayList<String[]>) savedInstanceState
                .getSerializable("priceList");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // ArrayList and String[] are both Serializable, so the lists can be stored in the Bundle
        // as they are.
        outState.putSerializable("areaList", areaList);
        outState.putSerializable("typeList", typeList);
        outState.putSerializable("kindList", kindList);
        outState.putSerializable("priceList", priceList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // 取消请求
        if (loadTask != null
                && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) interrupts the request, and a cancelled AsyncTask does not run
            // onPostExecute, so it will not parse into the lists nulled below.
            loadTask.cancel(true);
        }

        areaList = null;
        typeList = null;
        kindList = null;
        priceList = null;

        super.onDestroy();
    }
}
