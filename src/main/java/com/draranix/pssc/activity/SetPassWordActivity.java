/*
 * Lets the current user set a password. The completeView click handler checks that the password is
 * non-empty, at least 6 characters and equal to the confirmation, then starts SetPasswordTask. The
 * task posts uid and pwd in the background, and handleResult shows a toast for the returned code.
 * On 1000 it also sets the held User's Is_SetPassword flag to "1" and finishes the screen.
 */
package com.draranix.pssc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

public class SetPassWordActivity extends BaseActivity {
    private EditText passwordEdit, confirmEdit;
    private TextView completeView;

    private String password, confirmPassword;
    /**
     * Taken from AppConfig.getCurrentUser in initViews; handleResult sets the password flag on
     * this reference after a successful reply.
     */
    private User user;

    private SetPasswordTask setTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass_word);
        initToolbar();
        initViews();
        initData();
    }

    @Override
    protected void initToolbar() {
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.set_password);
        }
    }

    @Override
    protected void initViews() {
        user = AppConfig.getCurrentUser();
    }

    @Override
    protected void initData() {
        passwordEdit = (EditText) findViewById(R.id.register_password);
        confirmEdit = (EditText) findViewById(R.id.sure_password);
        completeView = (TextView) findViewById(R.id.tv_complete);
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed and kept in fields, because requestSetPassword reads
                // password later on the background thread.
                password = passwordEdit.getText().toString().trim();
                confirmPassword = confirmEdit.getText().toString().trim();
                // These checks show their toasts through the context from UIUtils.getContext
                // rather than the activity.
                if (TextUtils.isEmpty(password)) {
                    ShowUtil.showToast(UIUtils.getContext(), "密码不能为空，请重新输入");
                } else if (password.length() < 6) {
                    ShowUtil.showToast(UIUtils.getContext(), "为提高账号安全，密码位6-20位，请重新输入");
                } else if (TextUtils.equals(password, confirmPassword)) {
                    // 两次密码相同
                    setTask = new SetPasswordTask();
                    // A fresh task is created for each accepted tap, since one AsyncTask instance
                    // can run only once.
                    setTask.execute();
                } else {
                    ShowUtil.showToast(UIUtils.getContext(), getString(R.string.passowrd_no_equals));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_set_pass_word, menu);
        return true;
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

    public class SetPasswordTask extends AsyncTask<Void, Void, Message> {
        @Override
        protected Message doInBackground(Void... params) {
            Message msg = requestSetPassword(params);
            return msg;
        }

        @Override
        protected void onPostExecute(Message message) {
            handleResult(message);
        }

        /**
         * For 1000 the success text is shown, the user's flag is set and the screen finishes; 2222
         * shows the timeout resource. For an unlisted code msg stays empty and no toast appears.
         */
        protected void handleResult(Message result) {
            super.onPostExecute(result);
            if (result == null) {
                ShowUtil.showToast(SetPassWordActivity.this, getString(R.string.error_unknown));
            } else {
                String msg = "";
                switch (result.what) {
                    case 1000:
                        msg = getString(R.string.set_success);
                        // The flag is set before finish() so whatever reads this User next sees
                        // that the password is set.
                        user.setIs_SetPassword("1");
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
                    ShowUtil.showToast(SetPassWordActivity.this, msg);
                }
            }
        }

        /**
         * 设置密码网络请求
         */
        protected Message requestSetPassword(Void... params) {
            // Only uid and the first password field are sent; the confirmation is used only for
            // the equality check.
            Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
            map.put("uid", AppConfig.getCurrentUser().getuId());
            map.put("pwd", password);
            Message message = Message.obtain();
            ClientUtil util = new ClientUtil();
            // When post fails the code becomes 2222; otherwise util.getMsg builds the Message from
            // the reply text.
            if (util.post("https://api.shop.example/index.php/User/SetPassword/" + AppConfig.accessTokenId, map)) {
                message = util.getMsg(UIUtils.getContext(), util.getResult());
            } else {
                message.what = 2222;
                message.obj = getString(R.string.connection_time_out);
            }
            return message;
        }
    }

}
