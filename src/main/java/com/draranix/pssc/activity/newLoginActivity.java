/*
 * Drives the sign-in screen, by account name and password or through Sina, QQ or WeChat via the
 * UMeng share SDK. A password login runs a LoginRequest behind a cancellable progress dialog.
 * Results arrive as LoginEvent objects on the EventBus, and onEventMainThread stores them in
 * AppConfig and shared preferences before opening MainActivity. A third-party login goes from
 * ThirdPartyClickListener to authListener, which posts the platform user id to the handler;
 * handleMessage then starts ThirdLoginTask, whose server reply is saved and re-posted as a
 * status-2 LoginEvent. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, and it forwards activity results and saved state to UMShareAPI so that auth callbacks
 * arrive.
 */
package com.draranix.pssc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mobstat.StatService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.UMShareAPI;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.base.BaseActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.event.LoginEvent;
import com.draranix.pssc.request.LoginRequest;
import com.draranix.pssc.request.UserInfoRequest;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * Implements Handler.Callback so that handler, built with this as its callback, routes its
 * messages to handleMessage.
 */
public class newLoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Message codes for handler: MSG_THIRD_LOGIN carries the platform name and user id in its data
     * bundle and starts ThirdLoginTask, while the others only show a toast.
     */
    private static final int MSG_USER_FOUND = 1;

    private static final int MSG_THIRD_LOGIN = 2;

    private static final int MSG_AUTH_CANCEL = 3;

    private static final int MSG_AUTH_ERROR = 4;

    private static final int MSG_AUTH_COMPLETE = 5;

    /**
     * If open the MainActivity on finish this activity or not.
     */
    private boolean openMainOnExit;

    private UserInfoRequest userInfoRequest;

    private TextView registerView;

    private EditText usernameEdit;

    private EditText passwordEdit;

    private TextView forgotPasswordView;

    private MaterialDialog loadingDialog;

    private ThirdPartyClickListener thirdPartyClickListener = new ThirdPartyClickListener();

    /**
     * Created during field initialization with this as callback, so it binds to the looper of the
     * thread constructing the activity, which is the main thread.
     */
    private Handler handler = new Handler(this);

    /**
     * 第三方登陆回调监听
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoadingDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            dismissLoadingDialog();
            for (Map.Entry<String, String> entry : data.entrySet()) {
            }
            // WeChat returns the id under unionid and the others under uid; the first branch is
            // taken when the platform name is a prefix of "WEIXIN", as with WEIXIN itself.
            String uid;
            // sina="uid" QQ="uid" WEIXIN="unionid"
            if ("WEIXIN".startsWith(platform.toString())) {
                uid = data.get("unionid");
            } else {
                uid = data.get("uid");
            }
            // The id is stored under authlog_uid even when it is null or empty; only a non-empty
            // id goes on to the server login.
            SharedPreferencesUtils.saveData(newLoginActivity.this, "authlog_uid", uid);
            if (!TextUtils.isEmpty(uid)) {
                sendPlatformLogin(platform.toString(), uid);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissLoadingDialog();
            // Errors are reported to the user through MSG_AUTH_ERROR, while a cancel only closes
            // the dialog.
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoadingDialog();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        EventBus.getDefault().register(this);
        initToolbar();
        initData();
        com.umeng.analytics.MobclickAgent.onEvent(this, "AC01");
        // Recovers an auth result for a recreated activity from the state written in
        // onSaveInstanceState; these callbacks only close the loading dialog and start no login.
        UMShareAPI.get(newLoginActivity.this).fetchAuthResultWithBundle(newLoginActivity.this, savedInstanceState,
                new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.login_title));
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        registerView = (TextView) findViewById(R.id.register_register);
        usernameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        forgotPasswordView = (TextView) findViewById(R.id.login_password_lose);
        findViewById(R.id.login_login).setOnClickListener(this);
        // Prefills both fields from shared preferences; saveUserName in applyLoginJson writes the
        // name after a successful login.
        usernameEdit.setText(SharedPreferencesUtils.getUserName(this));
        passwordEdit.setText(SharedPreferencesUtils.getUserPassword(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        }
        forgotPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        findViewById(R.id.login_sina).setOnClickListener(thirdPartyClickListener);
        findViewById(R.id.login_qq).setOnClickListener(thirdPartyClickListener);
        findViewById(R.id.login_weixin).setOnClickListener(thirdPartyClickListener);
    }

    /**
     * 登陆成功后保存用户信息
     *
     * @param jsonStr return json
     */
    private boolean applyLoginJson(String jsonStr) {
        // Expects a JSON object with User_id, User_name and User_pwd, sets that user as
        // AppConfig's current user, and stores the name and the id under Uid. Malformed JSON or a
        // missing key is caught and returns false, which the caller turns into a server-error
        // toast.
        boolean success;
        try {
            JSONObject jo = new JSONObject(jsonStr);
            User user = new User();
            user.setuId(jo.getString("User_id"));
            user.setUserName(jo.getString("User_name"));
            user.setPassword(jo.getString("User_pwd"));
            AppConfig.setCurrentUser(user);
            SharedPreferencesUtils.saveUserName(this, jo.getString("User_name"));
            SharedPreferencesUtils.saveData(this, "Uid", jo.getString("User_id"));
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Handles the status-1 reply, whose Message field holds the user id; the name and password
     * come from shared preferences, not from the reply. Example: {"Message":"42"} gives user id 42
     * and stores 42 under Uid, while a missing Message key returns false.
     */
    private boolean applyLoginResult(String jsonStr) {
        com.umeng.socialize.utils.Log.d("loginResult---json:"+jsonStr);
        boolean success;
        try {
            JSONObject jo = new JSONObject(jsonStr);
            String uId = jo.getString("Message");
            User user = new User();
            user.setuId(uId);
            user.setUserName(SharedPreferencesUtils.getUserName(this));
            user.setPassword(SharedPreferencesUtils.getUserPassword(this));
            AppConfig.setCurrentUser(user);
            SharedPreferencesUtils.saveData(this, "Uid", jo.getString("Message"));
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 打开找回密码界面
     */
    private void openFindPassword() {
        Intent intent = new Intent();
        // Uses an implicit intent action, so a matching intent filter must exist; without one,
        // startActivity throws ActivityNotFoundException.
        intent.setAction("com.draranix.pssc.activity.FindPasswordActivity");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs this result to deliver the authListener callbacks after a platform's
        // login screen returns.
        UMShareAPI.get(newLoginActivity.this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // Closes any loading dialog before the default back handling finishes the activity.
        dismissLoadingDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_register:
                startActivity(new Intent(this, InputPhoneNumActivity.class));

                break;
            case R.id.login_login:
                com.umeng.analytics.MobclickAgent.onEvent(this, "AC0101");
                // Both inputs are trimmed, so whitespace-only entries count as empty and shake the
                // field with a hint instead of sending a request.
                final String userName = usernameEdit.getText().toString().trim();
                final String password = passwordEdit.getText().toString().trim();
                Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
                if (TextUtils.isEmpty(userName)) {
                    usernameEdit.startAnimation(shakeAnim);
                    ShowUtil.showToast(this, getString(R.string.login_hint));
                } else if (TextUtils.isEmpty(password)) {
                    passwordEdit.startAnimation(shakeAnim);
                    ShowUtil.showToast(this, getString(R.string.login_hint2));
                } else {
                    loadingDialog = new MaterialDialog.Builder(this)
                            .content(R.string.login_loading_hint)
                            .progress(true, 0)
                            .widgetColorRes(R.color.pink_materia)
                            .show();
                    // Created before the key listener so that the listener cancels this exact
                    // request.
                    final LoginRequest loginRequest = new LoginRequest(userName, password, true);
                    // Taps outside the dialog do not close it; only the back key below does.
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                KeyEvent event) {
                            // Back on key release dismisses the dialog and cancels the request;
                            // returning false leaves the key event unconsumed.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
                                    KeyEvent
                                            .ACTION_UP) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    loginRequest.cancel();
                                }
                            }
                            return false;
                        }
                    });
                    loginRequest.execute();
                }
                break;
            case R.id.login_password_lose:
                com.umeng.analytics.MobclickAgent.onEvent(this, "AC0103");
                openFindPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the checkbox state under isPassword and logs an analytics event.
        SharedPreferencesUtils.saveBoolean(this, "isPassword", isChecked);
        com.umeng.analytics.MobclickAgent.onEvent(this, "AC0104");
    }


    /**
     * 第三方登陆
     *
     * @param platName
     * @param userId
     */
    private void sendPlatformLogin(String platName, String userId) {
        com.umeng.socialize.utils.Log.d("test",
                "----login():" + userId);
        // Packs the platform name and id into a message, so ThirdLoginTask is started from
        // handleMessage on the handler's thread.
        Message msg = Message.obtain();
        msg.what = MSG_THIRD_LOGIN;
        msg.obj = platName;
        Bundle bundle = new Bundle();
        bundle.putString("platName", platName);
        bundle.putString("userId", userId);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USER_FOUND:
                ShowUtil.showToast(newLoginActivity.this, getString(R.string.userid_found));
                break;
            case MSG_THIRD_LOGIN:
                Bundle bundle = msg.getData();
                ThirdLoginTask thirdLoginTask = new ThirdLoginTask();
                // The array order matters: requestThirdLogin reads index 0 as open_id and index 1
                // as the platform name.
                thirdLoginTask.execute(new String[]{bundle.getString("userId"),bundle.getString("platName")});
                break;
            case MSG_AUTH_CANCEL:
                ShowUtil.showToast(newLoginActivity.this, getString(R.string.auth_cancel));
                break;
            case MSG_AUTH_ERROR:
                ShowUtil.showToast(newLoginActivity.this, getString(R.string.auth_error));
                break;
            case MSG_AUTH_COMPLETE:
                ShowUtil.showToast(newLoginActivity.this, getString(R.string.auth_complete));
                break;
            default:
                break;
        }
        // Returning false lets Handler's own handleMessage run as well after this callback.
        return false;
    }

    /**
     * EventBus calls this on the main thread for each posted LoginEvent, including the status-2
     * event sent by ThirdLoginTask.
     */
    public void onEventMainThread(LoginEvent event) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        boolean loginSaved;
        // Status 1 carries only a user id for applyLoginResult, and an empty result ends here with
        // no toast; any other status carries the full user JSON for applyLoginJson.
        if (event.getLogStatus() == 1) {
            if (TextUtils.isEmpty(event.getResult())) {
                return;
            }
            loginSaved = applyLoginResult(event.getResult());
        } else {
            loginSaved = applyLoginJson(event.getResult());
        }
        String toast;
        if (loginSaved) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "AC010101");
            toast = getString(R.string.login_success);
            // On success, a user-info request starts with AppConfig.sessionId and mainTab is set
            // to 3. MainActivity then opens by intent action, and this screen finishes.
            userInfoRequest = new UserInfoRequest(AppConfig.sessionId);
            userInfoRequest.execute();
            AppConfig.mainTab = 3;
            Intent intent=new Intent();
            intent.setAction("com.draranix.pssc.activity.MainActivity");
            startActivity(intent);
            finish();
        } else {
            toast = getString(R.string.server_error);
        }
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(UIUtils.getContext(), toast, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        // The toolbar up arrow either opens MainActivity first or just finishes, depending on
        // openMainOnExit; both paths consume the selection.
        if (item.getItemId() == android.R.id.home) {
            if (openMainOnExit) {
                Intent intent=new Intent();
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                this.finish();
            } else {
                this.finish();
            }
            success = true;
        } else {
            success = super.onOptionsItemSelected(item);
        }
        return success;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(newLoginActivity.this).onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean success;
        // When openMainOnExit is set, only the first back press opens MainActivity, not key
        // repeats; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (openMainOnExit) {
                Intent intent=new Intent();
                intent.setAction("com.draranix.pssc.activity.MainActivity");
                startActivity(intent);
                this.finish();
                success = true;
            } else {
                success = super.onKeyDown(keyCode, event);
            }
        } else {
            success = super.onKeyDown(keyCode, event);
        }
        return success;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume and pause to StatService analytics.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering LoginEvents to a
        // destroyed activity; release pairs with the UMShareAPI.get calls made for this activity.
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(newLoginActivity.this).release();
        super.onDestroy();
    }

    /**
     * 异步第三方登陆
     */
    private class ThirdLoginTask extends AsyncTask{

        /**
         * Shows the loading dialog on the main thread before the network call starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread with the String returned by doInBackground, or null if the
            // post failed.
            handleLoginResponse((String)o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the String[] passed to execute, because a single array argument becomes
            // the varargs array itself.
            return requestThirdLogin((String[]) params);
        }

        protected void handleLoginResponse(String response){
            super.onPostExecute(response);
            dismissLoadingDialog();
            //处理登录结果
            com.umeng.socialize.utils.Log.d("onPostExecute---" + response);
            if(response == null){
                ShowUtil.showToast(newLoginActivity.this,getString(R.string.error_unknown));
            }else{
                try {
                    JSONObject resultJson = new JSONObject(response);
                    // Code 0 means the user JSON is under result. It is saved here and then posted
                    // as a status-2 LoginEvent, so onEventMainThread parses it again and opens
                    // MainActivity. Any other code shows the server's message text.
                    if(resultJson.getInt("code") == 0){//登录成功
                        String resultStr = resultJson.getString("result");
                        applyLoginJson(resultStr);
                        EventBus.getDefault().post(new LoginEvent(2,resultStr,true));
                    }else{
                        ShowUtil.showToast(newLoginActivity.this,resultJson.getString("message"));
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing key shows the server-error text with a fixed
                    // error code appended.
                    e.printStackTrace();
                    ShowUtil.showToast(newLoginActivity.this,UIUtils.getString(R.string.server_error)+"错误码：10005");
                }
            }
        }

        protected String requestThirdLogin(String... params){
            // Parameters start from MapUtils' map built with the current time in milliseconds, and
            // then open_id and type_name are added.
            Map<String,String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
            paramsMap.put("open_id", params[0]);
            // type_name follows the lowercase suffix of the platform name: QQ becomes qq and maps
            // to synchro_tencent, SINA to synchro_weibo, and WEIXIN to synchro_weixin. An empty
            // name sends an empty type_name, and any other name sends none.
            if (TextUtils.isEmpty(params[1])) {
                paramsMap.put("type_name", "");
            } else if (params[1].toLowerCase().endsWith("qq")) {
                paramsMap.put("type_name", "synchro_tencent");
            } else if (params[1].toLowerCase().endsWith("sina")) {
                paramsMap.put("type_name", "synchro_weibo");
            } else if (params[1].toLowerCase().endsWith("weixin")) {
                paramsMap.put("type_name", "synchro_weixin");
            }
            ClientUtil clientUtil = new ClientUtil();
            // The access token id from AppConfig is appended to the request path.
            String urlStr = "https://api.shop.example/index.php/User/LoginByThirdUser/" + AppConfig.accessTokenId;
            // A failed post returns null, which handleLoginResponse reports as an unknown error.
            boolean isClient = clientUtil.post(urlStr, paramsMap);
            if(isClient){
                return clientUtil.getResult();
            }else{
                return null;
            }
        }
    }

    /**
     * 第三方登陆监听器
     */
    class ThirdPartyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The dialog is shown before the SDK call, and authListener closes it on every
            // outcome.
            showLoadingDialog();
            switch (v.getId()){
                case R.id.login_sina:
                    com.umeng.analytics.MobclickAgent.onEvent(newLoginActivity.this, "AC0106");
                    UMShareAPI.get(newLoginActivity.this)
                            .getPlatformInfo(newLoginActivity.this, SHARE_MEDIA.SINA, authListener);
                    break;
                case R.id.login_qq:
                    UMShareAPI.get(newLoginActivity.this)
                            .getPlatformInfo(newLoginActivity.this, SHARE_MEDIA.QQ, authListener);
                    break;
                case R.id.login_weixin:
                    com.umeng.analytics.MobclickAgent.onEvent(newLoginActivity.this, "AC0105");
                    UMShareAPI.get(newLoginActivity.this)
                            .getPlatformInfo(newLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    break;
            }
        }
    }
}
