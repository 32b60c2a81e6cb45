/*
 * Sets a new password for a phone number whose verification code arrives as an intent extra. The
 * submit button and the Done key on the new-password field share one listener that checks the
 * inputs. submitReset then checks that both entries match, shows a progress dialog and sends the
 * mobile, code and new password. ResetCallback reaches the activity through a WeakReference,
 * closes the dialog, and on code 0 opens the login screen by action and finishes; otherwise it
 * shows the server's message.
 */
package com.draranix.pssc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

    private String phoneNumber;
    /**
     * From the code extra; submission is refused while it is null or empty.
     */
    private String verifyCode;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView submitButton;
    /**
     * Created only when a request is actually sent, so it stays null if submission stopped at a
     * check; the callback checks for null before dismissing.
     */
    private MaterialDialog progressDialog;

    /**
     * Checks run in order: new password filled, at least six characters, confirm field filled,
     * verification code present; the first failure shows a toast and returns. Matching the two
     * entries is left to submitReset.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String newPassword = newPasswordInput.getText().toString().trim();
            String repeatPassword = confirmPasswordInput.getText().toString().trim();
            switch (view.getId()) {
                case R.id.register_register:
                    MobclickAgent.onEvent(ResetPasswordActivity.this,"AC010301");
                    if (TextUtils.isEmpty(newPassword)) {
                        ShowUtil.showToast(UIUtils.getContext(), "请输入新的密码");
                        return;
                    }
                    // E.g. a five-character entry such as 12345 stops here.
                    if (newPassword.length() < 6) {
                        ShowUtil.showToast(ResetPasswordActivity.this, "为提高账号安全，请使用6位以上的密码");
                        return;
                    }
                    if (TextUtils.isEmpty(repeatPassword)) {
                        ShowUtil.showToast(UIUtils.getContext(), "请输入确认密码");
                        return;
                    }
                    if (TextUtils.isEmpty(verifyCode)) {
                        ShowUtil.showToast(ResetPasswordActivity.this, "请输入验证码");
                        return;
                    }
                    submitReset();
                    break;
            }
        }
    };

    /**
     * initViews must run before bindListeners, which attaches to the submit button found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbar();
        initData();
        initViews();
        bindListeners();
    }

    @Override
    protected void initToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.reset_newpassword);
        }
    }

    /**
     * Reads the phone and code extras passed by the previous screen.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone");
        verifyCode = intent.getStringExtra("code");
    }

    @Override
    protected void initViews() {
        newPasswordInput = (EditText) findViewById(R.id.register_password);
        confirmPasswordInput = (EditText) findViewById(R.id.sure_password);
        submitButton = (TextView) findViewById(R.id.register_register);
        // The Done key hides the soft keyboard and submits through the same checks as the button.
        newPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    submitClickListener.onClick(submitButton);
                    return true;
                }
                return false;
            }
        });
    }

    private void bindListeners() {
        submitButton.setOnClickListener(submitClickListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-reads both fields and builds the request up front, but executes it only when the trimmed
     * entries are equal; on a mismatch only a toast is shown and nothing is sent.
     */
    private void submitReset() {
        String newPassword = newPasswordInput.getText().toString().trim();
        String repeatPassword = confirmPasswordInput.getText().toString().trim();
        CustomRequest2 request = new CustomRequest2(buildParams(newPassword, verifyCode),
                new ResetCallback(this), "https://api.shop.example/index.php/User/ResetPassword/" + AppConfig.accessTokenId);
        if (TextUtils.equals(newPassword, repeatPassword)) {
            progressDialog = DialogUtil.createMaterialProgressDialog(this, "正在提交");
            request.execute();
        } else {
            ShowUtil.showToast(UIUtils.getContext(), "两次密码输入不一致");
        }
    }

    /**
     * Adds mobile, verify and pwd to the timestamped base parameters from MapUtils.
     */
    private Map<String, String> buildParams(String newPassword, String code) {
        Map paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
        paramsMap.put("mobile", phoneNumber);
        paramsMap.put("verify", code);
        paramsMap.put("pwd", newPassword);
        return paramsMap;
    }

    /**
     * Holds the activity weakly; if the reference has been cleared when the reply arrives, the
     * reply is dropped.
     */
    private class ResetCallback implements Response.Listener {

        private WeakReference<ResetPasswordActivity> activityRef;

        public ResetCallback(ResetPasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Object o) {
            handleResponse((String) o);
        }

        public void handleResponse(String response) {
            com.orhanobut.logger.Logger.d(response);
            ResetPasswordActivity currentActivity = activityRef.get();
            if (currentActivity != null) {
                if (currentActivity.progressDialog != null) {
                    currentActivity.progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Code 0 means the reset succeeded: a toast, the login screen opened by action
                    // with a slide transition, then this screen finishes. Any other code shows the
                    // server's message, and bad JSON is only printed.
                    if (json.getInt("code") == 0) {
                        ShowUtil.showToast(UIUtils.getContext(), "已启用新的密码，请重新登录");
                        Intent intent = new  Intent();
                        intent.setAction("com.draranix.pssc.activity.newLoginActivity");
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                        currentActivity.finish();
                    } else {
                        String message = json.getString("message");
                        ShowUtil.showToast(UIUtils.getContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
