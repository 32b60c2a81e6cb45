/*
 * Shows the user's orders as a tabbed pager with one OrderChildListFragment for each name in the
 * order-list tab array, and each fragment gets its position as an "id" argument. The start helper
 * passes the first tab's index. initViews reads that index and initData applies it, so onCreate
 * must call initViews before initData. When a page is selected, or an UpdateOrderListEvent arrives
 * on the event bus, the matching fragment refreshes. onStart sends a visitor with no current user
 * to login. Order groups and a page counter are saved and restored, cleared on each resume and
 * released on destroy.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Context;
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
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.Commodity;
import com.draranix.pssc.entity.Order;
import com.draranix.pssc.event.UpdateOrderListEvent;
import com.draranix.pssc.fragment.OrderChildListFragment;
import com.draranix.pssc.fragment.base.LoadingFragment;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.LoaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 我的订单
 * */
public class MyOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		LoaderListView.OnRemoveListener{

	/**
	 * Created in initData. The page-change handler and the event handler both look up pages
	 * through it and do nothing while it is null.
	 */
	private FragmentPagerItemAdapter pagerAdapter;
	private SmartTabLayout tabLayout;
	/**
	 * When this is set, the update event refreshes it instead of the pager's current page.
	 */
	private LoadingFragment orderFragment;
	private ViewPager viewPager;

	/**
	 * Parsed order groups, one inner list for each sub-array of "list". parseOrders rebuilds it
	 * from empty, and onResume empties it.
	 */
	private ArrayList<List<Order>> orders;
	/**
	 * Order groups kept across activity recreation under the "mData" key. onRemove deletes entries
	 * from it by the removed row's index.
	 */
	private ArrayList<List<Order>> cachedOrders;
	/**
	 * Page counter saved under the "index" key and reset to 1 on every resume.
	 */
	private int currentIndex = 1;
	private Dialog loadingDialog = null;
	/**
	 * Tab to open first. It stays 0 when the intent has no "tab_index" extra.
	 */
	private int tabIndex;


	/**
	 * Opens this screen at tabIndex. The value travels as the "tab_index" extra that initViews
	 * reads.
	 */
	public static void start(Context context,int tabIndex) {
		Intent starter = new Intent(UIUtils.getContext(),MyOrderActivity.class);
		starter.putExtra("tab_index", tabIndex);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_category);
		// initViews has to run before initData because initData hands the tab index read here to
		// setCurrentItem.
		initToolbar();
		initViews();
		initData();
	}

	@Override
	protected void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.order_selected);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initViews() {
		// Registering lets onEventMainThread receive UpdateOrderListEvent posts. onDestroy
		// unregisters only if still registered.
		EventBus.getDefault().register(this);
		orders = new ArrayList<>();
		cachedOrders = new ArrayList<>();
		// While this dialog is showing, Back only dismisses it instead of leaving the screen.
		loadingDialog = DialogUtil.getDialog(this);
		Intent intent = getIntent();
		if(intent != null){
			if(intent.hasExtra("tab_index")){
				tabIndex = intent.getIntExtra("tab_index",0);
			}
		}

	}

	@Override
	protected void initData() {
		// On Lollipop and later, the separate shadow view under the toolbar is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
		}

		FragmentPagerItems.Creator tabs = FragmentPagerItems.with(this);
		String[] names = UIUtils.getStringArray(R.array.orderlist_tab_names);
		// The loop index becomes the fragment's "id" argument, so tab position and argument always
		// match. For example, the third name gets id 2.
		for (int i = 0; i < names.length; i++) {
			tabs.add(FragmentPagerItem.of(names[i], OrderChildListFragment.class, new Bundler().putInt("id", i).get()));
		}
		pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), tabs.create());
		viewPager = (ViewPager) findViewById(R.id.pager_order_category);
		tabLayout = (SmartTabLayout) findViewById(R.id.tabs_order_category);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
		// Called after the adapter and tab strip are attached. ViewPager clamps an index past the
		// last tab to the last page.
		viewPager.setCurrentItem(tabIndex);
		// Registered on the tab strip, which forwards the pager's page changes to this activity.
		tabLayout.setOnPageChangeListener(this);

		initExtras();
	}


	private void initExtras() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, not only on creation. A session lost while the app was in the
		// background also sends the user to login and closes this screen.
		if (AppConfig.getCurrentUser() == null) {
			startActivity(new Intent(this, newLoginActivity.class));
			finish();
		}
	}

	/**
	 * 解析订单
	 */
	private void parseOrders(String text) {
		// Cleared first, so an exception leaves only the groups read before it. Any JSON or number
		// error is caught below and printed, never thrown to the caller.
		orders.clear();
		try {
			/*
			 * 获取所有的订单
             */
			JSONObject jsonObject = new JSONObject(text);
			// Expected shape: "list" is an array of arrays. Each inner array is one order group,
			// and each object in it becomes an Order with its own "goodslist" of commodities.
			JSONArray array = jsonObject.getJSONArray("list");
			/*
             * 遍历订单集合
             */
			for (int i = 0; i < array.length(); i++) {
				/*
                 * 获取一个订单集
                 */
				JSONArray array2 = array.getJSONArray(i);
				/*
                 * 创建集合保存订单集
                 */
				List<Order> dataList = new ArrayList<Order>();
				/*
                 * 遍历所有的订单
                 */
				for (int j = 0; j < array2.length(); j++) {
					/*
                     * 获取一个订单
                     */
					JSONObject object = array2.getJSONObject(j);
					String oid = object.getString("Order_id");
					String osn = object.getString("Order_sn");
					String psn = object.getString("PayStatusLang");
					String ssn = object.getString("ShippingStatusLang");
					String osm = object.getString("CurrentStatusLang");
					String oprice1 = object.getString("Order_amount");
					String oprice2 = object.getString("Money_paid");
					// The displayed price is the amount due plus the amount paid, both parsed as
					// floats. For example, "10.5" and "4.5" give "15.0". A value that isn't a
					// number throws, and parsing ends for every later order.
					String oprice = "" + (Float.valueOf(oprice1) + Float.valueOf(oprice2));
					String stime = object.getString("Add_time");
					String logistics_code = object.getString("ExpressCode");
					String logistics_id = object.getString("ExpressId");

					Order order = new Order();
					order.setOid(oid);
					order.setOsn(osn);
					order.setOstatus(osm);
					order.setPstatus(psn);
					order.setSstatus(ssn);
					order.setOprice(oprice);
					order.setOtime(stime);
					order.setLogisticsCode(logistics_code);
					order.setLogisticsId(logistics_id);


			    /*
                     * 获取商品列表
                     */
					JSONArray array3 = object.getJSONArray("goodslist");
					// Each goods entry becomes a Commodity with id, name, price, quantity and
					// picture, kept in the order's list in JSON order.
					List<Commodity> cList = new ArrayList<Commodity>();
					for (int k = 0; k < array3.length(); k++) {
						JSONObject object2 = array3.getJSONObject(k);
						String cid = object2.getString("Goods_id");
						String cname = object2.getString("Goods_name");
						String cprice = object2.getString("Goods_price");
						String cnumber = object2.getString("Goods_number");
						String cpicture = object2.getString("Size180_180");
						Commodity commodity = new Commodity();
						commodity.setCid(cid);
						commodity.setCname(cname);
						commodity.setCprice(cprice);
						commodity.setCnumber(cnumber);
						commodity.setCpicture(cpicture);
						cList.add(commodity);

					}
					order.setcList(cList);
			    /*
                     * 将订单加入到集合
					 */
					dataList.add(order);
				}
			    /*
                 * 将订单集加入到集合
			     */
				orders.add(dataList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onStart and before onResume, so onResume's reset then
		// overwrites both restored values.
		cachedOrders = (ArrayList<List<Order>>) savedInstanceState.getSerializable("mData");
		currentIndex = savedInstanceState.getInt("index");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("mData", cachedOrders);
		outState.putInt("index", currentIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Because this reset runs on every resume, returning to the screen always starts with the
		// counter at 1 and both lists empty.
		currentIndex = 1;
		orders.clear();
		cachedOrders.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		loadingDialog = null;
		orders = null;
		cachedOrders = null;
		viewPager = null;
		tabLayout = null;
		// The isRegistered check keeps destroy from failing when registration never happened.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public void onRemove(LoaderListView.Direction direction, int itemIdx) {
		// Removes the group at the removed item's index from the cached lists. The swipe direction
		// is ignored.
		cachedOrders.remove(itemIdx);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// A page reloads only if its fragment's isUpdating flag is false. setUpdating(true) then
		// sets that flag, so later selections skip the reload while it stays set.
		if (pagerAdapter != null) {
			OrderChildListFragment fragment = (OrderChildListFragment) pagerAdapter.getPage(position);
			if (!fragment.isUpdating()) {
				Logger.d("加载数据");
				fragment.onRefresh();
				fragment.setUpdating(true);
			}
		}
	}



	/**
	 * Delivered on the main thread for each UpdateOrderListEvent. It uses orderFragment when that
	 * is set; otherwise it refreshes only the page currently shown and leaves the other tabs as
	 * they are.
	 */
	public void onEventMainThread(UpdateOrderListEvent event){
		if(orderFragment != null){
			orderFragment.refreshLoading();
		} else if (pagerAdapter != null && viewPager != null) {
			OrderChildListFragment fragment = (OrderChildListFragment) pagerAdapter.getPage(viewPager.getCurrentItem());
			if (fragment != null) {
				fragment.onRefresh();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The toolbar's up arrow just closes this screen.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
