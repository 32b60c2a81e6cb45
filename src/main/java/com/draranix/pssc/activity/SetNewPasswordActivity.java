/*
 * Changes the signed-in user's password. The click handler on completeView checks the old, new and
 * confirm fields in order, copies the accepted values into fields, and starts ModifyPasswordTask.
 * That task posts uid, old and new password on a background thread, and handleResult turns the
 * returned code into a toast, finishing the screen on 1000.
 */
package com.draranix.pssc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;

import java.util.Map;

public class SetNewPasswordActivity extends BaseActivity {
    //各个字段的key
    public static final String KEY_SPHONE = "sPhone";
    public static final String KEY_SCODE = "sCode";
    public static final String KEY_SNAME = "sName";
    /**
     * Used in requestModify as the request parameter names for the old and new password.
     */
    public static final String KEY_OLD_PWD = "oldpwd";
    public static final String KEY_NEW_PWD = "newpwd";
    public static final String KEY_USER = "user";

    public static final String LABEL_TITLE = "设置密码";
    public static final String MSG_PHONE_MISSING = "您还没有填写手机号";

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView completeView;

    private ModifyPasswordTask modifyTask;
    /**
     * Set by the click handler just before the task starts, then read on the background thread in
     * requestModify.
     */
    private String oldPassword = null;
    private String newPassword = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_password);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.reset_newpassword);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Left empty; the views are looked up in initData instead.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        oldPasswordEdit = (EditText) findViewById(R.id.ed_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.ed_set_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.ed_sure_password);
        completeView = (TextView) findViewById(R.id.tv_complete);
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are trimmed, so a value of only spaces counts as empty. Checks
                // run in order: old empty, new empty, new shorter than 6 (for example "abc12",
                // length 5, is rejected), then new equal to confirm.
                String oldP = oldPasswordEdit.getText().toString().trim();
                String newP = newPasswordEdit.getText().toString().trim();
                String confirmP = confirmPasswordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(oldP)) {
                    ShowUtil.showToast(SetNewPasswordActivity.this, getString(R.string.not_password));
                } else if (TextUtils.isEmpty(newP)) {
                    ShowUtil.showToast(SetNewPasswordActivity.this, getString(R.string.input_new_password));
                } else if (6 > newP.length()) {
                    ShowUtil.showToast(SetNewPasswordActivity.this, "为提高账号安全，请使用6位以上的密码");
                } else if (TextUtils.equals(newP, confirmP)) {
                    oldPassword = oldP;
                    // confirmP equals newP at this point, so either could be sent.
                    newPassword = confirmP;
                    // A new task is made for each accepted tap, because an AsyncTask instance can
                    // be executed only once.
                    modifyTask = new ModifyPasswordTask();
                    modifyTask.execute();
                } else {
                    ShowUtil.showToast(SetNewPasswordActivity.this, getString(R.string.passowrd_no_equals));
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * 修改密码异步任务
     */
    private class ModifyPasswordTask extends AsyncTask<Void, Void, Message> {
        @Override
        protected Message doInBackground(Void... params) {
            Message msg = requestModify(params);
            return msg;
        }

        @Override
        protected void onPostExecute(Message message) {
            handleResult(message);
        }

        /**
         * For 1000 the success text is shown and the screen finishes; 2222 always shows the
         * timeout resource, whatever obj holds. For an unlisted code msg stays empty and no toast
         * appears.
         */
        protected void handleResult(Message result) {
            super.onPostExecute(result);
            if (result == null) {
                ShowUtil.showToast(SetNewPasswordActivity.this, getString(R.string.error_unknown));
            } else {
                String msg = "";
                switch (result.what) {
                    case 1000:
                        msg = getString(R.string.update_success);
                        finish();
                        break;
                    case 1100:
                        msg = result.obj.toString();
                        break;
                    case 1111:
                        msg = result.obj.toString();
                        break;
                    case 2222:
                        msg = getString(R.string.connection_time_out);
                        break;
                }
                if (msg != null && msg.length() > 0) {
                    ShowUtil.showToast(SetNewPasswordActivity.this, msg);
                }
            }
        }

        /**
         * 进行修改密码请求
         */
        protected Message requestModify(Void... params) {
            // The time-stamped base map gets the current user's uid plus the old and new password
            // under KEY_OLD_PWD and KEY_NEW_PWD.
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getCurrentUser().getuId());
            map.put(KEY_OLD_PWD, oldPassword);
            map.put(KEY_NEW_PWD, newPassword);
            Message message = Message.obtain();
            // 网络访问
            ClientUtil util = new ClientUtil();
            // A failed post is reported as code 2222; otherwise util.getMsg builds the Message
            // from the reply.
            if (util.post("https://api.shop.example/index.php/User/ModifyPassword/" + AppConfig.accessTokenId, map)) {// 连接成功
                message = util.getMsg(SetNewPasswordActivity.this, util.getResult());
            } else {// 时间超时
                message.what = 2222;
                message.obj = getString(R.string.connection_time_out);
            }
            return message;
        }
    }
}
