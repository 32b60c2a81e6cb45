/*
 * Forwards toasts and log lines to ShowUtil; the one-argument show uses the application context
 * from UIUtils, so it can be called without an Activity.
 */
package com.draranix.pssc.util;

import android.content.Context;

/**
 * 提示与日志，交给ShowUtil
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        ShowUtil.showToast(context, text);
    }

    public static void show(String text) {
        ShowUtil.showToast(UIUtils.getContext(), text);
    }

    public static void log(String text) {
        ShowUtil.showLog(text);
    }
}
