/*
 * Lists the signed-in user's consignee addresses and, when opened for a result, returns the tapped
 * one to the caller. onResume starts AddressListTask, which posts the user id for the first page,
 * parses the reply into addresses and refreshes the adapter. updateEmptyState then switches
 * between the list and an add-address hint. The add menu and the hint's link open the address
 * editor, and because the list reloads on every resume, edits made there appear on return.
 * resultSet, read from the "isResult" extra, decides whether taps and the back key answer the
 * caller with result code 100.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.ToolbarActivity;
import com.draranix.pssc.adapter.ConsigneesAddressAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.ConsigneesAddress;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货人地址列表页
 * @ClassName: ConsigneesAddressActivity
 * 
 */
public class ConsigneesAddressActivity extends ToolbarActivity {

	private ArrayList<ConsigneesAddress> addresses = new ArrayList<ConsigneesAddress>();// 用来存放有所地址信息的集合
	private ListView listView;// 获取用户所有地址列表控件
	private ConsigneesAddressAdapter adapter;// 适配器对象
	private String uid;// 用户ID
	/**
	 * From "isFromMyInfo"; only handed to the adapter.
	 */
	private boolean fromMyInfo;//是否是从我的资料页面进入的
	private AddressListTask loadTask=null;//获取用户所有地址任务
	/**
	 * From "Is_HaiTao"; when set, a valid identity number is required to pick an address, and the
	 * flag is passed on to the adapter and the editor.
	 */
	private boolean isHaiTao;//是否是海淘订单
	@Override
	protected void initViews() {
		setContentView(R.layout.consignees_address);
		if (AppConfig.getCurrentUser() == null) {
			ShowUtil.showToast(this, getString(R.string.relog_please));
			finish();
		} else {
			addresses = new ArrayList<ConsigneesAddress>();// 实例化容器
			resultSet = getIntent().getBooleanExtra("isResult", false);
			isHaiTao=getIntent().getBooleanExtra("Is_HaiTao", false);
			fromMyInfo=getIntent().getBooleanExtra("isFromMyInfo", false);
			uid = AppConfig.getCurrentUser().getuId();
		}
	}

	@Override
	protected void initData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.consignees_address_listview);
		adapter = new ConsigneesAddressAdapter(addresses, this,isHaiTao,fromMyInfo);// 实例化适配器
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		
	}

	private void openAddressEditor() {
		Intent intent = new Intent();
		// Opens the editor by action name, so it reaches whichever activity declares this action;
		// it is started without a result, and the list is refreshed by onResume instead.
		intent.setAction("com.draranix.pssc.activity.ConsigneesAddressInfo");// 隐式意图的intent-filter
		intent.putExtra("Is_HaiTao", isHaiTao);// 是否海淘
		startActivity(intent);
	}

	// 添加单击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps do nothing unless resultSet is true. An address with an empty province id is
			// refused, and when isHaiTao is set so is one failing StringUtil.chkIdentity; only an
			// address passing both is returned with code 100.
			if (resultSet) {
				ConsigneesAddress address = addresses.get(position);
				if (TextUtils.isEmpty(address.getProvinceId())) {
					ShowUtil.showToast(ConsigneesAddressActivity.this, getString(R.string.address_consignee_wrong_hint));
				}else if(isHaiTao&&!StringUtil.chkIdentity(address.getIdentity())){
					ShowUtil.showToast(UIUtils.getContext(), getString(R.string.payment_info_need_identity));
				}else{
					Intent intent = new Intent();
					intent.putExtra("ConsigneesAddress", (Serializable) addresses.get(position));// 数据
					setResult(100, intent);
					finish();
				}
			}
		}
	};

	/**
	 * Expects an object whose "List" array holds one address per element. addresses is cleared
	 * first, so bad JSON leaves it empty, and a missing required key stops at that element with
	 * the earlier ones kept; "isDefault" uses optString, so its absence gives an empty string
	 * instead of an error.
	 */
	private void parseAddresses(String json) {
		addresses.clear();
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONArray jsonarray = jsonobject.getJSONArray("List");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject object = jsonarray.getJSONObject(i);// 获取每个地址对象
				ConsigneesAddress address = new ConsigneesAddress();
				address.setId(object.getString("Address_id"));// 地址id
				address.setAddress(object.getString("Address"));// 地址
				address.setPhone(object.getString("Mobile"));// 手机号码
				address.setIdentity(object.getString("Identity"));// 身份证
				address.setConsignee(object.getString("Consignee"));// 姓名
				address.setProvince(object.getString("Province"));// 所属省份
				address.setProvinceId(object.getString("Provinceid"));// 所属省份id
				address.setCity(object.getString("City"));// 所属城市
				address.setCityId(object.getString("Cityid"));// 所属城市id
				address.setDistrict(object.getString("District"));// 所属区域
				address.setDistrictId(object.getString("Districtid"));// 所属区域id
				address.setIs_default(object.optString("isDefault"));//设置为默认
				addresses.add(address);// 添加到集合中
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The hint's add link is rebound on every call. The hint replaces the list exactly when
	 * addresses is empty, which covers an empty reply and a failed first load alike.
	 */
	private void updateEmptyState(String tipText){
		View v=findViewById(R.id.address_hint);
		v.findViewById(R.id.txt_address_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddressEditor();
			}
		});
		if(addresses.size()==0){
			v.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			v.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes a visible loading dialog. Otherwise a result-mode screen answers with
		// code 100 and a null "ConsigneesAddress" extra, so the caller gets a reply with no
		// address.
		if(loadingDialog.isShowing()){
			dismissLoadingDialog();
		}else{
			if(resultSet){
				Intent intent = new Intent();
				intent.putExtra("ConsigneesAddress", (Serializable)null);
				setResult(100, intent);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The adapter holds this same ArrayList, so the list is refilled in place; onResume then
		// reloads it from the server anyway.
		super.onRestoreInstanceState(savedInstanceState);
		addresses.clear();
		addresses.addAll((ArrayList<ConsigneesAddress>)savedInstanceState.getSerializable("list"));
		resultSet=savedInstanceState.getBoolean("isResult");
		uid=savedInstanceState.getString("uid");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("list", addresses);
		outState.putBoolean("isResult", resultSet);
		outState.putString("uid", uid);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// An unfinished load is cancelled before a new one starts, so only the newest load's reply
		// reaches onPostExecute.
		if(loadTask!=null&&loadTask.getStatus()!=AsyncTask.Status.FINISHED){
			loadTask.cancel(true);
		}
		loadTask=new AddressListTask();
		loadTask.execute();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.address_my_all);
	}

	@Override
	protected Toolbar getToolbar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_address, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.menu_add){
			openAddressEditor();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling keeps onPostExecute, and so parseAddresses, from running after addresses is
		// nulled below.
		if(loadTask!=null&&loadTask.getStatus()!=AsyncTask.Status.FINISHED){
			loadTask.cancel(true);
		}
		addresses=null;
		super.onDestroy();
	}



	/**
	 * 获取用户所有地址任务
	 * @ClassName: AddressListTask
	 *
	 */
	private class AddressListTask extends AsyncTask<Void, Void, Message>{
		
		@Override
		protected Message doInBackground(Void... params) {
			return requestList(params);
		}
		
		@Override
		protected void onPostExecute(Message result) {
			handleResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}
		
		/**
		 * Code 1000 parses and redraws, and an empty parsed list sets the address_not_null tip as
		 * s; codes 1100, 1111 and 2222 take obj's text. The empty state is updated for every
		 * non-null result before s is toasted.
		 */
		protected void handleResult(Message result){
			super.onPostExecute(result);
			dismissLoadingDialog();
			if(result==null){
				ShowUtil.showToast(ConsigneesAddressActivity.this, getString(R.string.error_unknown));
			}else{
				String s="";
				switch (result.what) {
				case 1000:
					parseAddresses(result.obj.toString());
					adapter.notifyDataSetChanged();
					if(addresses.size()==0){
						s=getString(R.string.address_not_null);
					}
					break;
				case 1100:
					s=result.obj.toString();
					break;
				case 1111:
					s=result.obj.toString();
					break;
				case 2222:
					s=result.obj.toString();
					break;
				}
				updateEmptyState(s);
				if(s!=null&&s.length()>0){
					ShowUtil.showToast(ConsigneesAddressActivity.this, s);
				}
			}
		}
		
		/**
		 * Requests page index 1 with page size 20 and no later page; a failed post becomes a 2222
		 * message with the time-out text.
		 */
		protected Message requestList(Void... params){
			Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
			map.put("uid", uid);
			map.put("index", 1 + "");
			map.put("pagesize", 20 + "");
			Message msg = Message.obtain();
			ClientUtil client=new ClientUtil();
			if(client.post("https://api.shop.example/index.php/User/GetAddressList/"+AppConfig.accessTokenId, map)){
				msg = client.getMsg(ConsigneesAddressActivity.this, client.getResult());
			}else{
				msg.what=2222;
				msg.obj=getString(R.string.connection_time_out);
			}
			return msg;
		}
		
	}

}
