/*
 * Signs the current app user into the chat server, then opens ChatActivity and passes on any
 * product share details it was launched with. Without a current user it starts the login screen
 * instead. The chat username is "wine9_" plus the user id, and the password is the MD5 of that id.
 * If login fails with code 204, the account is created on a background thread and login is tried
 * again. Login and registration share one progress dialog, and cancelling that dialog clears
 * loginPending so that late login callbacks do nothing.
 */
package com.draranix.pssc.huanxin.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.huanxin.helper.HuanxinSdkHelper;
import com.draranix.pssc.util.MD5;

public class ChatLoginActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    /**
     * True from the start of loginChat until the progress dialog is cancelled; login callbacks
     * check it, so a cancelled attempt neither opens the chat nor shows an error.
     */
    private boolean loginPending;
    private int attemptCount = 0;
    private int errorCount = 0;
    private Bundle extras;

    /**
     * Share details taken from the launch extras in onCreate and passed on to ChatActivity
     * unchanged; each stays null when its key is absent.
     */
    private String shareImg;
    private String goodsName;
    private String goodsPrice;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        if (extras != null) {
            shareImg = extras.getString("shareImg");
            goodsName = extras.getString("goods_name");
            goodsPrice = extras.getString("goods_price");
            shareUrl = extras.getString("shareUrl");
        }
        // With no signed-in user there is no id to build chat credentials from, so the user is
        // sent to the login screen and this activity closes.
        if (AppConfig.getCurrentUser() == null) {
            openLoginScreen();
        } else {
            // Example: a user id of 1024 gives the username wine9_1024 and the MD5 of "1024" as
            // password; registerAccount derives the same pair, so the retried login uses identical
            // credentials.
            loginChat("wine9_" + AppConfig.getCurrentUser().getuId(), MD5.GetMD5Code(AppConfig.getCurrentUser().getuId()));
        }
    }

    /**
     * Starts the login screen by its intent action rather than its class, then finishes so that
     * back from login does not return here.
     */
    private void openLoginScreen() {
        Intent intent = new Intent();
        intent.setAction("com.draranix.pssc.activity.newLoginActivity");
        startActivity(intent);
        finish();
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reached only from the login error handler on code 204, so it relies on the non-null current
     * user checked in onCreate; it reuses the cached dialog with a registration message.
     */
    public void registerAccount() {
        final String username = "wine9_" + AppConfig.getCurrentUser().getuId();
        final String password = MD5.GetMD5Code(AppConfig.getCurrentUser().getuId());
        progressDialog = getProgressDialog();
        progressDialog.setMessage(getResources().getString(R.string.system_is_regist));

        progressDialog.show();
        // On success the same credentials are logged in again on the UI thread; any failure ends
        // this screen with a toast.
        createAccountAsync(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginChat(username, password);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        progressDialog.dismiss();
                        Toast.makeText(ChatLoginActivity.this, getResources().getString(R.string.is_contact_customer_failure_seconed) + message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * The blocking server call runs off the UI thread, and the callback is invoked on that worker
     * thread, so callers must switch to the UI thread themselves.
     */
    private void createAccountAsync(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // call method in SDK
                    EMChatManager.getInstance().createAccountOnServer(username, password);

                    if (callback != null) {
                        // callback on success
                        callback.onSuccess();
                    }
                } catch (final EaseMobException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getMessage());
                    }

                }
            }
        }).start();
    }

    /**
     * Created once and cached, so login and registration share one dialog and its cancel listener;
     * touching outside does not cancel it, but the back key can, which clears loginPending.
     */
    private ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loginPending = false;
                }
            });
        }
        return progressDialog;
    }

    public void loginChat(final String username, final String password) {
        loginPending = true;

        progressDialog = getProgressDialog();

        progressDialog.setMessage(getResources().getString(R.string.is_contact_customer));

        // After registration the dialog is already visible, so only its message changes.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(username, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Ignored if the dialog was cancelled meanwhile. If loading conversations throws,
                // the trace is printed and the chat screen is not opened.
                if (loginPending) {
                    HuanxinSdkHelper.getInstance().setUsername(username);
                    HuanxinSdkHelper.getInstance().setPassword(password);
                    try {
                        EMChatManager.getInstance().loadAllConversations();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // 进入聊天页面
                    openChatScreen();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                // Handled on the UI thread because it may dismiss the dialog and show a toast.
                if (loginPending) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // 聊天账号还不存在: 先注册, 注册成功后再登录
                            if (code == 204) {
                                registerAccount();
                                return;
                            }
                            // Any other error code appends the server message to a fixed failure
                            // text and closes this screen.
                            progressDialog.dismiss();
                            Toast.makeText(ChatLoginActivity.this, getResources().getString(R.string.is_contact_customer_failure_seconed) + message, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

                }
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from the login success callback.
     */
    private void openChatScreen() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(ChatLoginActivity.this, ChatActivity.class);
                // 从登录页面切换过去传过来的数据
                if (extras != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shareImg", shareImg);
                    bundle.putString("goods_name", goodsName);
                    bundle.putString("goods_price", goodsPrice);
                    bundle.putString("shareUrl", shareUrl);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                // Finishing takes this screen off the back stack, so back from the chat does not
                // return here.
                finish();
            }
        });
    }
}
