/*
 * Runs the first step of password recovery: it verifies an SMS code for a registered phone number
 * before moving on to ResetPasswordActivity. Tapping "get code" checks the number's format and
 * asks the server whether it is registered. If it is, an image-captcha dialog appears, and a
 * correct captcha triggers the SMS send plus a 90-second countdown that locks the button. Tapping
 * "find password" checks the phone and SMS code on a background AsyncTask and, on success, passes
 * both to the next screen. The phone, code and verifyCode fields carry user input between these
 * callbacks, so each step reads what an earlier click stored.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.net.Uri;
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

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.VerificationCode;
import com.draranix.pssc.view.RoundCornerDialog;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第一步
 */
public class FindPasswordActivity extends BaseActivity {
    /**
     * Created anew by every sendVerifyCode call and null until the first SMS request, which is why
     * onDestroy checks it before cancelling.
     */
    private CodeCountDownTimer countDownTimer;
    private Button getCodeButton;
    private TextView findPasswordButton;
    private EditText codeEdit;
    private EditText phoneEdit;
    private EditText unusedEditText;
    /**
     * Obtained from VerificationCode.getInstance() in initViews, carried through instance state
     * under "vCode" and cleared in onDestroy.
     */
    private VerificationCode verificationCode;
    private TextView callButton;
    private MaterialDialog progressDialog;
    /**
     * Overwritten with the trimmed text of the phone field on every click handled by
     * clickListener. The captcha callback and VerifyCodeTask later send whatever value was stored
     * at that last click.
     */
    private String phone = "";
    /**
     * The SMS code captured at click time; VerifyCodeTask sends it to the server and hands it to
     * ResetPasswordActivity.
     */
    private String code;
    /**
     * Text typed into the image-captcha dialog, kept so buildSendCodeParams can send it as
     * "verify" alongside the mobile number.
     */
    private String verifyCode;
    /**
     * Replaced each time the captcha dialog is built; checkValidCode dismisses it once the captcha
     * is accepted.
     */
    private RoundCornerDialog validCodeDialog;
    /**
     * Belongs to the most recently built captcha dialog; checkValidCode's callback writes its
     * error text here, so the dialog stays open for another try.
     */
    private TextView tipsText;
    /**
     * Shows a loading placeholder while the captcha loads (or if the URI is empty) and a refresh
     * icon if loading fails, hinting that the user should tap the image, which reloads it.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.loading)
            .showImageForEmptyUri(R.mipmap.loading).showImageOnFail(R.mipmap.ic_refresh).imageScaleType(ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500)).cacheInMemory(true).cacheOnDisk(true).build();

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both fields are read before the switch, so every branch sees the current trimmed
            // input.
            phone = phoneEdit.getText().toString().trim();
            code = codeEdit.getText().toString().trim();
            switch (v.getId()) {
                case R.id.find_password_getCode:
                    if (TextUtils.isEmpty(phone)) {
                        ShowUtil.showToast(UIUtils.getContext(), "请输入手机号");
                    } else if (!phone.matches("^1[34578]\\d{9}$")) { //判断手机号是否有效
                        ShowUtil.showToast(UIUtils.getContext(), "请输入有效的手机号");
                    } else {
                        //这里还需要做一次网络验证，验证手机号是否已经被注册
                        checkPhoneRegistered(phone);
                    }
                    break;
                case R.id.find_password_findPwd:
                    // The analytics event fires before validation, so taps with invalid input are
                    // counted too.
                    com.umeng.analytics.MobclickAgent.onEvent(FindPasswordActivity.this, "AC010301");
                    if (TextUtils.isEmpty(phone)) {
                        ShowUtil.showToast(UIUtils.getContext(), "请输入手机号");
                    } else if (!phone.matches("^1[34578]\\d{9}$")) {
                        ShowUtil.showToast(UIUtils.getContext(), "请输入有效的手机号");
                    } else if (TextUtils.isEmpty(code)) {
                        ShowUtil.showToast(FindPasswordActivity.this, "请输入验证码");
                    } else {
                        // The network check runs off the main thread; the task reads the phone and
                        // code fields assigned just above.
                        new VerifyCodeTask().execute(new Void[0]);
                    }
                    break;
                case R.id.connect_call:
                    callCustomerService();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password);
        // setSupportActionBar must come before initToolbar, because initToolbar reads
        // getSupportActionBar() and skips the title and up arrow when it is null.
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        initToolbar();
        initViews();
        initData();
        // Listeners are bound last because initData is what finds the buttons; binding earlier
        // would dereference null views.
        bindListeners();
    }

    @Override
    protected void initViews() {
        // Only the singleton is fetched here; view lookup happens in initData.
        verificationCode = VerificationCode.getInstance();
    }

    @Override
    protected void initData() {
        getCodeButton = (Button) findViewById(R.id.find_password_getCode);
        findPasswordButton = (TextView) findViewById(R.id.find_password_findPwd);
        codeEdit = (EditText) findViewById(R.id.et_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        callButton = (TextView) findViewById(R.id.connect_call);

        //设置文本
        getCodeButton.setText(R.string.register_captcha_get);
        // The button starts enabled; sendVerifyCode disables it and CodeCountDownTimer.onFinish
        // enables it again.
        getCodeButton.setEnabled(true);
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(clickListener);
        findPasswordButton.setOnClickListener(clickListener);
        callButton.setOnClickListener(clickListener);
    }

    /**
     * Asks the server whether the number is registered. A "code" of 0 counts as registered and
     * opens the image captcha; any other value shows a not-registered toast.
     */
    private void checkPhoneRegistered(String mobile) {

        String url = "https://api.shop.example/index.php/User/isRegister/" + AppConfig.accessTokenId;
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // The number goes under the key "name", added to the common parameter map that MapUtils
        // builds from the current time.
        params.put("name", mobile);

        CustomRequest2 request = new CustomRequest2(params, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                com.orhanobut.logger.Logger.i(response);
                try {
                    JSONObject root = new JSONObject(response);
                    // getInt throws when "code" is absent or not numeric, so such replies fall
                    // into the catch and show the server-error toast.
                    if (root.getInt("code") != 0) {
                        ShowUtil.showToast(UIUtils.getContext(), "当前手机号码未注册,请重新输入");
                    } else {
                        showValidCodeDialog();
                    }
                } catch (JSONException e) {
                    ShowUtil.showToast(UIUtils.getContext(), getString(R.string.server_error));
                    e.printStackTrace();
                }

            }
        }, url);
        request.execute();
    }

    /**
     * Builds a fresh captcha dialog on every call: it loads the image, wires cancel and confirm,
     * and lets a tap on the image fetch a new captcha.
     */
    private void showValidCodeDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_graphics_valid_code, null);
        final ImageView codeImage = (ImageView) view.findViewById(R.id.img_validecode);
        final EditText validCodeEdit = (EditText) view.findViewById(R.id.edit_validcode);
        tipsText = (TextView) view.findViewById(R.id.tv_tips);
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // The captcha image URL is GetVerify plus the common parameter map rendered as a query
        // string.
        String url = "https://api.shop.example/index.php/Common/GetVerify?" + MapUtils.map2HttpGetParams(params, null, null);
        Log.d("test", "---url" + url);
        ImageHelper.getImageLoader().displayImage(url, codeImage, imageOptions);
        // The width is the screen width minus 90dp as converted by TypeUtil.dip2px. If that
        // conversion yields 270 px on a 1080 px screen, the dialog is 810 px wide.
        validCodeDialog = DialogUtil.getRoundDialog(this, view, -1, SystemUtils.getScreenWidth() - TypeUtil.dip2px(this, 90.0F), Gravity.CENTER, -1);
        // Taps outside do not close it; only cancel or a successful captcha check does.
        validCodeDialog.setCanceledOnTouchOutside(false);
        validCodeDialog.show();
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validCodeDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any input shorter than four characters is refused, not only empty input; "abc"
                // shows the same tip.
                if (validCodeEdit.getText() == null || validCodeEdit.getText().toString().length() < 4) {
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText("验证码不可为空");
                    return;
                }
                // Hides a tip left over from an earlier failed attempt before the new check
                // starts.
                tipsText.setVisibility(View.INVISIBLE);
                verifyCode = validCodeEdit.getText().toString();
                checkValidCode(verifyCode);

            }
        });
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new request URL for each tap, so the image loader asks for a fresh
                // captcha.
                Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
                String url = "https://api.shop.example/index.php/Common/GetVerify?" + MapUtils.map2HttpGetParams(params, null, null);
                ImageHelper.getImageLoader().displayImage(url, codeImage, imageOptions);
            }
        });
    }

    /**
     * Sends the typed captcha to CheckVerify behind a loading dialog. A "code" of 0 closes the
     * captcha dialog and sends the SMS; anything else, including unparsable JSON, shows the error
     * tip inside the dialog.
     */
    private void checkValidCode(String verify) {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("verify", verify);
        showLoadingDialog();
        CustomRequest2 request = new CustomRequest2(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                com.orhanobut.logger.Logger.i(response);
                // The loading dialog is dismissed before parsing, so it closes on every result,
                // errors included.
                dismissLoadingDialog();
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getInt("code") == 0) {
                        ShowUtil.showToast(UIUtils.getContext(), getString(R.string.graphics_valide_success));
                        if (validCodeDialog != null) {
                            validCodeDialog.dismiss();
                        }
                        // Uses the phone stored at the "get code" click; the field is not read
                        // again here.
                        sendVerifyCode(phone);

                    } else {
                        tipsText.setVisibility(View.VISIBLE);
                        tipsText.setText(getString(R.string.validcode_error_and_refresh));
                    }
                } catch (JSONException e) {
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText(getString(R.string.validcode_error_and_refresh));
                    e.printStackTrace();
                }
            }
        }, "https://api.shop.example/index.php/Common/CheckVerify");
        request.execute();
    }

    /**
     * Returns the "Message" value of a JSON reply, or null when the reply is not JSON or lacks
     * that key. VerifyCodeTask treats null as a server error.
     */
    private String parseMessage(final String msg) {
        String resultMsg = null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            resultMsg = jsonObject.getString("Message");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return resultMsg;
    }


    /**
     * 拨打提供的客服电话
     */
    private void callCustomerService() {
        // The number comes from preferences under "sp_customer_service_phone"; an empty value
        // shows a failure toast instead of opening the dialer.
        String phone = SharedPreferencesUtils.getData(PSSCApplication.getAppInstance(), "sp_customer_service_phone").trim();
        if (TextUtils.isEmpty(phone)) {
            ShowUtil.showToast(UIUtils.getContext(), getResources().getString(R.string.customer_call_failed));
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
        }
    }

    /**
     * 发送验证码
     *
     */
    private void sendVerifyCode(String mobile) {
        // The request is sent and the countdown started at once, without waiting for the reply.
        // SendCodeResponseListener stops the countdown if the server refuses.
        CustomRequest2 request = new CustomRequest2(buildSendCodeParams(mobile), new SendCodeResponseListener(this), "https://api.shop.example/index.php/User/SendVerifyCode/" + AppConfig.accessTokenId);
        request.execute();
        // 90 000 ms counted in 1 000 ms steps gives a countdown of about 90 ticks.
        countDownTimer = new CodeCountDownTimer(1000 * 90, 1000);
        countDownTimer.start();
        // The button is made both disabled and non-clickable; onFinish restores both.
        getCodeButton.setEnabled(false);
        getCodeButton.setClickable(false);
        getCodeButton.setBackgroundResource(R.color.darkgrey);
    }

    /**
     * Combines the common parameter map with the mobile number and the captcha text from
     * verifyCode, which must already be set by the dialog's confirm handler.
     */
    private Map<String, String> buildSendCodeParams(String mobile) {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("mobile", mobile);
        params.put("verify", verifyCode);
        return params;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the object that onSaveInstanceState stored under "vCode"; the cast requires it
        // to be a VerificationCode.
        verificationCode = (VerificationCode) savedInstanceState.getSerializable("vCode");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before super so the object is in the bundle that onRestoreInstanceState reads
        // back.
        outState.putSerializable("vCode", verificationCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume is paired with StatService.onPause below so page statistics cover
        // the time the screen is visible.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        this.verificationCode = null;
        // Cancelling stops further onTick calls from touching the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Drives the lockout label on the get-code button; it is also ended early by
     * SendCodeResponseListener.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        private long remainingSeconds;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 89 400 ms left shows as 89.
            remainingSeconds = millisUntilFinished / 1000;
            // The grey background is set again on every tick, keeping the locked look for the
            // whole countdown.
            getCodeButton.setBackgroundResource(R.color.darkgrey);
            getCodeButton.setText(getString(R.string.register_captcha_timer, remainingSeconds));
        }

        @Override
        public void onFinish() {
            // Also called directly after cancel() when the server refuses to send, so the button
            // unlocks at once.
            getCodeButton.setText(R.string.register_captcha_get);
            getCodeButton.setEnabled(true);
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundResource(R.drawable.button_bg);
        }
    }

    /**
     * Handles the SendVerifyCode reply. It reaches the activity through a weak reference and does
     * nothing if that reference has been cleared.
     */
    private class SendCodeResponseListener implements Response.Listener {
        private WeakReference<FindPasswordActivity> activityRef;

        public SendCodeResponseListener(FindPasswordActivity activity) {
            activityRef = new WeakReference<FindPasswordActivity>(activity);
        }

        @Override
        public void onResponse(Object response) {
            handleSendResponse((String) response);
        }

        public void handleSendResponse(String response) {
            com.orhanobut.logger.Logger.d(response);
            FindPasswordActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                JSONObject root = new JSONObject(response);
                // Success needs "code" 0 and a "result" object; if "result" is missing, the
                // JSONException skips the confirmation dialog.
                if (root.getInt("code") == 0) {
                    // throws if the response carries no result object
                    root.getJSONObject("result");
                    new MaterialDialog.Builder(activity).content("验证码已发送到指定手机,请留意有效时间").show();
                } else {
                    // On refusal, the server's "message" is shown and the countdown is stopped,
                    // then finished by hand so the button is usable again.
                    ShowUtil.showToast(activity, root.getString("message"));
                    activity.countDownTimer.cancel();
                    activity.countDownTimer.onFinish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs verifyCode on a background thread and handles the returned Message on the main thread.
     */
    public class VerifyCodeTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            Message msg = verifyCode((Void[]) params);
            return msg;
        }

        @Override
        protected void onPostExecute(Object msg) {
            handleResult((Message) msg);
        }

        protected void handleResult(Message msg) {
            super.onPostExecute(msg);

            String content = null;
            if (msg == null) {
                ShowUtil.showToast(FindPasswordActivity.this, getString(R.string.error_unknown));
            } else {
                // what 1000 means the server accepted the code; any other value shows the text in
                // msg.obj, such as the timeout text set for 2222.
                switch (msg.what) {
                    case 1000:
                        String result = parseMessage(msg.obj.toString());
                        // A null result from parseMessage (no "Message" key) is reported as a
                        // server error, and the next screen is not opened.
                        if (result != null) {
                            content = getString(R.string.verify_sueecss);
                            Intent intent = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("code", code);
                            bundle.putString("phone", phone);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            content = getString(R.string.server_error);
                        }
                        break;
                    default:
                        content = msg.obj.toString();
                        break;
                }
                // An empty content string produces no toast.
                if (content != null && content.length() > 0) {
                    ShowUtil.showToast(FindPasswordActivity.this, content);
                }
            }
        }

        //验证验证码
        protected Message verifyCode(Void... params) {
            // Posts mobile and code to VerifyMsgCode. On success, ClientUtil.getMsg builds the
            // Message that replaces the placeholder; if the post fails, what becomes 2222 and obj
            // the timeout text.
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("mobile", phone);
            map.put("code", code);

            //返回一个空的，用于判断信息
            Message msg = Message.obtain();
            ClientUtil clientUtil = new ClientUtil();
            if (clientUtil.post("https://api.shop.example/index.php/User/VerifyMsgCode/" + AppConfig.accessTokenId, map)) {
                msg = clientUtil.getMsg(UIUtils.getContext(), clientUtil.getResult());
            } else {
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes the activity, just as back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void initToolbar() {
        // Called from onCreate after setSupportActionBar, so the action bar exists when it is read
        // here.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.find_password);
        }
    }
}
