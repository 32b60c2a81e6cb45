/*
 * Runs a two-stage phone check: the user enters a phone number and passes an image captcha in a
 * dialog, then submits the SMS code that the server sends. When the server accepts the captcha,
 * checkCaptcha starts SendCodeTask and a 90-second CaptchaTimer that keeps the get-code button
 * disabled. Submitting the SMS code runs VerifyCodeTask; if the reply parses, this screen closes
 * and BindPhoneActivity opens with a "verify" extra. The fields phone, captchaInput and code are
 * written by click handlers on the UI thread and read later by the background tasks. codePhone
 * records which number the SMS was requested for.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.RoundCornerDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验手机号Activity
 */
public class VerifyPhoneActivity extends BaseActivity{

	private Button captchaButton;
	private TextView bindButton;
	private EditText phoneEdit,codeEdit;
	// 图形验证码图片的显示配置
	private com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.loading).showImageForEmptyUri(R.mipmap.loading).showImageOnFail(R.mipmap.ic_refresh)
			.imageScaleType(ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500)).cacheInMemory(true).cacheOnDisk(true).build();
	private TextView captchaTips;
	private RoundCornerDialog captchaDialog;
	/**
	 * Each click handler refreshes phone from the input field before acting, so the background
	 * tasks send whatever number was in the field at the last click.
	 */
	private String captchaInput,phone,code;
	//获取验证码时的手机号码
	private String codePhone;
	/**
	 * setSupportActionBar must run before initToolbar, because initToolbar reads
	 * getSupportActionBar and skips its setup when that is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_phone);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		initToolbar();
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		user = AppConfig.getCurrentUser();

	}

	@Override
	protected void initData() {
		captchaButton = (Button) findViewById(R.id.btn_register_captcha);
		bindButton = (TextView) findViewById(R.id.tv_complete_bind);
		codeEdit = (EditText) findViewById(R.id.et_code);
		phoneEdit = (EditText) findViewById(R.id.et_phone);


		// Both buttons share one listener, which branches on the clicked view's id.
		captchaButton.setOnClickListener(clickListener);
		bindButton.setOnClickListener(clickListener);

		// Puts the button in its idle state; CaptchaTimer.onFinish restores this same text and
		// enabled flag.
		captchaButton.setText(R.string.register_captcha_get);
		captchaButton.setEnabled(true);
	}

	private User user = null;
	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Read before the switch so both branches validate the current field text.
			phone = phoneEdit.getText().toString().trim();
			switch (v.getId()){
				case R.id.btn_register_captcha: //获取验证码
					// The number must be 11 digits, starting with 1 and then 3, 4, 5, 7 or 8. For
					// example, 13812345678 passes and 16012345678 fails on its second digit. The
					// captcha dialog opens only for a valid number, so an SMS request always comes
					// after a captcha check.
					if (TextUtils.isEmpty(phone)) {
						ShowUtil.showToast(UIUtils.getContext(),"请输入手机号");
					} else if (!phone.matches("^1[34578]\\d{9}$")) {
						ShowUtil.showToast(UIUtils.getContext(),"请输入有效的手机号");
					} else {
						showCaptchaDialog();
					}
					break;
				case R.id.tv_complete_bind:
					// This analytics event is recorded on every bind tap, before any validation
					// runs.
					MobclickAgent.onEvent(VerifyPhoneActivity.this,"AC010301");
					//完成绑定
					code = codeEdit.getText().toString().trim();
					// The checks run in order (phone present, phone format, code present), and
					// each failure shows a toast and leaves the switch.
					if (TextUtils.isEmpty(phone)) {
						ShowUtil.showToast(UIUtils.getContext(),"请输入手机号");
						break;
					} else if (!phone.matches("^1[34578]\\d{9}$")) {
						ShowUtil.showToast(UIUtils.getContext(),"请输入有效的手机号");
						break;
					}else if (TextUtils.isEmpty(code)) {
						ShowUtil.showToast(VerifyPhoneActivity.this, "请输入验证码");
						break;
					}

					if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
						if (phone.matches("^1[34578]\\d{9}$")) {
						}
					}
					// The SMS code must be exactly 6 characters, so "12345" is rejected. If a code
					// was requested for 13812345678 and the field now reads 13912345678, the
					// submission is blocked locally. When codePhone is null because no code was
					// requested on this screen, that check is skipped and the request still goes
					// to the server.
					if (code.length()!=6) {  //验证码长度6位检验
						ShowUtil.showToast(UIUtils.getContext(),getString(R.string.code_error));
					}else if(codePhone != null && !TextUtils.equals(codePhone,phone)){
						Toast.makeText(UIUtils.getContext(),"手机号与验证码不匹配，请填写获取验证码时的手机号，或者重新获取验证码",Toast.LENGTH_LONG).show();
					}else {
						new VerifyCodeTask().execute();
					}
					break;
			}
		}
	};

	/**
	 * 显示图形验证码弹出框
	 */
	private void showCaptchaDialog() {
		// A new dialog view is inflated on each open, and captchaTips is re-pointed to it so
		// checkCaptcha's response writes its tips into the dialog on screen.
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_graphics_valid_code, null);
		final ImageView captchaImage = (ImageView) dialogView.findViewById(R.id.img_validecode);//验证码图片
		final EditText captchaEdit = (EditText) dialogView.findViewById(R.id.edit_validcode);
		captchaTips = (TextView) dialogView.findViewById(R.id.tv_tips);
		// The query parameters are built from the current time, so each captcha load uses a new
		// URL.
		String httpParams = MapUtils.map2HttpGetParams(MapUtils.getParamsMap(System.currentTimeMillis()), null, null);
		String captchaUrl = "https://app.shop.example/index.php/Common/GetVerify?"+httpParams;
		Log.d("test","---url" + captchaUrl);
		ImageHelper.getInstance().displayImage(captchaUrl,captchaImage,options);

		// The dialog is 90dp narrower than the screen and ignores outside touches, so it closes
		// only through cancel or a successful check.
		captchaDialog = DialogUtil.getRoundDialog(VerifyPhoneActivity.this, dialogView, -1, SystemUtils.getScreenWidth() - TypeUtil.dip2px(VerifyPhoneActivity.this, 90), Gravity.CENTER, -1);
		captchaDialog.setCanceledOnTouchOutside(false);
		captchaDialog.show();
		dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				captchaDialog.dismiss();
			}
		});

		dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {//提交
			@Override
			public void onClick(View v) {
				// Input shorter than 4 characters is rejected locally, so "abc" shows the tip.
				// Longer input is saved in captchaInput, because sendCode sends it again as
				// "verify".
				if (captchaEdit.getText() == null || captchaEdit.getText().toString().length() < 4) {
					captchaTips.setVisibility(View.VISIBLE);
					captchaTips.setText("验证码不可为空");
				} else {
					captchaTips.setVisibility(View.INVISIBLE);
					captchaInput = captchaEdit.getText().toString();
					checkCaptcha(captchaInput);
				}
			}
		});

		// Tapping the image loads a new captcha built the same way as the first one.
		captchaImage.setOnClickListener(new View.OnClickListener() {//刷新一张图片
			@Override
			public void onClick(View v) {
				String httpParams = MapUtils.map2HttpGetParams(MapUtils.getParamsMap(System.currentTimeMillis()), null, null);
				String captchaUrl = "https://app.shop.example/index.php/Common/GetVerify?"+httpParams;
				ImageHelper.getInstance().displayImage(captchaUrl, captchaImage, options);
			}
		});
	}

	/**
	 * 核对图形验证码
	 */
	private void checkCaptcha(String captcha) {
		// The loading dialog is dismissed first, whatever the reply. A code of 0 means the captcha
		// was accepted. Any other code, or a body that is not JSON, leaves the dialog open with an
		// error tip.
		Response.Listener listener = new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				String response = (String) o;
				com.orhanobut.logger.Logger.i(response);
				dismissLoadingDialog();
				try {
					JSONObject object = null;
					object = new JSONObject(response);
					int code = object.getInt("code");
					if (code == 0) {
						ShowUtil.showToast(UIUtils.getContext(), getString(R.string.graphics_valide_success));
						if (captchaDialog != null) {
							captchaDialog.dismiss();
						}
						captchaButton.setBackgroundResource(R.color.darkgrey);
					// Records the number the SMS is sent to, so the bind check can compare it with
					// the field later.
					codePhone = phone;
					sendCodeTask = new SendCodeTask();
					sendCodeTask.execute();
					// 90 * 1000 = 90000 ms with a tick each 1000 ms, so the button counts down for
					// about 90 seconds. This happens even if the SMS send itself fails.
					captchaTimer = new CaptchaTimer(90 * 1000, 1000);
					captchaTimer.start();
					captchaButton.setEnabled(false);
					} else {
						captchaTips.setVisibility(View.VISIBLE);
						captchaTips.setText(getString(R.string.validcode_error_and_refresh));
					}
				} catch (JSONException e) {
					captchaTips.setVisibility(View.VISIBLE);
					captchaTips.setText(getString(R.string.validcode_error_and_refresh));
					e.printStackTrace();
				}
			}
		};

		// The same time-based parameter map used elsewhere, plus the typed captcha under "verify".
		Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
		params.put("verify", captcha);
		showLoadingDialog();

		CustomRequest2 request = new CustomRequest2(params, listener, "https://app.shop.example/index.php/Common/CheckVerify");
		request.execute();
	}

	/**
	 * 验证码提交异步请求
	 */
	public class VerifyCodeTask extends AsyncTask<Void,Void,Message> {
		/**
		 * verifyCode runs on a worker thread, and its Message is handled on the UI thread in
		 * onPostExecute.
		 */
		@Override
		protected Message doInBackground(Void... params) {
			return verifyCode(params);
		}
		@Override
		protected void onPostExecute(Message msg) {
			handleVerifyResult(msg);
		}
		protected void handleVerifyResult(Message msg) {
			super.onPostExecute(msg);
			// A null Message shows the generic unknown-error text.
			if (msg==null) {
				ShowUtil.showToast(VerifyPhoneActivity.this,getString(R.string.error_unknown));
			}else {
				String response;
				switch (msg.what) {
					// A what of 1000 comes from client.getMsg. Success here means the reply has a
					// "Message" field. In every other case msg.obj is shown as text, including the
					// 2222 timeout that verifyCode sets.
					case 1000:
						serverMessage = parseMessage(msg.obj.toString());
						if (serverMessage!=null) {
							response = getString(R.string.verify_sueecss);
							// This screen finishes before the bind screen starts, so going back
							// from the bind screen does not return here.
							finish();
							Intent i1 = new Intent(VerifyPhoneActivity.this, BindPhoneActivity.class);
							i1.putExtra("verify","verify");
							startActivity(i1);
						}else {
							response = getString(R.string.server_error);
						}
						break;
					default:
						response = msg.obj.toString();
						break;
				}
				// Empty or null texts produce no toast.
				if (response!=null && response.length()>0) {
					ShowUtil.showToast(VerifyPhoneActivity.this, response);
				}

			}
		}
		/**
		 * 短信验证码校验请求
		 */
		protected Message verifyCode(Void... params) {
			// Sends mobile and code with the shared parameter map. The access token id is appended
			// to the path. If the post fails, the reply is replaced by a what of 2222 carrying the
			// connection-timeout text.
			Map<String,String> paramMap =MapUtils.getParamsMap(System.currentTimeMillis());
			paramMap.put("mobile",phone);
			paramMap.put("code",code);
			Message msg = Message.obtain();
			ClientUtil client = new ClientUtil();
			String verifyUrl = "https://app.shop.example/index.php/User/VerifyMsgCode/" + AppConfig.accessTokenId ;
			if (client.post(verifyUrl,paramMap)) {
				msg = client.getMsg(UIUtils.getContext(), client.getResult());
			}else {
				msg.what = 2222;
				msg.obj = getString(R.string.connection_time_out);
			}
			return msg;
		}

	}

	/**
	 * captchaTimer is kept so onDestroy can cancel it. serverMessage holds the last parsed
	 * "Message" value from either task.
	 */
	private CaptchaTimer captchaTimer;
	private SendCodeTask sendCodeTask;
	private String serverMessage;
	/**
	 * 发送验证码异步请求
	 */
	private class SendCodeTask extends AsyncTask<Void,Void,Message> {
		@Override
		protected Message doInBackground(Void... params) {
			return sendCode(params);
		}
		@Override
		protected void onPostExecute(Message msg) {
			handleSendResult(msg);
		}
		protected void handleSendResult(Message msg) {
			super.onPostExecute(msg);
			if (msg==null) {
				ShowUtil.showToast(VerifyPhoneActivity.this,getString(R.string.error_unknown));
			}else {
				String response;
				switch (msg.what) {
					// On success, only the "code sent" toast is shown. Failures only toast, and
					// the countdown started in checkCaptcha keeps running either way.
					case 1000:
						serverMessage = parseMessage(msg.obj.toString());
						if (serverMessage!=null) {
							response = getString(R.string.code_mobile_send);
						}else {
							response = getString(R.string.server_error);
						}
						break;
					default:
						response = msg.obj.toString();
						break;
				}
				if (response!=null && response.length()>0) {
					ShowUtil.showToast(VerifyPhoneActivity.this, response);
				}

			}
		}

		/**
		 * Posts the phone number together with the captcha saved in captchaInput, so the server
		 * can match the SMS request to the captcha it accepted.
		 */
		protected Message sendCode(Void... params) {
			Map<String,String> paramMap =MapUtils.getParamsMap(System.currentTimeMillis());
			paramMap.put("mobile",phone);
			paramMap.put("verify",captchaInput);
			Message msg = Message.obtain();
			ClientUtil client = new ClientUtil();
			String uSendCode = "https://app.shop.example/index.php/User/SendVerifyCode/" + AppConfig.accessTokenId;
			if (client.post(uSendCode,paramMap)) {
				com.orhanobut.logger.Logger.d(client.getResult());
				msg = client.getMsg(VerifyPhoneActivity.this, client.getResult());
			}else {
				msg.what = 2222;
				msg.obj = getString(R.string.connection_time_out);
			}
			return msg;
		}
	}


	/**
	 * 验证码计时器
	 */
	private class CaptchaTimer extends CountDownTimer {
		/**
		 * Whole seconds left, taken from the latest tick.
		 */
		private long secondsLeft;
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public CaptchaTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, so 89500 ms shows as 89.
			secondsLeft = millisUntilFinished / 1000;
			captchaButton.setBackgroundResource(R.color.darkgrey);
			captchaButton.setText(getString(R.string.register_captcha_timer, secondsLeft));
		}

		@Override
		public void onFinish() {
			// Re-enables the button and restores its idle text and background.
			captchaButton.setText(R.string.register_captcha_get);
			captchaButton.setBackgroundResource(R.color.global_btn_bg2);
			captchaButton.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from touching the button after the screen is gone.
		if (captchaTimer != null) {
			captchaTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 *将服务器返回的信息解析出来
	 */
	private String parseMessage(String msg) {
		// Returns the "Message" string, or null when the body is not JSON or has no such key,
		// because getString throws for a missing key. Callers treat null as a server error.
		String result = null;
		try {
			JSONObject jsonResult = new JSONObject(msg);
			result = jsonResult.getString("Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow just closes the screen.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void initToolbar() {
		// The up arrow is enabled here, and onOptionsItemSelected handles it.
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if(actionBar!=null){
			actionBar.setTitle(R.string.verify_phone2);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

	}



}
