/*
 * Shows the signed-in user's orders in a tabbed ViewPager of ChooseOrderFragment pages and returns
 * the order the user picks. A page reports its selection through onOrderSelected, which sends the
 * id back to the caller in the launching intent with RESULT_OK. Pages load lazily: a page's data
 * is refreshed the first time that page is selected. Without a current user, onStart redirects to
 * the login screen. parseOrders turns an order-list JSON reply into grouped Order objects, each
 * with its goods.
 */
package com.draranix.pssc.huanxin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.activity.newLoginActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.Commodity;
import com.draranix.pssc.entity.Order;
import com.draranix.pssc.event.UpdateOrderListEvent;
import com.draranix.pssc.fragment.base.LoadingFragment;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.LoaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        ChooseOrderFragment.OnOrderSelectedListener,LoaderListView.OnRemoveListener{

    private ViewPager viewPager;
    private LoadingFragment orderListPanel;
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * selectedTab starts at 1 and is reset to 1 on every resume; currentIndex keeps its default of
     * 0, so the pager opens on its first page.
     */
    private int selectedTab = 1,currentIndex;
    private String  selectedOrder,orderFilter;
    /**
     * Each inner list holds the orders of one group from the reply's "list" array, in reply order.
     */
    private ArrayList<List<Order>> parsedOrders, cachedOrders;
    private  SmartTabLayout tabLayout;
    private Dialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_order);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.order_selected);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initViews() {
        parsedOrders = new ArrayList<>();
        cachedOrders = new ArrayList<>();
        // The loading dialog is created here but not shown; onBackPressed closes it first whenever
        // it is visible.
        loadingDialog = DialogUtil.getDialog(ChooseOrderActivity.this);
        final Intent intent = getIntent();
        if (intent != null) {
            // selectedOrder stays null when the launch intent has no "order" extra.
            if (intent.hasExtra("order")){
                selectedOrder = intent.getStringExtra("order");
            }

        }

    }

    @Override
    protected void initData() {
        // On API 21 and above the separate toolbar shadow view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        /**初始化适配器**/
        final FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        String[] names = UIUtils.getStringArray(R.array.orderlist_tab_names);
        // Because n is 1, only the first tab name is used and one page is created, with an "id"
        // argument equal to its index, 0. Raising n adds pages for the following names, so the
        // string array must have at least n entries.
        for (int i = 0,n = 1; i < n; i ++) {
            creator.add(FragmentPagerItem.of(names[i], ChooseOrderFragment.class,
                    new Bundler().putInt("id", i).get()));
        }

        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        viewPager = (ViewPager) findViewById(R.id.pager_order_category);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabs_order_category);
        // The adapter is set before the tabs are bound, so the tab strip has pages to show.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(currentIndex);
        // Page changes reach this activity's onPageSelected through the tab layout rather than
        // through the pager directly.
        tabLayout.setOnPageChangeListener(this);
        setupListeners();

    }

    private void setupListeners(){

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The check runs in onStart, so the redirect also happens on returning to this screen once
        // there is no current user.
        if (AppConfig.getCurrentUser() != null)
        {
        }else{
            startActivity(new Intent(this, newLoginActivity.class));
            finish();
        }
    }

    /**
     * Expects {"list": [[order, ...], ...]}, where each order has the string fields read below and
     * a "goodslist" array. Earlier results are cleared first. A missing key or an unparsable
     * number throws and is caught at the end, which keeps only the groups completed before the
     * failure.
     */
    private void parseOrders(String dataStr){
        parsedOrders.clear();
        try
        {
            JSONObject object = new JSONObject(dataStr);
            JSONArray array = object.getJSONArray("list");
            for (int i = 0, n = array.length(); i < n; i++)
            {
                JSONArray subArr = array.getJSONArray(i);
                List<Order> subOrders = new ArrayList<>();
                for (int j = 0, k = subArr.length(); j < k; j ++) {
                    JSONObject subObj =subArr.getJSONObject(j);
                    String orderId = subObj.getString("Order_id");
                    String orderSign = subObj.getString("Order_sn");
                    String payStatus = subObj.getString("PayStatusLang");
                    String sendStatus = subObj.getString("ShippingStatusLang");
                    String orderStatus = subObj.getString("CurrentStatusLang");
                    String oprice = subObj.getString("Order_amount");
                    String oprice2 = subObj.getString("Money_paid");
                    // The stored price is Order_amount plus Money_paid as floats, turned back into
                    // a string: "10.5" and "2" give "12.5".
                    oprice = Float.valueOf(oprice) + Float.valueOf(oprice2) + "";
                    String otime = subObj.getString("Add_time");
                    String ExpressCode = subObj.getString("ExpressCode");
                    String ExpressId = subObj.getString("ExpressId");
                    // 解析订单信息
                    Order order = new Order();
                    order.setOid(orderId);
                    order.setOsn(orderSign);
                    order.setOstatus(orderStatus);
                    order.setPstatus(payStatus);
                    order.setSstatus(sendStatus);
                    order.setOprice(oprice);
                    order.setOtime(otime);
                    order.setLogisticsCode(ExpressCode);
                    order.setLogisticsId(ExpressId);
                    // 解析订单的细项
                    JSONArray array2 = subObj.getJSONArray("goodslist");

                    List<Commodity> commodityList = new ArrayList<>();
                    for (int m = 0, p = array2.length(); m < p; m ++) {
                        JSONObject subObj2 = array2.getJSONObject(m);
                        String cid = subObj2.getString("Goods_id");
                        String cname = subObj2.getString("Goods_name");
                        String cprice = subObj2.getString("Goods_price");
                        String cnumber = subObj2.getString("Goods_number");
                        // Each item's picture comes from the Size180_180 field.
                        String cpicture= subObj2.getString("Size180_180");
                        // 解析商品参数
                        Commodity commodity = new Commodity();
                        commodity.setCid(cid);
                        commodity.setCname(cname);
                        commodity.setCprice(cprice);
                        commodity.setCnumber(cnumber);
                        commodity.setCpicture(cpicture);

                        commodityList.add(commodity);

                    }
                    order.setcList(commodityList);
                    subOrders.add(order);
                }
                parsedOrders.add(subOrders);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible loading dialog; only a later press leaves the screen.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the cached order groups and tab index under the same keys that
        // onSaveInstanceState writes.
        cachedOrders = (ArrayList<List<Order>>) savedInstanceState.getSerializable("mData");
        selectedTab = savedInstanceState.getInt("index");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before calling super; the keys must match those read in onRestoreInstanceState.
        outState.putSerializable("mData", cachedOrders);
        outState.putInt("index", selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Runs after onRestoreInstanceState, so each resume starts from tab 1 with both lists
        // empty, replacing any restored values.
        selectedTab = 1;
        parsedOrders.clear();
        cachedOrders.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the references to the dialog, data and views before the activity is destroyed.
        loadingDialog = null;
        parsedOrders = null;
        cachedOrders = null;
        viewPager = null;
        tabLayout = null;
        super.onDestroy();
    }

    @Override
    public void onRemove(LoaderListView.Direction dir, int position) {
        // position must index into cachedOrders, or remove throws IndexOutOfBoundsException.
        cachedOrders.remove(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        if (pagerAdapter != null) {
            // Fetches the fragment for the selected position. onRefresh runs only the first time,
            // and setLoaded(true) keeps later selections of the same page from loading it again.
            ChooseOrderFragment fragment2load = (ChooseOrderFragment) pagerAdapter.getPage(arg0);
            if (!fragment2load.isLoaded()) {
                Logger.d("加载数据");
                fragment2load.onRefresh();
                fragment2load.setLoaded(true);
            }
        }
    }

    /**
     * Asks the order list panel to reload when one is set; otherwise the event has no effect.
     */
    public void onOrderListUpdated(final UpdateOrderListEvent eventData) {
        if (orderListPanel != null) {
            orderListPanel.refreshLoading();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the screen without setting a result.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOrderSelected(String orderId) {
        // The launching intent is reused as the result, so its other extras go back to the caller
        // too, with "order" replaced by the chosen id.
        Intent result = getIntent();
        result.putExtra("order",orderId);
        setResult(RESULT_OK,result);
        finish();
    }
}
