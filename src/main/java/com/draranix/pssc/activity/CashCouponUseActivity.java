/*
 * Lets the user pick a cash coupon for an order, either from a list fetched from the server or by
 * typing its serial, and returns the choice to the caller. onCreate starts CouponListTask, which
 * posts the price and rec_ids extras and fills couponList for the adapter. Tapping a row, or
 * typing a serial that CouponUseTask checks with the server, fills selectedCoupon and sends a
 * BonusSubmitRequest. Its listener calls back into showMessages, showMessage or onSignSuccess.
 * Success, or confirming the conflict dialog, ends with result code 100 carrying selectedCoupon
 * under "cashCoupon"; loadingDialog is shared by both tasks and also gates the back key.
 */
package com.draranix.pssc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.adapter.CouponUseAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.BonusSignVo;
import com.draranix.pssc.net.callback.BonusSignListener;
import com.draranix.pssc.request.BonusSubmitRequest;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用代金券界面
 */
public class CashCouponUseActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,BonusSignListener.BonusSignCallback{
	private TextView titleView,useButton;//标题，使用按钮
	private ImageView backButton,rightButton;//返回、右边按钮（该版本中无此按钮）
	private EditText couponInput;//代金券输入框
	private MyListView enableList;//可用代金券列表
	private CouponUseAdapter adapter;//列表的适配器
	/**
	 * Each entry is {serial, minimum spend, amount, name} in the order parseCoupons writes them; a
	 * tapped row's entries 0 and 2 become the selected serial and amount.
	 */
	private ArrayList<String[]> couponList;//优惠券列表（每一项包含优惠券的4个数据）
	/**
	 * Read from the "price" extra, sent as "price" by the list request and as "totalmoney" by the
	 * use request, and kept across recreation in the saved state.
	 */
	private String price;//商品总金额
	private Dialog loadingDialog=null;//加载进度框
	private CouponListTask listTask=null;//获取可用代金券列表的任务
	private CouponUseTask useTask;//开始使用代金券的任务
	private BonusSubmitRequest request;
	/**
	 * From the "rec_ids" extra; passed to the list request and to every BonusSubmitRequest.
	 */
	private String recIds;
	/**
	 * Two entries, {serial, amount}, set just before each submit and set to null by showMessage;
	 * onSignSuccess and the conflict dialog attach it only while it is non-null.
	 */
	private String[] selectedCoupon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cash_coupon_use);
		// initData must run first: initViews wraps couponList in the adapter, and CouponListTask
		// shows loadingDialog, and both are created there.
		initData();
		initViews();
		bindListeners();
		listTask=new CouponListTask();
		listTask.execute();
	}
	
	private void initData(){
		couponList=new ArrayList<String[]>();
		price=getIntent().getStringExtra("price");
		recIds=getIntent().getStringExtra("rec_ids");
		loadingDialog = DialogUtil.getDialog(this);
	}
	
	private void initViews(){
		backButton=(ImageView) findViewById(R.id.top_index_left);
		backButton.setImageResource(R.mipmap.top_back);
		titleView=(TextView)findViewById(R.id.top_index_title);
		titleView.setText(R.string.use_cash_coupon);
		rightButton=(ImageView) findViewById(R.id.top_index_right);
		rightButton.setVisibility(View.INVISIBLE);
		couponInput=(EditText) findViewById(R.id.cash_coupon_use_content);
		useButton=(TextView) findViewById(R.id.cash_coupon_use);
		enableList=(MyListView) findViewById(R.id.cash_coupon_use_enable_list);
		adapter=new CouponUseAdapter(this, couponList);
		enableList.setAdapter(adapter);
	}
	/**
	 * 绑定按钮及列表单击事件
	 */
	private void bindListeners(){
		backButton.setOnClickListener(this);
		useButton.setOnClickListener(this);
		enableList.setOnItemClickListener(this);
	}
	/**
	 * 解析获取的优惠券列表
	 * @param result 服务端返回的优惠券列表数据
	 */
	private void parseCoupons(String result){
		try {
			JSONArray array=new JSONArray(result);
			couponList.clear();
			for(int i=0;i<array.length();i++){
				JSONObject object=array.getJSONObject(i);
				String[] attrs=new String[4];
				attrs[0]=object.getString("Bonus_sn");//优惠券编号
				attrs[1]=object.getString("Min_goods_amount");//最低消费
				attrs[2]=object.getString("Type_money");//优惠券金额
				attrs[3]=object.getString("Type_name");//优惠券描述
				couponList.add(attrs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs after CouponUseTask receives code 1000: money is the reply's text, paired with the
	 * serial currently in the input box, and the pair is submitted for this order's rec_ids.
	 */
	private void applyCoupon(final String money){
		Logger.d(money);
		final String s=couponInput.getText().toString().trim();
		selectedCoupon=new String[2];
		selectedCoupon[0]=s;
		selectedCoupon[1]=money;
		request=new BonusSubmitRequest(AppConfig.sessionId,
				recIds,AppConfig.getCurrentUser().getuId(),
				s,new BonusSignListener(this));
		request.send();
	}
	/**
	 * While a request shows the loading dialog, back only closes the dialog and the screen stays
	 * open; the running task is not cancelled.
	 */
	@Override
	public void onBackPressed() {
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * The adapter already wraps couponList, so the saved list is copied into it in place rather
	 * than replacing the reference.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ArrayList<String[]> savedList=(ArrayList<String[]>) savedInstanceState.getSerializable("mList");
		couponList.clear();
		couponList.addAll(savedList);
		adapter.notifyDataSetChanged();
		price=savedInstanceState.getString("price");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("mList", couponList);
		outState.putString("price", price);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Page timing is reported to both analytics services; onPause closes the same page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		com.umeng.analytics.MobclickAgent.onResume(this);
		com.umeng.analytics.MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		com.umeng.analytics.MobclickAgent.onPause(this);
		com.umeng.analytics.MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	
	/**
	 * Unfinished tasks are cancelled first, so AsyncTask calls onCancelled instead of
	 * onPostExecute, and their handlers never reach couponList or loadingDialog after they are
	 * nulled below.
	 */
	@Override
	protected void onDestroy() {
		if(listTask!=null&&listTask.getStatus()!=AsyncTask.Status.FINISHED){
			listTask.cancel(true);
		}
		if(useTask!=null&&useTask.getStatus()!=AsyncTask.Status.FINISHED){
			useTask.cancel(true);
		}
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		loadingDialog=null;
		couponList=null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_index_left:
			onBackPressed();
			break;
		case R.id.cash_coupon_use:
			// A blank serial stops here with a hint; otherwise CouponUseTask reads the trimmed
			// text itself in onPreExecute.
			if(couponInput.getText().toString().trim().length()==0){
				ShowUtil.showToast(this, getString(R.string.cash_coupon_sn_input_hint));
			}else{
				useTask=new CouponUseTask();
				useTask.execute();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedCoupon=new String[2];
		selectedCoupon[0]=couponList.get(position)[0];
		selectedCoupon[1]=couponList.get(position)[2];
		request=new BonusSubmitRequest(AppConfig.sessionId,
				recIds,AppConfig.getCurrentUser().getuId(),
				couponList.get(position)[0],new BonusSignListener(this));
		request.send();
	}
	
	/**
	 * 获取可用代金券列表任务
	 * @ClassName: CouponListTask
	 *
	 */
	private class CouponListTask extends AsyncTask<Void, Void, Message>{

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
			if(loadingDialog!=null){
				loadingDialog.show();
			}
		}
		
		/**
		 * A non-null result first closes the dialog. Code 1000 parses obj into couponList and
		 * shows the list title, which is never hidden again; codes 1100, 1111 and 2222 toast obj's
		 * text. Any other code leaves s empty, so nothing is shown.
		 */
		protected void handleResult(Message result){
			super.onPostExecute(result);
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			if(result==null){
				ShowUtil.showToast(CashCouponUseActivity.this, getString(R.string.error_unknown));
			}else{
				String s="";
				switch (result.what) {
				case 1000:
					parseCoupons(result.obj.toString());
					adapter.notifyDataSetChanged();
					if(couponList.size()>0){
						findViewById(R.id.cash_coupon_use_enable_title).setVisibility(View.VISIBLE);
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
				if(s!=null&&s.length()>0){
					ShowUtil.showToast(CashCouponUseActivity.this, s);
				}
			}
		}
		
		/**
		 * Runs on the worker thread. The base map comes from MapUtils seeded with the current
		 * time; if the post fails, a 2222 message carrying the time-out text is built here, so
		 * handleResult toasts it like a server message.
		 */
		protected Message requestList(Void... params){
			Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
			map.put("uid", AppConfig.getCurrentUser().getuId());//用户ID
			map.put("price", price);//订单金额
			map.put("session_id", AppConfig.sessionId);
			map.put("rec_id", recIds);
			Message msg = Message.obtain();
			ClientUtil client=new ClientUtil();
			if(client.post("https://api.shop.example/index.php/Order/GetAvailableBonusList/"+AppConfig.accessTokenId, map)){
				msg = client.getMsg(CashCouponUseActivity.this, client.getResult());
			}else{
				msg.what=2222;
				msg.obj=getString(R.string.connection_time_out);
			}
			return msg;
		}
		
	}
	
	/**
	 * 开始使用代金券任务
	 * @ClassName: CouponUseTask
	 *
	 */
	private class CouponUseTask extends AsyncTask<Void, Void, Message>{
		/**
		 * Snapshot of the trimmed input taken on the UI thread in onPreExecute, so doInBackground
		 * never touches the EditText.
		 */
		private String couponSn;
		
		@Override
		protected Message doInBackground(Void... params) {
			return requestUse(params);
		}
		
		@Override
		protected void onPostExecute(Message result) {
			handleResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(loadingDialog!=null){
				loadingDialog.show();
			}
			couponSn=couponInput.getText().toString().trim();
		}
		
		/**
		 * On code 1000, obj's text is taken as the coupon amount and handed to applyCoupon, which
		 * starts the submit; the other codes toast as in CouponListTask.
		 */
		protected void handleResult(Message result){
			super.onPostExecute(result);
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
			if(result==null){
				ShowUtil.showToast(CashCouponUseActivity.this, getString(R.string.error_unknown));
			}else{
				String s="";
				switch (result.what) {
				case 1000:
					applyCoupon(result.obj.toString());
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
				if(s!=null&&s.length()>0){
					ShowUtil.showToast(CashCouponUseActivity.this, s);
				}
			}
		}
		
		/**
		 * Posts the snapshot serial with the order total; a failed post yields the same 2222
		 * time-out message as the list request.
		 */
		protected Message requestUse(Void... params){
			Map <String,String> map=MapUtils.getParamsMap(System.currentTimeMillis());
			map.put("uid",AppConfig.getCurrentUser().getuId());
			map.put("session_id",AppConfig.sessionId);
			map.put("bonus_sn", couponSn);//优惠券编号
			map.put("totalmoney", price);//商品总金额
			Message msg=Message.obtain();//向消息池取消息
			ClientUtil client=new ClientUtil();//请求客户端
			if (client.post("https://api.shop.example/index.php/Order/GetAvailableBonus/"+AppConfig.accessTokenId, map)){
				msg = client.getMsg(CashCouponUseActivity.this, client.getResult());
			}else{
				msg.what=2222;
				msg.obj=getString(R.string.connection_time_out);
			}
			return msg;
		}
		
	}

	/**
	 * Each conflicting item becomes one line of black_dot, name, a full-width colon, two spaces, ￥
	 * and the value, so an item named "A" with value "5" adds black_dot followed by "A：  ￥5",
	 * under the conflict tip.
	 */
	@Override
	public void showMessages(List<BonusSignVo.MessageBean> messages) {
		StringBuffer sb=new StringBuffer();
		sb.append(getString(R.string.bonusConflictTip)).append('\n');
		for(BonusSignVo.MessageBean b : messages){
			sb.append(getString(R.string.black_dot)).append(b.getName()).append('：').append("  ").append('￥').append(b.getValue())
			.append('\n');
		}
		showConflictDialog(sb.toString());
	}

	/**
	 * Drops the pending selection before the toast, so a result returned before the next submit
	 * carries no coupon.
	 */
	@Override
	public void showMessage(String msg) {
		selectedCoupon=null;
		ShowUtil.showToast(this, msg);
	}

	/**
	 * Ends the screen with result code 100; the "cashCoupon" extra is added only while
	 * selectedCoupon is set.
	 */
	@Override
	public void onSignSuccess() {
		Intent intent=new Intent();
		if(selectedCoupon!=null){
			intent.putExtra("cashCoupon", selectedCoupon);
		}
		setResult(100, intent);
		finish();
	}
	
	/**
	 * Width is the screen width minus 90 dp in pixels: if dip2px turns 90 dp into 270 px on a 1080
	 * px screen, the dialog is 810 px wide. Outside touches do not close it, so the user must
	 * press one of the two buttons.
	 */
	private void showConflictDialog(String msg){
		View view=getLayoutInflater().inflate(R.layout.dialog_bonus_conflict, null);
		TextView tv_keepgoing = (TextView)view.findViewById(R.id.tv_keepgoing);
		TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
		TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(msg);
		final Dialog dialog = DialogUtil.getRoundDialog(this, view, 
				-1, SystemUtils.getScreenWidth() - TypeUtil.dip2px(this, 90.0F), Gravity.CENTER, -1);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Continuing returns the same result as onSignSuccess despite the conflict; cancelling
		// only closes the dialog and leaves the screen open for another choice.
		tv_keepgoing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				if(selectedCoupon!=null){
					intent.putExtra("cashCoupon", selectedCoupon);
				}
				setResult(100, intent);
				dialog.dismiss();
				finish();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
