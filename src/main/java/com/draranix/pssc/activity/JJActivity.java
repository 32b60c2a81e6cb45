/*
 * Shows an activity screen where a logged-in user claims a common or VIP ticket in two server
 * round trips. A button click records the ticket type and starts VerificationLotteryTask, whose
 * reply sets the two eligibility flags and redraws both buttons. When the flag for the recorded
 * type is on, updateButtons starts ReceiveLotteryTask, and a successful reply is shown as a toast
 * and in a dialog holding the code after the full-width colon. Both tasks post from a background
 * thread and return an android.os.Message whose what field picks the branch in onResult on the UI
 * thread.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.DeviceIdUtil;
import com.draranix.pssc.util.HttpHelper;
import com.draranix.pssc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JJActivity extends FragmentActivity implements OnClickListener {

	// control
	private ImageView backButton;
	private ImageView commonButton;
	private ImageView vipButton;
	// Boolean
	private Boolean putongEnabled = false;
	/**
	 * Like putongEnabled above, set only by parseStatus from the reply's "vip" field, and false
	 * until a verification reply is parsed.
	 */
	private Boolean vipEnabled = false;
	// String
	private String type;
	String ticketCode;
	/**
	 * Text of the last claim reply, reset to null at the start of handleResponse and read by
	 * showTicketDialog.
	 */
	private String message;
	/**
	 * Device-derived code sent with both requests; left null when DeviceIdUtil throws a
	 * NullPointerException in initViews.
	 */
	private String machineCode;
	// context
	Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 让标题不可见
		setContentView(R.layout.jj_activity);
		
		appContext = this.getApplication();
		// initViews must run first because bindListeners attaches listeners to the views it looks
		// up.
		initViews();
		bindListeners();

	}

	private void initViews() {
		((TextView) findViewById(R.id.top_index_title)).setText("活动详情");
		backButton = (ImageView) findViewById(R.id.top_index_left);
		backButton.setImageResource(R.mipmap.top_back);
		commonButton = (ImageView) findViewById(R.id.jj_common_button);
		vipButton = (ImageView) findViewById(R.id.jj_vip_button);

		// 机器码
		try {
			machineCode = DeviceIdUtil.getUniqueCode(DeviceIdUtil
					.getDeviceId(this));
		} catch (NullPointerException e) {
			machineCode = null;
			e.printStackTrace();
		}
	}

	/**
	 * Redraws each button as enabled or disabled and, only for the type the user last clicked,
	 * starts the claim when that type is enabled. Example: a VIP click sets type to "1"; if the
	 * reply has vip "true", the VIP branch starts ReceiveLotteryTask while the common branch only
	 * redraws.
	 */
	private void updateButtons() {
		// 领取普通门票
		if (putongEnabled) {
			commonButton.setImageResource(R.mipmap.jj_common_enable);
			if (type == "0") {
				new ReceiveLotteryTask().execute(new String[] { type });
			}
		} else {
			commonButton.setImageResource(R.mipmap.jj_common_disable);
		}
		// 领取VIP门票
		if (vipEnabled) {
			vipButton.setImageResource(R.mipmap.jj_vip_enable);
			if (type == "1") {
				new ReceiveLotteryTask().execute(new String[] { type });
			}
		} else {
			vipButton.setImageResource(R.mipmap.jj_vip_disable);
		}
	}

	/**
	 * A flag counts as on only for the exact text "true"; a missing field or malformed JSON throws
	 * before updateButtons, so the buttons keep their earlier look.
	 */
	private void parseStatus(final String json) {
		try {
			JSONObject resObj = new JSONObject(json);
			putongEnabled = resObj.getString("putong").equals("true");
			vipEnabled = resObj.getString("vip").equals("true");
			updateButtons();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 处理门票信息
	private boolean handleResponse(String json) {
		// Returns false when any step throws, including a failure inside showTicketDialog, and
		// true otherwise.
		message = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			message = jsonObj.getString("Message");
			if (message != null) {
				ToastUtil.show(message);

				showTicketDialog();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	// 显示门票
	private void showTicketDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.jj_activity_dialog);

		final EditText theticket = (EditText) dialog
				.findViewById(R.id.jj_dialog_ticket);
		final TextView ok = (TextView) dialog.findViewById(R.id.jj_dialog_ok);
		final TextView notice = (TextView) dialog
				.findViewById(R.id.jj_dialog_notice);

		// 获取冒号之后的卡密
		String[] sourceStrArray = message.split("：");
		notice.setText("该卡密已复制到剪切板");
		// Index 1 is the text after the first full-width colon, e.g. "code：AB12" gives "AB12";
		// with no colon this throws, and handleResponse catches it.
		theticket.setText(sourceStrArray[1]);

		ticketCode = sourceStrArray[1];
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	private void bindListeners() {
		commonButton.setOnClickListener(this);
		vipButton.setOnClickListener(this);
		backButton.setOnClickListener(backClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void goToLogin() {
		Intent intent = new Intent(this, newLoginActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		// Both tasks read the current user's id in the background, so this check keeps them from
		// starting without a user.
		if (AppConfig.getCurrentUser() == null) {
			// 验证登录
			ToastUtil.show(this, "登陆后才可以领取。");
			goToLogin();
		} else {
			switch (v.getId()) {
			// 领取普通票
			case R.id.jj_common_button:
				// Stored in the field because updateButtons and ReceiveLotteryTask.doRequest read
				// it only after the verification reply arrives.
				type = "0";
				if (!putongEnabled)
					ToastUtil.show(this, "您不能领取普通门票");
				break;
			case R.id.jj_vip_button:
				type = "1";
				if (!vipEnabled)
					ToastUtil.show(this, "您不能领取vip门票");
				break;
			default:
				break;
			}
			// Verification runs whether or not the flag was on; its reply refreshes the flags, and
			// updateButtons then decides whether a claim follows.
			new VerificationLotteryTask().execute(new Void[0]);
		}
	}

	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// 获取门票状态
	@SuppressWarnings("rawtypes")
	private class VerificationLotteryTask extends AsyncTask {

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			final Message msg = (Message) result;
			onResult(msg);
		}

		/**
		 * Code 1000 passes the payload to parseStatus; 1100 and 1111 toast the payload text; 2222
		 * comes from doRequest when the post fails; any other code shows nothing.
		 */
		protected void onResult(final Message msg) {
			String err = "";
			// 返回结果不存在话
			if (msg == null) {
				ToastUtil.show(JJActivity.this,getString(R.string.error_unknown));
				return;
			}
			switch (msg.what) {
			case 1000:
				parseStatus(msg.obj.toString());
				break;
			case 1100:
				err = msg.obj.toString();
				break;
			case 1111:
				err = msg.obj.toString();
				break;
			case 2222:
				err = getString(R.string.connection_time_out);
				break;
			}
			if (err != null && err.length() > 0) {
				ToastUtil.show(JJActivity.this, err);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// onClick passes an empty Void array, so this cast succeeds; the arguments are not
			// read.
			return doRequest((Void[]) params);
		}

		protected Message doRequest(Void... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", AppConfig.getCurrentUser()
					.getuId()));
			params.add(new BasicNameValuePair("machinecode", machineCode));

			Message msg = Message.obtain();
			HttpHelper http = new HttpHelper();
			if (http.post(
					"https://api.example/index.php/Activity/VerificationLottery/"
							+ AppConfig.accessTokenId, params)) {
				msg = http.toMessage(JJActivity.this, http.getResponse());

			} else {
				msg.what = 2222;
				msg.obj = getString(R.string.connection_time_out);
			}
			return msg;
		}
	}

	// 领取门票
	@SuppressWarnings("rawtypes")
	private class ReceiveLotteryTask extends AsyncTask {

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			final Message msg = (Message) result;
			onResult(msg);
		}

		/**
		 * Same code handling as the verification task, except that a 1000 reply goes to
		 * handleResponse.
		 */
		protected void onResult(final Message msg) {
			String err = "";
			// 返回结果不存在话
			if (msg == null) {
				ToastUtil.show(JJActivity.this, getString(R.string.error_unknown));
				return;
			}
			switch (msg.what) {
			case 1000:
				handleResponse(msg.obj.toString());
				break;
			case 1100:
				err = msg.obj.toString();
				break;
			case 1111:
				err = msg.obj.toString();
				break;
			case 2222:
				err = getString(R.string.connection_time_out);
				break;
			}
			if (err != null && err.length() > 0) {
				ToastUtil.show(JJActivity.this, err);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// execute receives a String array holding the type, so the cast succeeds, but
			// doRequest reads the type field instead.
			return doRequest((String[]) params);
		}

		protected Message doRequest(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", AppConfig.getCurrentUser()
					.getuId()));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("machinecode", machineCode));
			params.add(new BasicNameValuePair("reff", "Android"));

			Message msg = Message.obtain();
			HttpHelper http = new HttpHelper();
			if (http.post(
					"https://api.example/index.php/Activity/ReceiveLottery/"
							+ AppConfig.accessTokenId, params)) {

				msg = http.toMessage(JJActivity.this, http.getResponse());
			} else {
				msg.what = 2222;
				msg.obj = getString(R.string.connection_time_out);
			}
			return msg;
		}

	}

}
