/*
 * After init, holds the context and the system NotificationManager, and reset cancels the one
 * new-message notification identified by NOTIFY_ID.
 */
package com.draranix.pssc.huanxin.sdk.model;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 新消息通知
 */
public class HuanxinModel {
    //新消息通知的id
    public static final int NOTIFY_ID = 341;

    protected Context context;
    protected NotificationManager notificationManager;
    /**
     * Set through setNotificationProvider; it may stay null.
     */
    protected NotificationProvider notificationProvider;

    public void init(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setNotificationProvider(NotificationProvider provider) {
        this.notificationProvider = provider;
    }

    //进入聊天界面时清除新消息通知
    public void reset() {
        // Before init there is no manager, so reset does nothing instead of failing.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * 自定义通知内容
     */
    public interface NotificationProvider {
    }
}
