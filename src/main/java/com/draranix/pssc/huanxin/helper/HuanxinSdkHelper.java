/*
 * Abstract base that sets up the Easemob chat SDK once, in the app's main process only, wiring
 * settings, chat options, the chat model and a connection listener. The constructor stores itself
 * as the static instance, so getInstance returns the most recently constructed subclass, or null
 * before any exists. init must succeed before getModel returns a model. It must also run before
 * the username and password getters are used, since they need the context. Subclasses supply
 * createSettings and may override the notification provider and the disconnect hooks.
 */
package com.draranix.pssc.huanxin.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.util.EMLog;
import com.draranix.pssc.huanxin.sdk.config.HuanxinConfig;
import com.draranix.pssc.huanxin.sdk.model.DefaultHuanxinSettings;
import com.draranix.pssc.huanxin.sdk.model.HuanxinModel;
import com.draranix.pssc.huanxin.sdk.model.HuanxinSettings;

import java.util.Iterator;
import java.util.List;

public abstract  class HuanxinSdkHelper {
    private static final String TAG = "HXSDKHelper";
    private static HuanxinSdkHelper instance = null;

    protected HuanxinSettings settings = null;

    /**
     * 连接监听listener
     */
    protected EMConnectionListener connectionListener = null;

    protected String username = null;
    protected String password = null;

    protected Context context = null;
    /**
     * Becomes true only after a full main-process setup. In other processes it stays false, so
     * each call repeats the settings step and returns false again.
     */
    private boolean initialized = false;
    protected HuanxinModel model = null;

    public HuanxinSdkHelper() {
        instance = this;
    }

    /**
     * @param context 传入application context
     */
    public synchronized boolean init(Context context) {
        // Synchronized together with the flag, so once set up, later calls return true without
        // initialising again.
        if (!initialized) {
            this.context = context;
            settings = createSettings();
            if (settings == null) {
                // Used when the subclass supplies no settings.
                settings = new DefaultHuanxinSettings(this.context);
            }
            int pid = android.os.Process.myPid();
            String processAppName = getAppProcessName(pid);
            // This runs before the process check, so settings are initialised in every process.
            settings.init();
            EMLog.d(TAG, "process app name : " + processAppName);

            // 只在app的主进程中初始化环信SDK，其它进程直接返回
            if (processAppName == null ||!processAppName.equalsIgnoreCase(this.context.getPackageName())) {
                EMLog.e(TAG, "enter the service process!");
                return false;
            }

            String APPKEY = HuanxinConfig.getInstance(context).getAppKey();

            // The app key is set before EMChat.init is called.
            EMChat.getInstance().setAppkey(APPKEY);
            EMChat.getInstance().init(context);
            if (settings.isDebugMode()) {
                EMChat.getInstance().setDebugMode(true);
            }

            Log.d(TAG, "initialize EMChat SDK");
            initChatOptions();
            initConnectionListener();
            initialized = true;
            return true;
        }
        return true;
    }

    /**
     * 获取helper的实例
     */
    public static HuanxinSdkHelper getInstance() {
        return instance;
    }

    public HuanxinSettings getSettings() {
        return settings;
    }


    public String getUsername() {
        // Reads SharedPreferences "shared", key "name", defaulting to "zp". It does not read the
        // username field or the settings object.
        return context.getSharedPreferences("shared", context.MODE_PRIVATE)
                .getString("name", "zp");
    }

    public String getPassword() {
        return context.getSharedPreferences("shared", context.MODE_PRIVATE)
                .getString("pwd", null);
    }

    public void setUsername(String username) {
        // The field changes only when settings reports that the save succeeded.
        if (settings.saveUsername(username)) {
            this.username = username;
        }
    }

    public void setPassword(String password) {
        if (settings.savePassword(password)) {
            this.password = password;
        }
    }

    protected void initChatOptions() {
        Log.d(TAG, "init HuanXin Options");

        EMChatOptions options = EMChatManager.getInstance().getChatOptions();

        options.setAcceptInvitationAlways(settings.isAcceptInvitationAlways());

        options.setUseRoster(settings.isUseRoster());

        // 设置是否需要已读回执
        options.setRequireAck(settings.isRequireAck());
        // 设置是否需要已送达回执
        options.setRequireDeliveryAck(settings.isRequireDeliveryAck());

        // The model is created only here, so getModel stays null until init reaches this step in
        // the main process.
        model = createModel();

        model.init(context);
        model.setNotificationProvider(getNotificationProvider());
    }

    protected HuanxinModel createModel() {
        return new HuanxinModel();
    }

    public HuanxinModel getModel() {
        return model;
    }

    /**
     * 退出登录
     *
     * @param callback          callback
     */
    public void logout(final EMCallBack callback) {

        // Local credentials are cleared before the SDK logout, whatever its outcome.
        setPassword(null);
        setUsername(null);

        // The callback may be null. Success, errors and progress are forwarded only when one is given.
        EMChatManager.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    public boolean isLoggedIn() {
        // Checks the settings object, not the SharedPreferences read by getUsername and
        // getPassword.
        return settings.getUsername() != null && settings.getPassword() != null;
    }

    protected abstract HuanxinSettings createSettings();

    protected OnMessageNotifyListener getMessageNotifyListener() {
        return null;
    }

    protected HuanxinModel.NotificationProvider getNotificationProvider() {
        return null;
    }

    /**
     * 设置连接监听
     */
    protected void initConnectionListener() {
        Log.d(TAG, "init listener");
        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                // Error -1023 is routed to onAccountRemoved, -1014 to onAccountConflict, and every
                // other code to onDisconnectError.
                if (error == -1023) {
                    onAccountRemoved();
                } else if (error == -1014) {
                    onAccountConflict();
                } else {
                    onDisconnectError(error);
                }
            }

            @Override
            public void onConnected() {
                onConnectionRestored();
            }
        };

        // Registered once, on the successful init in the main process.
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * 连接断开时的其它错误
     *
     * @param errorCode 错误代码
     */
    protected void onDisconnectError(int errorCode) {
    }

    /**
     * 账户已经在别处登录。
     */
    protected void onAccountConflict() {
    }

    /**
     * 账户被从服务器端删除。
     */
    protected void onAccountRemoved() {
    }

    /**
     * 连接已恢复。
     */
    protected void onConnectionRestored() {
    }

    /**
     * Returns the process name of the given pid, or null if it is not found.
     */
    private String getAppProcessName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Walks every running process of the app, looking for the one with the given pid.
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.context.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    // The process name is looked up as a package. A process whose name is not a
                    // package name makes getApplicationInfo throw. That exception is swallowed, so
                    // the method ends up returning null for such a process.
                    pm.getApplicationLabel(pm.getApplicationInfo(
                                    info.processName,
                                    PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        // Null when no running process has the pid.
        return processName;
    }

}
