/*
 * Collects a phone number, checks it against an 11-digit pattern, and sends the user on to
 * registration. If the regist extra equals "regist", it opens RegisterActivity at once. Otherwise
 * it asks the server whether the number is already registered. Depending on the reply's code, it
 * either shows a dialog leading to newLoginActivity or opens RegisterActivity with an extra
 * inpuType key. A background thread posts message 0 to the handler, so the login dialog is built
 * in handleMessage. The toolbar's up button and the back key both open newLoginActivity and finish
 * this activity.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 输入手机号的页面 <br>
 */
public class InputPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private TextView registerButton;    // 注册按钮
    private EditText phoneEdit; //　手机号
    private MaterialDialog progressDialog;   // 提示框
    /**
     * Holds the regist extra read in initData; only the exact value "regist" skips the server
     * check in onClick.
     */
    private String registFlag;  // 注册标签
    /**
     * Set from the trimmed field text on each valid click; the response callback reads this field,
     * not its own number argument, when it builds the RegisterActivity extras.
     */
    private String phoneNum;    // 电话号码
    /**
     * Phone number extra from the starting intent, copied into phoneEdit once in initData; it
     * stays null when the extra is absent.
     */
    private String phoneNumFromIntent;

    /* 号码已注册时弹出提示框，可跳转到登录页面的handler */
    private Handler handler = new Handler() {
        // Message what 0 is the only case handled; the thread in checkRegistered sends it when the
        // reply's code is 0. The handler is created along with the activity, on the main thread,
        // so the dialog is shown there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                new MaterialDialog.Builder(InputPhoneNumActivity.this)
                        .content("当前号码已注册，您可以直接登录")
                        .positiveText("直接登录")
                        .negativeText("取消")
                        .callback(new MaterialDialog.ButtonCallback() {
                            // onPositive opens the login page without finishing this activity.
                            // onNegative only dismisses the dialog.
                            @Override
                            public void onPositive(MaterialDialog di) {
                                super.onPositive(di);
                                Intent intent = new Intent(InputPhoneNumActivity.this, newLoginActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onNegative(MaterialDialog di) {
                                super.onNegative(di);
                                di.dismiss();
                            }
                        }).build().show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone_num);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The action bar is set just above, so initToolbar finds it and sets the title and up
        // arrow; a null bar is skipped.
        initToolbar();
        initViews();
        // initData must run before bindClickListeners, since that is where registerButton is
        // looked up; reversing them would call setOnClickListener on null.
        initData();
        bindClickListeners();
    }

    @Override
    protected void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.phone_regist));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

        // On Lollipop (API 21) and later the toolbar_shadow view is hidden; earlier versions keep
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }

        phoneEdit = (EditText) findViewById(R.id.register_username);
        registerButton = (TextView) findViewById(R.id.register_register);

        // 对registFlag变量进行初始化
        Intent intent = getIntent();
        if (intent != null) {
            registFlag = intent.getStringExtra("regist");
            phoneNumFromIntent = intent.getStringExtra("phoneNum");
        }
        // Pre-fills the field from the phoneNum extra so the user need not retype it.
        phoneEdit.setText(phoneNumFromIntent);


    }

    private void bindClickListeners() {
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_register:

                // isPhoneValid reads the field itself; the trimmed text is stored only after it
                // passes, so phoneNum keeps its previous value when validation fails.
                if (isPhoneValid()) {
                    phoneNum = phoneEdit.getText().toString().trim();

                    /* 判断是从哪种形式进来的 */
                    if (registFlag != null && TextUtils.equals(registFlag, "regist")) {
                        // Registration flow: no server call; the number goes to RegisterActivity
                        // under the key phonenumber.
                        Intent intent = new Intent(this, RegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("phonenumber", phoneNum);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // The progress dialog stays up until the response callback cancels it in
                        // one of its branches.
                        progressDialog = DialogUtil.createMaterialProgressDialog(InputPhoneNumActivity.this, "正在提交---");
                        progressDialog.show();
                        /* 判断输入的数据是否为已注册的用户 */
                        checkRegistered(phoneNum);
                    }

                } else {
                    // Invalid input shakes the field and shows a toast; nothing is sent.
                    Animation shake = AnimationUtils.loadAnimation(InputPhoneNumActivity.this, R.anim.shake);
                    phoneEdit.startAnimation(shake);
                    ShowUtil.showToast(this, "请输入正确的手机号码");
                }
                break;
        }
    }

    /**
     * 函数功能描述: 判断输入的手机号码的对错 <br>
     */
    private boolean isPhoneValid() {

        // Trims before matching, so surrounding spaces do not make a number fail.
        String number = phoneEdit.getText().toString().trim();
        // 正则表达式
        String regex = "^1[34578]\\d{9}$";
        // The pattern asks for exactly 11 digits, the first 1 and the second one of 3, 4, 5, 7 or
        // 8: 13812345678 passes, 12812345678 fails at the second digit, and the 10-digit
        // 1381234567 fails on length. The isEmpty test keeps empty input false.
        if (!TextUtils.isEmpty(number) && number.matches(regex)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 函数功能描述: 判断用户是否已注册 <br>
     */
    private void checkRegistered(final String number) {

        // The access token id from AppConfig is appended to the path, and the number goes into the
        // params map under name, next to what MapUtils builds from the current time in
        // milliseconds.
        String url = "https://app.shop.example/index.php/User/isRegister/" + AppConfig.accessTokenId;
        Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
        paramsMap.put("name", number);

        CustomRequest2 request = new CustomRequest2(paramsMap, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The listener is raw, so the response arrives as Object and is cast to String
                // before parsing.
                handleResponse((String) response);
            }

            public void handleResponse(String result) {
                Logger.i(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int checkResult = jsonObject.getInt("code");
                    // A code of 0 means the number is already registered, and every other code is
                    // taken as not registered. If the body is not JSON or lacks code, neither
                    // branch runs, and the catch block cancels the progress dialog and shows a
                    // toast instead.
                    if (checkResult == 0) {
                        /// 如果等于０，则表示已经注册，弹出提示框
                        progressDialog.cancel();

                        // The registered branch cancels the dialog and hands off to the handler
                        // through a short-lived thread instead of building the dialog here.
                        new Thread() {
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }

                        }.start();
                    } else {
                        // 否则表示没有注册，跳转到注册页面
                        progressDialog.cancel();
                        Intent intent = new Intent(InputPhoneNumActivity.this, RegisterActivity.class);
                        Bundle bundle = new Bundle(); // 创建Bundle对象
                        bundle.putString("phonenumber", phoneNum);
                        // The extra inpuType key is what sets this path's extras apart from the
                        // direct registration path, which passes only phonenumber.
                        bundle.putString("inpuType", "inpuType");

                        intent.putExtras(bundle); // Bundle附加到Intent对象上
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // Covers both an unparseable body and a missing code key, since JSONObject
                    // throws JSONException for each.
                    e.printStackTrace();
                    progressDialog.cancel();
                    ShowUtil.showToast(InputPhoneNumActivity.this, "提交失败，请重试");
                }

            }
        }, url);

        // The request is sent and this method returns at once; all UI changes happen in the
        // listener.
        request.execute();
    }

    /**
     * The up arrow opens newLoginActivity and finishes this activity instead of returning to
     * whatever started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, newLoginActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After the default back handling, newLoginActivity is started so back leads to the login
     * page, matching the up button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, newLoginActivity.class));
        finish();
    }


}
