/*
 * Lets the signed-in user attach a mobile number to their account in two steps: a picture captcha
 * that the server checks, then a verification code requested for the number and submitted with it.
 * The shared click listener re-reads the number on every click and routes to the captcha dialog or
 * the bind request. A passed captcha stores the number, starts SendVerifyCodeTask and a 90-second
 * countdown that keeps the code button disabled. A bind reply of 120 leads through a main-thread
 * handler to a merge dialog whose request ends the session. The "shopping" and "verify" launch
 * extras set the title and what leaving the screen does.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.MergeUserRequest;
import com.draranix.pssc.request.SessionRequest;
import com.draranix.pssc.request.UserInfoRequest;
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机界面
 */
public class BindPhoneActivity extends BaseActivity {

    /**
     * 验证码
     */
    private VerificationCode verificationCode;

    //发送验证码任务
    private SendVerifyCodeTask sendCodeTask;

    //验证码倒计时
    private CaptchaCountDownTimer captchaTimer;

    //服务器消息
    private String serverMessage;

    //服务器返回码
    private String serverCode;

    //获取验证码按钮
    private Button captchaButton;

    //完成绑定视图
    private TextView completeBindView;

    /**
     * Stored and returned only through getSessionKey and setSessionKey; no other method of this
     * activity touches it.
     */
    private String sessionKey;

    //是否已绑定手机
    private boolean phoneBound;

    //提示加载框
    private Dialog loadingDialog = null;

    //手机号码
    private String phoneNumber;

    //获取验证码时的手机号码
    private String codePhoneNumber;

    //图形验证码
    private String graphicsCode;

    //验证码输入框
    private EditText codeEdit;

    //手机号输入框
    private EditText phoneEdit;

    //手机绑定提示
    private TextView phoneHint;

    //图形验证码提示
    private TextView graphicsTips;

    //图形验证码弹出框
    private RoundCornerDialog graphicsDialog;

    /**
     * Kept from getIntent() in initToolbar so that the back arrow and the back key can check the
     * same "shopping" and "verify" extras later.
     */
    private Intent launchIntent;

    /**
     * Read from AppConfig once in initViews; bindPhone marks this same object as validated when
     * binding succeeds.
     */
    private User currentUser = null;

    /**
     * Starts at zero and is not changed by any method of this activity.
     */
    private int retryCount = 0;

    /**
     * ImageLoader 初始化图片显示选项
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.loading)        // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.loading)            // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.ic_refresh)	// 设置图片加载或解码过程中发生错误显示的图片
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();                        // 创建配置过得DisplayImageOption对象

    /**
     * Receives the what == 120 message that bindPhone posts from a worker thread, so the conflict
     * dialog is built on the thread that owns this handler.
     */
    private Handler conflictHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored.
            if (msg.what == 120)
                showConflictDialog();
        }
    };

    /**
     * Handles the merge reply; only code 0 counts as success, while any other code or unparseable
     * JSON shows the same failure toast.
     */
    Response.Listener<String> mergeListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            // The loading dialog is dismissed before parsing, so it closes on the failure paths as
            // well.
            dismissLoadingDialog();
            com.orhanobut.logger.Logger.d(response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    ShowUtil.showToast(BindPhoneActivity.this, "合并成功，请重新登录");
                    // On success the saved password and session id are blanked and the in-memory
                    // user and session cleared before a new session request and the login screen,
                    // so the merged account must sign in again.
                    SharedPreferencesUtils.saveUserPasword(BindPhoneActivity.this, "");
                    SharedPreferencesUtils.saveData(BindPhoneActivity.this, "sessionId", "");

                    AppConfig.setCurrentUser(null);
                    AppConfig.sessionId = null;
                    new SessionRequest().send();
                    Intent intent = new Intent(BindPhoneActivity.this,newLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ShowUtil.showToast(BindPhoneActivity.this, "绑定失败");
                }
            } catch (JSONException e) {
                ShowUtil.showToast(BindPhoneActivity.this, "绑定失败");
                e.printStackTrace();
            }
        }
    };

    /**
     * 点击事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Trimmed on every click, so mergeUser and bindPhone use whatever the field held at
            // the last click, not when the code was requested.
            phoneNumber = phoneEdit.getText().toString().trim();
            switch (v.getId()) {
                //获取图片验证码弹窗
                case R.id.btn_register_captcha:
                    //非空并且有效
                    if (TextUtils.isEmpty(phoneNumber)) {
                        // Accepts only 11 digits starting with 1 whose second digit is 3, 4, 5, 7
                        // or 8: "13812345678" passes, "12812345678" and "1381234567" fail.
                        ShowUtil.showToast(UIUtils.getContext(), "请输入手机号");
                    } else if (!phoneNumber.matches("^1[34578]\\d{9}$")) {
                        ShowUtil.showToast(UIUtils.getContext(), "请输入有效的手机号");
                    } else {
                        showGraphicsCaptchaDialog();
                    }
                    break;

                // Each failed check breaks out of the switch right after its toast, so only a
                // valid number with a non-empty code reaches the length check.
                case R.id.tv_complete_bind:
                    com.umeng.analytics.MobclickAgent.onEvent(BindPhoneActivity.this, "AC010301");
                    String codeVal = codeEdit.getText().toString().trim();

                    //非空并且有效
                    if (TextUtils.isEmpty(phoneNumber)) {
                        ShowUtil.showToast(UIUtils.getContext(), "请输入手机号");
                        break;
                    } else if (!phoneNumber.matches("^1[34578]\\d{9}$")) {
                        ShowUtil.showToast(UIUtils.getContext(), "请输入有效的手机号");
                        break;
                    } else if (TextUtils.isEmpty(codeVal)) {
                        ShowUtil.showToast(BindPhoneActivity.this, "请输入验证码");
                        break;
                    } else if (!(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(codeVal) || !(phoneNumber.matches("^1[34578]\\d{9}$")))) {

                    }
                    // The code must be exactly six characters; "12345" or "1234567" gives the
                    // code_error toast and no request.
                    if (codeVal.length() != 6) {
                        ShowUtil.showToast(UIUtils.getContext(), getString(R.string.code_error));
                    } else {
                        // codePhoneNumber stays null until a captcha passes, so a code typed
                        // without requesting one here is still submitted; otherwise the number
                        // must equal the one the code was requested for, e.g. requested for
                        // 13812345678 but field now 13912345678 gives the mismatch toast.
                        if (codePhoneNumber == null || TextUtils.equals(codePhoneNumber, phoneNumber))
                            bindPhone(codeVal);
                        else
                            Toast.makeText(UIUtils.getContext(), "手机号与验证码不匹配，请填写获取验证码时的手机号，或者重新获取验证码", Toast.LENGTH_LONG).show();


                    }
                    break;
            }
        }
    };

    /**
     * The init calls run in this order because initToolbar needs the support action bar set first
     * and initListener needs the buttons found in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind_phone);
        //设置Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        initToolbar();
        initViews();
        initData();
        initListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) arrow is handled here; every other item goes to the superclass and
        // returns its result.
        if (item.getItemId() == android.R.id.home) {
            // From the shopping flow, choosing exit just closes the screen and keeps the login,
            // unlike the default branch below.
            if (launchIntent != null && TextUtils.equals(launchIntent.getStringExtra("shopping"), "shopping")) {
                new MaterialDialog.Builder(this)
                        .content("手机绑定尚未完成，是否继续完成操作")
                        .positiveText("继续")
                        .negativeText("退出")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                finish();
                            }
                        })
                        .show();
            } else if (launchIntent != null && TextUtils.equals(launchIntent.getStringExtra("verify"), "verify")) {
                // The verify flow closes at once without asking.
                this.finish();
            } else {
                // In the default flow, choosing exit blanks the saved password and session id,
                // clears the current user and session, and requests a fresh session before
                // closing, so leaving unbound ends the login.
                new MaterialDialog.Builder(this)
                        .content("您的手机号尚未完成绑定，是否继续完成操作")
                        .positiveText("继续")
                        .negativeText("退出")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                SharedPreferencesUtils.saveUserPasword(UIUtils.getContext(), "");
                                SharedPreferencesUtils.saveData(UIUtils.getContext(), "sessionId", "");

                                AppConfig.setCurrentUser(null);
                                AppConfig.sessionId = null;
                                new SessionRequest().send();
                                finish();
                            }
                        })
                        .show();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Besides the title, finds the phone hint view and keeps the launch intent; both are set here
     * because launchIntent is needed later by the back handlers.
     */
    @Override
    protected void initToolbar() {
        //设置Toolbar
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        phoneHint = (TextView) findViewById(R.id.hint_phonenumber);
        launchIntent = getIntent();
        // Without an action bar, neither the title nor the hint visibility is changed.
        if (actionBar != null) {
            if (launchIntent != null && TextUtils.equals(launchIntent.getStringExtra("shopping"), "shopping")) {
                actionBar.setTitle(R.string.binding_phone2);
                phoneHint.setVisibility(View.VISIBLE);
            } else if (launchIntent != null && TextUtils.equals(launchIntent.getStringExtra("verify"), "verify")) {
                actionBar.setTitle(R.string.binding_phone3);
                phoneHint.setVisibility(View.GONE);
            } else {
                // The default flow uses the same title as shopping but leaves the hint at its
                // layout visibility.
                actionBar.setTitle(R.string.binding_phone2);
            }
            //显示返回按钮
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initViews() {
        // Must run before any bind succeeds, since the success handler calls setIs_validated on
        // this object.
        currentUser = AppConfig.getCurrentUser();

        //验证码初始化
        verificationCode = VerificationCode.getInstance();

        //加载框初始化
        loadingDialog = DialogUtil.getDialog(this);
    }

    @Override
    protected void initData() {
        //获取验证码按钮
        captchaButton = (Button) findViewById(R.id.btn_register_captcha);
        //提交按钮
        completeBindView = (TextView) findViewById(R.id.tv_complete_bind);
        //验证码输入框
        codeEdit = (EditText) findViewById(R.id.et_code);
        //手机号输入框
        phoneEdit = (EditText) findViewById(R.id.et_phone);

        // Resets the captcha button to its initial label and enabled state, the same state
        // resetCaptchaButton restores when a countdown ends.
        captchaButton.setText(R.string.register_captcha_get);
        captchaButton.setEnabled(true);
    }

    private void initListener() {
        captchaButton.setOnClickListener(clickListener);
        completeBindView.setOnClickListener(clickListener);
    }

    /**
     * Shows the binding conflict dialog; confirming starts mergeUser, cancelling only closes the
     * dialog.
     */
    private void showConflictDialog() {
        // Skipped when the activity is already finishing, because the message can arrive after the
        // user has left.
        if (this.isFinishing()) return;

        View v = LayoutInflater.from(BindPhoneActivity.this).inflate(R.layout.dialog_binding_conflict, null);
        final RoundCornerDialog dialog = new RoundCornerDialog(this, v);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dialog width is the screen width less 60 dp, e.g. 1080 px on a 3x screen gives 1080 -
        // 180 = 900 px.
        params.width = SystemUtils.getScreenWidth() - UIUtils.dip2px(60);
        dialog.getWindow().setAttributes(params);

        TextView titleText = (TextView) v.findViewById(R.id.tv_dialog_content);
        TextView contentText = (TextView) v.findViewById(R.id.tv_dialog_content);
        TextView okText = (TextView) v.findViewById(R.id.tv_dialog_positive);
        TextView cancelText = (TextView) v.findViewById(R.id.tv_dialog_cancel);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mergeUser();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void mergeUser() {
        // Sends the current user's id with the number last read from the input field;
        // mergeListener handles the reply and closes the loading dialog.
        MergeUserRequest mergeUserRequest = new MergeUserRequest(AppConfig.getCurrentUser().getuId(), phoneNumber, mergeListener);

        showLoadingDialog();
        mergeUserRequest.send();
    }

    /**
     * 弹出图形验证码框
     */
    private void showGraphicsCaptchaDialog() {
        // Builds and shows the picture captcha dialog; confirming sends the typed text to
        // checkGraphicsCode, tapping the image loads a new picture.
        View v = getLayoutInflater().inflate(R.layout.dialog_graphics_valid_code, null);

        final ImageView codeImage = (ImageView) v.findViewById(R.id.img_validecode);
        final EditText codeInput = (EditText) v.findViewById(R.id.edit_validcode);
        graphicsTips = (TextView) v.findViewById(R.id.tv_tips);
        //时间戳
        long r = System.currentTimeMillis();
        // The current time goes into the parameter map, so each request URL differs and the image
        // loader cannot serve an older captcha from its memory or disk cache.
        Map<String, String> params = MapUtils.getParamsMap(r);
        String graphicsUrl = "https://app.shop.example/index.php/Common/GetVerify?" + MapUtils.map2HttpGetParams(params,null,null);
        //图形验证码图片显示
        ImageHelper.getImageLoader().displayImage(graphicsUrl, codeImage, imageOptions);
        //初始化弹出框
        graphicsDialog = DialogUtil.getRoundDialog(this, v,
                -1,
                SystemUtils.getScreenWidth() - TypeUtil.dip2px(this, 90),
                Gravity.CENTER, -1);
        // Tapping outside does not close it; only the cancel button or a passed check does.
        graphicsDialog.setCanceledOnTouchOutside(false);
        graphicsDialog.show();
        //取消按钮
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                graphicsDialog.dismiss();
            }
        });
        //提交按钮
        v.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

            // The text must be at least four characters; "abc" shows the empty-input tip and sends
            // nothing.
            @Override
            public void onClick(final View v) {
                //检查验证码是否为空或者少于4位
                if (codeInput.getText() != null
                        && codeInput.getText().toString().length() >= 4) {
                    // The tip is hidden before each check and shown again only if the server
                    // rejects the code.
                    graphicsTips.setVisibility(View.INVISIBLE);
                    // Kept in a field because SendVerifyCodeTask sends it as "verify" with the
                    // code request.
                    graphicsCode = codeInput.getText().toString();
                    //检查图形验证码
                    checkGraphicsCode(graphicsCode);
                } else {
                    //提示框提示用户输入为空
                    graphicsTips.setVisibility(View.VISIBLE);
                    graphicsTips.setText("验证码不可为空");
                }
            }
        });
        //点击刷新验证码
        codeImage.setOnClickListener(new View.OnClickListener() {
            // Rebuilds the URL with a new timestamp so the reloaded image is a fresh captcha and
            // not a cached one.
            @Override
            public void onClick(View v) {
                //时间戳
                long r = System.currentTimeMillis();
                Map<String, String> params = MapUtils.getParamsMap(r);
                String refreshGraphicsUrl = "https://app.shop.example/index.php/Common/GetVerify?" + MapUtils.map2HttpGetParams(params,null,null);
                //图形验证码图片显示
                ImageHelper.getImageLoader().displayImage(refreshGraphicsUrl, codeImage, imageOptions);
            }
        });

    }

    /**
     * 检查图形验证码
     *
     * @param graphicsCode 图形验证码
     */
    private void checkGraphicsCode(String graphicsCode) {
        // The loading dialog opened here is closed at the start of the response handler on every
        // path.
        long r = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(r);
        params.put("verify", graphicsCode);
        showLoadingDialog();

        // A reply with code 0 means the captcha matched; any other code or bad JSON shows the
        // error tip inside the still-open dialog so the user can try again.
        new CustomRequest2(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                com.orhanobut.logger.Logger.i(response);
                dismissLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 0) {
                        //验证码正确
                        ShowUtil.showToast(UIUtils.getContext(), getString(R.string.graphics_valide_success));
                        //关闭对话框
                        if (graphicsDialog != null) {
                            graphicsDialog.dismiss();
                        }
                        //切换背景色
                        captchaButton.setBackgroundResource(R.color.darkgrey);
                        //获取验证码
                        codePhoneNumber = phoneNumber;
                        // The number is stored before the task starts so the bind check can
                        // compare against the number this code was requested for.
                        sendCodeTask = new SendVerifyCodeTask();
                        sendCodeTask.execute();
                        //验证码倒计时
                        captchaTimer = new CaptchaCountDownTimer(90 * 1000, 1 * 1000);
                        // A 90 second countdown in 1 second ticks; the button is disabled here and
                        // enabled again only by resetCaptchaButton in onFinish.
                        captchaTimer.start();
                        captchaButton.setEnabled(false);
                    } else {
                        graphicsTips.setVisibility(View.VISIBLE);
                        graphicsTips.setText(getString(R.string.validcode_error_and_refresh));
                    }
                } catch (JSONException e) {
                    graphicsTips.setVisibility(View.VISIBLE);
                    graphicsTips.setText(getString(R.string.validcode_error_and_refresh));
                    e.printStackTrace();
                }
            }
        }, "https://app.shop.example/index.php/Common/CheckVerify").send();
    }

    //绑定手机请求
    private void bindPhone(String code) {
        // Submits the number and code for the current user; code 0 means bound, 120 means the
        // number conflicts, any other code shows the server's "message" text.
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("mobile", phoneNumber);
        params.put("code", code);
        // Requires a current user in AppConfig; the number is phoneNumber as read at the click
        // that led here.
        params.put("uid", AppConfig.getCurrentUser().getuId());

        new CustomRequest2(params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                com.orhanobut.logger.Logger.i(response);
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.getInt("code") == 0) {
                        ShowUtil.showToast(UIUtils.getContext(), "绑定成功！");
                        // Updates the cached user object in place and requests fresh user info
                        // with the current session before closing the screen.
                        currentUser.setIs_validated("1");
                        phoneBound = true;
                        new UserInfoRequest(AppConfig.sessionId).send();

                        finish();
                    }
                    else if (json.getInt("code") == 120) {
                        // The message is posted to conflictHandler rather than showing the dialog
                        // here, so showConflictDialog runs on the handler's thread.
                        new Thread() {
                            @Override
                            public void run() {
                                Message message = Message.obtain();
                                message.what = 120;
                                conflictHandler.sendMessage(message);
                            }
                        }.start();
                    } else
                        ShowUtil.showToast(UIUtils.getContext(), json.getString("message"));
                } catch (JSONException e) {
                    ShowUtil.showToast(UIUtils.getContext(), "绑定失败");
                    e.printStackTrace();
                }
            }
        }, "https://app.shop.example/index.php/User/BindingMoblie/" + AppConfig.accessTokenId).send();
    }

    /**
     * Returns the "Message" field (capital M) of a JSON reply, or null when the text is not JSON
     * or lacks that field.
     */
    private String parseMessage(String json) {
        String msg = null;
        try {
            JSONObject jsonBody = new
                    JSONObject(json);
            msg = jsonBody.getString("Message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Returns the "Code" field as text, or null when the reply cannot be parsed or has no such
     * key.
     */
    private String parseCode(String json) {
        String code = null;
        try {
            JSONObject jsonBody = new
                    JSONObject(json);
            code = jsonBody.getString("Code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * True when the given text equals the last saved server message; two nulls also count as
     * equal.
     */
    private boolean matchesServerMessage(String message) {

        return TextUtils.equals(message, serverMessage);
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * 获取验证码按钮计时器
     */
    private class CaptchaCountDownTimer extends CountDownTimer {

        /**
         * Whole seconds left at the latest tick, shown on the captcha button.
         */
        private long secondsLeft;

        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, e.g. 89500 ms left shows 89.
            this.secondsLeft = millisUntilFinished / 1000;
            captchaButton.setText(getString(R.string.register_captcha_timer, secondsLeft));
        }

        @Override
        public void onFinish() {
            // When the 90 seconds run out the button gets its label, colour and enabled state back
            // so a new code can be requested.
            resetCaptchaButton();
        }
    }

    /**
     * Order matters: an open loading dialog is closed first, then the shopping and verify flows
     * close directly, then a screen without window focus closes, and only otherwise does the
     * abandon prompt appear.
     */
    @Override
    public void onBackPressed() {
        if (loadingDialog.isShowing())//加载的时候让按返回键失效
        {
            loadingDialog.dismiss();
        } else if (launchIntent != null && TextUtils.equals(launchIntent.getStringExtra("shopping"), "shopping")) {
            // From shopping the back key closes without the prompt that the up arrow shows.
            finish();
        } else if (launchIntent != null && TextUtils.equals(launchIntent.getStringExtra("verify"), "verify")) {
            finish();
        } else if (!hasWindowFocus()) {
            // Without window focus, e.g. while another dialog is over the screen, the activity
            // closes without asking.
            finish();
        } else {
            // Not cancelable, so the user must pick continue or exit; exit clears the stored login
            // the same way as the up arrow's default branch.
            new MaterialDialog.Builder(this)
                    .content("您的手机号尚未完成绑定，是否继续完成操作")
                    .positiveText("继续")
                    .cancelable(false)
                    .negativeText("退出")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            SharedPreferencesUtils.saveUserPasword(UIUtils.getContext(), "");
                            SharedPreferencesUtils.saveData(UIUtils.getContext(), "sessionId", "");

                            AppConfig.setCurrentUser(null);
                            AppConfig.sessionId = null;
                            new SessionRequest().send();
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the instance saved in onSaveInstanceState under the same "vCode" key, replacing
        // the one from getInstance().
        super.onRestoreInstanceState(savedInstanceState);
        //恢复验证码对象
        verificationCode = (VerificationCode) savedInstanceState.getSerializable("vCode");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before calling the superclass; the key must match the one read in
        // onRestoreInstanceState.
        outState.putSerializable("vCode", verificationCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking is paired with StatService.onPause in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled so its ticks stop touching the button after the activity is
        // gone; it is null when no captcha has passed.
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        // Clearing these drops the activity's references to the dialog and code object once it is
        // destroyed.
        loadingDialog = null;
        verificationCode = null;
        super.onDestroy();
    }

    /**
     * 发送验证码异步任务
     */
    private class SendVerifyCodeTask extends AsyncTask<Void, Void, Message> {
        /**
         * Runs on the main thread with the Message built in doRequest and turns it into a toast.
         */
        @Override
        protected void onPostExecute(Message message) {
            handleResult(message);
        }

        protected void handleResult(Message message) {
            super.onPostExecute(message);
            // A null message shows the unknown-error text.
            if (message == null) {
                //如果为Null，提示未知错误
                ShowUtil.showToast(BindPhoneActivity.this, getString(R.string.error_unknown));
            } else {
                // With what == 1000 the toast says the code was sent when the reply has a
                // "Message" field, or shows the server error text when it does not; any other what
                // shows message.obj as it is.
                String message1 = null;
                //请求结果
                switch (message.what) {
                    //定义请求code为1000时，表示成功
                    case 1000:
                        //获取服务器消息
                        serverMessage = parseMessage(message.obj.toString());
                        //获取服务器操作码，本代码中未用到
                        serverCode = parseCode(message.obj.toString());
                        // The parsed message is also kept in serverMessage for
                        // matchesServerMessage.
                        if (serverMessage != null) {
                            message1 = getString(R.string.code_mobile_send);
                        } else {
                            //验证服务器端是否返回错误信息，如果没有显示默认信息
                            message1 = getString(R.string.server_error);
                        }
                        break;
                    // Covers the 2222 time-out message from doRequest and any other code from
                    // ClientUtil.getMsg.
                    default:
                        //其他情况，打印返回消息
                        message1 = message.obj.toString();
                        break;
                }
                //显示提示消息
                if (message1 != null && message1.length() > 0)
                    ShowUtil.showToast(BindPhoneActivity.this, message1.toString());
            }
        }

        /**
         * Runs off the main thread; network I/O here does not block the UI.
         */
        @Override
        protected Message doInBackground(Void... params) {
            return doRequest(params);
        }

        /**
         * Posts the user id, number and passed captcha text to the send-code endpoint and wraps
         * the result in a Message for onPostExecute.
         */
        protected Message doRequest(Void... params) {
            Message msg = null;
            // 定义请求参数参数
            Map<String, String> reqParam = MapUtils.getParamsMap(System.currentTimeMillis());
            // Reads phoneNumber and graphicsCode from the activity when the task runs, so both
            // must be set before execute().
            reqParam.put("uid", AppConfig.getCurrentUser().getuId());
            reqParam.put("mobile", phoneNumber);
            reqParam.put("verify", graphicsCode);
            // A pooled Message is taken first so the failure branch has an object to fill in.
            msg = Message.obtain();
            // On success the reply text is turned into a Message by ClientUtil.getMsg, which
            // replaces the one obtained above.
            ClientUtil clientUtil = new ClientUtil();
            //发送请求
            if (clientUtil.post("https://app.shop.example/index.php/User/SendVerifyCode/" + AppConfig.accessTokenId, reqParam)) {
                //打印请求结果

                com.orhanobut.logger.Logger.d(clientUtil.getResult());
                //定义接收请求结果
                msg = clientUtil.getMsg(BindPhoneActivity.this, clientUtil.getResult());
            } else {
                // A failed post gives what == 2222 with the time-out text, which handleResult
                // shows through its default branch.
                msg.what = 2222;
                msg.obj = getString(R.string.connection_time_out);
            }
            return msg;
        }
    }

    /**
     * 重置获取验证码按钮状态
     */
    private void resetCaptchaButton() {
        // Restores the button's label, its global_btn_bg2 background in place of the dark grey set
        // when the captcha passed, and its enabled state.
        captchaButton.setText(R.string.register_captcha_get);
        captchaButton.setBackgroundResource(R.color.global_btn_bg2);
        captchaButton.setEnabled(true);
    }

}
