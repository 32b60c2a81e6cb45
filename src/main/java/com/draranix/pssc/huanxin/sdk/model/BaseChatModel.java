/*
 * Adds three abstract switches to the SharedPreferences-backed default settings. Subclasses supply
 * them and inherit init and the stored account values.
 */
package com.draranix.pssc.huanxin.sdk.model;

import android.content.Context;

/**
 * 应用的聊天设置: 在默认设置上加上功能开关
 */
public abstract class BaseChatModel extends DefaultHuanxinSettings {

    public BaseChatModel(Context context) {
        super(context);
    }

    //是否开启视频通话功能
    public abstract boolean isVideoCallEnabled();

    //是否开启群组功能
    public abstract boolean isGroupEnabled();

    //应用进程名
    public abstract String getAppProcessName();
}
