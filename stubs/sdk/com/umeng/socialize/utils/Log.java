package com.umeng.socialize.utils;

/**
 * Stand-in for Umeng social's debug log (no registry serves it): writes to android.util.Log.
 */
public class Log {

    public static void d(String msg) {
        android.util.Log.d("umeng", String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
