/*
 * Finishes phone-number registration: the user passes a graphics code check, which starts a
 * 90-second SMS countdown and requests an SMS code, then submits a password twice plus the SMS
 * code to the register endpoint. The phone number arrives as an intent extra and is reused by the
 * SMS, register and login requests. CaptchaCountDown drives the captcha button's label and enabled
 * state. onDestroy saves its remaining seconds with an elapsedRealtime stamp in shared
 * preferences, and the next successful graphics check resumes that countdown instead of sending a
 * new SMS. Server replies are JSON whose integer code 0 means success.
 */
package com.draranix.pssc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.request.LoginRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.SystemUtils;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.RoundCornerDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared-preference key for the elapsedRealtime moment at which onDestroy saved the countdown;
     * read back in checkGraphicsCode.
     */
    public static final String timerOutKey = "register_timer_out";
    /**
     * Shared-preference key for the whole seconds left on the countdown when it was saved; reads
     * as 0 when nothing was saved.
     */
    public static final String timerKey = "register_timer";
    /**
     * Set from the phonenumber intent extra; sent as mobile for the SMS code and as username for
     * registration, and passed back when navigating up.
     */
    private String phoneNumber;
    private TextView submitButton;
    private EditText captchaInput;
    private TextView phoneNumberView;
    /**
     * Created on each successful graphics check and null until then, so onDestroy checks it before
     * saving or cancelling.
     */
    private CaptchaCountDown captchaTimer;
    /**
     * Created in initData; onBackPressed closes it while it is showing instead of leaving the
     * screen.
     */
    private Dialog progressDialog = null;
    private Button captchaButton;
    private EditText passwordInput;
    private EditText surePasswordInput;
    private EditText extraInput;
    private TextView hintPhoneView;
    private String inputType;
    /**
     * Graphics code dialog, kept in a field so the check's success path can dismiss it.
     */
    private RoundCornerDialog grapDiag;

    /**
     * Options for the graphics code image: a loading placeholder while loading or for an empty
     * URI, a refresh icon on failure, exact scaling, a 500 ms fade-in, and caching in memory and
     * on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.loading).showImageForEmptyUri(R.mipmap.loading).showImageOnFail(R.mipmap.ic_refresh).imageScaleType(ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500)).cacheInMemory(true).cacheOnDisk(true).build();
    private TextView tipsView;
    /**
     * Last graphics code the user confirmed with at least four characters.
     */
    private String verify;

    /**
     * Order matters: initData must fill inputType before initViews reads it, and initViews must
     * find the buttons before bindListeners attaches to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar();
        initData();
        initViews();
        bindListeners();
        com.umeng.analytics.MobclickAgent.onEvent(this,"AC0102");
    }

    /**
     * Titles the action bar with the set-password string and shows the up arrow, which
     * onOptionsItemSelected handles.
     */
    @Override
    protected void initToolbar() {
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.set_password));
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Reads the phone number and the inpuType extra; both stay null when the extras are absent.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra("phonenumber");
            inputType = intent.getStringExtra("inpuType");
        }

        progressDialog = DialogUtil.getDialog(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");

    }

    @Override
    protected void initViews() {
        // From Lollipop on, the separate toolbar shadow view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        hintPhoneView = (TextView) findViewById(R.id.hint_phonenumber);
        phoneNumberView = (TextView) findViewById(R.id.phone_number);
        passwordInput = (EditText) findViewById(R.id.register_password);
        surePasswordInput = (EditText) findViewById(R.id.sure_password);
        captchaInput = (EditText) findViewById(R.id.et_register_captcha);
        submitButton = (TextView) findViewById(R.id.register_register);
        captchaButton = (Button) findViewById(R.id.btn_register_captcha);
        if (null != inputType && TextUtils.equals(inputType, "inpuType")) {

        }
    }

    /**
     * Builds and shows the graphics code dialog. The image is loaded from the verify endpoint with
     * query parameters built from the current time, and tapping the image reloads it with
     * parameters built from a new time. Confirm requires at least four characters and then calls
     * checkGraphicsCode, while cancel just dismisses. The dialog is sized to the screen width
     * minus 90 dp and cannot be closed by touching outside it.
     */
    private void showGraphicsCodeDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_graphics_valid_code, null);
        final ImageView imgview = (ImageView) contentView.findViewById(R.id.img_validecode);
        final EditText validCodeEt = (EditText) contentView.findViewById(R.id.edit_validcode);
        tipsView = (TextView) contentView.findViewById(R.id.tv_tips);
        long timestampMillis = System.currentTimeMillis();
        Map<String, String> paramsMap = MapUtils.getParamsMap(timestampMillis);
        String httpParams = MapUtils.map2HttpGetParams(paramsMap, null, null);
        String url = "https://api.shop.example/index.php/Common/GetVerify?" + httpParams;
        Log.d("test", "---url" + url);
        ImageHelper.getImageLoader().displayImage(url, imgview, options);
        grapDiag = DialogUtil.getRoundDialog(this, contentView, -1,
                SystemUtils.getScreenWidth() - TypeUtil.dip2px(this, 90), Gravity.CENTER, -1);
        grapDiag.setCanceledOnTouchOutside(false);
        grapDiag.show();
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grapDiag.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code shorter than four characters, e.g. three, only shows the inline tip and
                // sends nothing.
                if (validCodeEt.getText()==null||validCodeEt.getText().toString().length()<4){
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("验证码不可为空");
                }else{
                    tipsView.setVisibility(View.INVISIBLE);
                    verify = validCodeEt.getText().toString();
                    checkGraphicsCode(verify);
                }
            }
        });
        imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://api.shop.example/index.php/Common/GetVerify?" + MapUtils.map2HttpGetParams(MapUtils.getParamsMap(System.currentTimeMillis()), null, null);
                ImageHelper.getImageLoader().displayImage(url, imgview, options);
            }
        });
    }

    /**
     * Posts the entered code with the timestamped base parameters to the check endpoint, showing
     * the loading dialog until a response arrives. On code 0 the graphics dialog closes and the
     * SMS countdown starts or resumes. Any other code, or an unparsable reply, shows the refresh
     * hint in the dialog's tips view and leaves the dialog open for another try.
     */
    private void checkGraphicsCode(String verify) {
        Map  paramsMap  =  MapUtils.getParamsMap(System.currentTimeMillis());
        paramsMap.put("verify",verify);
        String url = "https://api.shop.example/index.php/Common/CheckVerify";
        showLoadingDialog();
        new  CustomRequest2(paramsMap, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }
            public void handleResponse(String response) {
                com.orhanobut.logger.Logger.i(response);
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code==0){//success
                        ShowUtil.showToast(UIUtils.getContext(), getString(R.string.graphics_valide_success));
                        if (grapDiag != null) {
                            grapDiag.dismiss();
                        }
                        // resume a countdown left over from an earlier visit, or start a new one and send the SMS
                        SharedPreferences prefs = getSharedPreferences("com.draranix.pssc", Context.MODE_PRIVATE);
                        long remainingSec = prefs.getLong(timerKey, 0);
                        long timerOutTime = prefs.getLong(timerOutKey, 0);
                        // Whole seconds since onDestroy saved the countdown; integer division
                        // drops the fraction, e.g. 25 900 ms becomes 25.
                        long dt = SystemClock.elapsedRealtime() - timerOutTime;
                        long elapsedSec = dt / 1000;
                        // If the saved countdown has run out, a fresh 90-second one starts and a
                        // new SMS is sent; with nothing saved both values read 0, so this branch
                        // is taken. E.g. 60 s saved and 25 s elapsed goes to the else branch and
                        // resumes at 35 000 ms without sending another SMS.
                        if (elapsedSec >= remainingSec) {
                            captchaTimer = new CaptchaCountDown(90000L, 1000);
                            captchaTimer.start();
                            // The button stays disabled until CaptchaCountDown.onFinish enables it
                            // again.
                            captchaButton.setEnabled(false);
                            sendSmsCode(phoneNumber);
                        } else {
                            captchaTimer = new CaptchaCountDown((remainingSec - elapsedSec) * 1000, 1000);
                            captchaTimer.start();
                            captchaButton.setEnabled(false);
                        }
                        phoneNumberView.setText(StringUtil.cutMiddleStr(phoneNumber, 9));
                    }else{
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setText(getString(R.string.validcode_error_and_refresh));
                    }
                } catch (JSONException e) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(getString(R.string.validcode_error_and_refresh));
                    e.printStackTrace();
                }


            }
        },url).execute();
    }

    /**
     * Both buttons route to onClick, which switches on the view id.
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
    }

    /**
     * While the loading dialog is visible, back only closes it; the next back press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Nulls the dialog, then saves the countdown only when more than one second is left. E.g. 42 s
     * left stores 42 together with the current elapsedRealtime. The timer is cancelled afterwards
     * so it stops ticking.
     */
    @Override
    protected void onDestroy() {
        progressDialog = null;
        // keep the remaining countdown so it can be resumed later
        if (captchaTimer != null && captchaTimer.remainingSeconds > 1) {
            SharedPreferences prefs = getSharedPreferences("com.draranix.pssc", Context.MODE_PRIVATE);
            prefs.edit().putLong(timerKey, captchaTimer.remainingSeconds)
                    .putLong(timerOutKey, SystemClock.elapsedRealtime()).apply();
        }
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Register runs its checks in order: both password fields filled and equal, SMS code filled
     * (the field shakes otherwise), then a password of at least six characters. The first failure
     * shows a toast and returns. The captcha button opens the graphics code dialog rather than
     * sending an SMS directly.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_register:
                com.umeng.analytics.MobclickAgent.onEvent(this,"AC010201");
                String password = passwordInput.getText().toString().trim();
                String surePassword = surePasswordInput.getText().toString().trim();
                if (!TextUtils.isEmpty(surePassword) && !TextUtils.isEmpty(password)) {
                    if (!surePassword.equals(password)) {
                        ShowUtil.showToast(this, getString(R.string.register_hint2));
                        return;
                    }
                } else {
                    ShowUtil.showToast(this, getString(R.string.register_hint2));
                    return;
                }

                String captcha = captchaInput.getText().toString().trim();
                if (TextUtils.isEmpty(captcha)) {
                    ShowUtil.showToast(this, "请填写完整的验证码");
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    captchaInput.startAnimation(shake);
                    return;
                }
                // E.g. a five-character password passes the equality check but is rejected here.
                if (password.length()<6){
                    ShowUtil.showToast(this,"为提高账号安全，密码位6-20位，请重新输入");
                    return;
                }

                // Username is the phone number from the intent and code is the SMS code; the
                // endpoint path ends with AppConfig.accessTokenId.
                Map paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
                paramsMap.put("username",phoneNumber);
                paramsMap.put("password",password);
                paramsMap.put("code",captcha);
                new CustomRequest2(paramsMap,new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);
                    }
                    public void handleResponse(String response) {
                        com.orhanobut.logger.Logger.i(response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // On success a LoginRequest with the same credentials is fired, then
                            // the login screen is opened by action and this one finishes. Failures
                            // show the server's message, and bad JSON is only printed.
                            if(code==0){
                                // 手动登录
                                new LoginRequest(phoneNumber, password,true).execute();
                                ShowUtil.showToast(UIUtils.getContext(), "注册成功");
                                Intent intent = new  Intent();
                                intent.setAction("com.draranix.pssc.activity.newLoginActivity");
                                startActivity(intent);
                                finish();
                            }else {
                                String message = jsonObject.getString("message");
                                ShowUtil.showToast(UIUtils.getContext(), message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },"https://api.shop.example/index.php/User/register/"+ AppConfig.accessTokenId).execute();

                break;
            case R.id.btn_register_captcha:
                // 获取图形验证码
                showGraphicsCodeDialog();
                break;
        }
    }

    /**
     * Requests an SMS code for the given number. On code 0 only the result's Message is logged.
     * Otherwise the server message is shown and the countdown is cancelled and onFinish is called
     * by hand, because CountDownTimer.cancel does not call onFinish; this resets the button label
     * and enables the button again.
     */
    private void sendSmsCode(String phoneNumber) {
        String url = "https://api.shop.example/index.php/User/SendVerifyCode/" + AppConfig.accessTokenId;
        Map paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
        paramsMap.put("mobile", phoneNumber);
        new com.draranix.pssc.request.CustomRequest2(paramsMap, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }
            public void handleResponse(String response) {
                com.orhanobut.logger.Logger.i(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) { // service return ok
                        JSONObject jsonObj = jsonObject.getJSONObject("result");
                        String result = jsonObj.getString("Message");
                        com.orhanobut.logger.Logger.d(result);
                    } else {
                        String message = jsonObject.getString("message");
                        ShowUtil.showToast(UIUtils.getContext(), message);
                        captchaTimer.cancel();
                        captchaTimer.onFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },url).execute();
    }

    /**
     * Up goes to InputPhoneNumActivity with the regist flag and the current number as extras, then
     * finishes this screen; other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // go back to InputPhoneNumActivity
            Intent inputPhoneIntent = new Intent(this, InputPhoneNumActivity.class);
            inputPhoneIntent.putExtra("regist","regist");
            inputPhoneIntent.putExtra("phoneNum",phoneNumber);
            startActivity(inputPhoneIntent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Countdown for the captcha button: each tick writes the whole seconds left into the button
     * label, and finishing restores the get-code label and enables the button. remainingSeconds is
     * the value onDestroy saves.
     */
    private class CaptchaCountDown extends CountDownTimer {
        private long remainingSeconds;

        public CaptchaCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division, e.g. 89 400 ms left gives 89.
            remainingSeconds = millisUntilFinished / 1000;
            captchaButton.setText(getString(R.string.register_captcha_timer, remainingSeconds));
        }

        @Override
        public void onFinish() {
            // Zeroed so onDestroy, which needs more than 1, does not save a finished countdown.
            remainingSeconds = 0;
            captchaButton.setText(R.string.register_captcha_get);
            captchaButton.setEnabled(true);
        }
    }

}
