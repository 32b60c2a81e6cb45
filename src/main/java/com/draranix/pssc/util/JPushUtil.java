/*
 * Static methods read and write push keys in the same preferences file that SharedPreferencesUtils
 * names, and nothing else happens when they run. The stop flag defaults to off until stopPush is
 * called.
 */
package com.draranix.pssc.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 推送设置。本构建不接推送服务：这里只保存推送的开关、别名、标签和推送时段（开关和时段存在SharedPreferences里，重启后仍在），不向外发送任何东西。
 */
public class JPushUtil {

    /**
     * These three fields live only in memory and are lost when the process restarts.
     */
    private static String alias;
    private static String tags;
    private static Set<Integer> pushDays;

    private static SharedPreferences prefs() {
        return UIUtils.getContext().getSharedPreferences(SharedPreferencesUtils.DATA_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Empty lifecycle hooks; calling them has no effect.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static boolean isPushStopped() {
        // Defaults to false, so push counts as on until stopPush runs.
        return prefs().getBoolean("push_stopped", false);
    }

    public static void stopPush() {
        // apply writes to disk in the background, but the new value can be read at once through
        // the same preferences.
        prefs().edit().putBoolean("push_stopped", true).apply();
    }

    public static void resumePush() {
        prefs().edit().putBoolean("push_stopped", false).apply();
    }

    public static void setAlias(String value) {
        alias = value;
    }

    public static void setTags(String value) {
        tags = value;
    }

    /**
     * @param days      允许推送的星期，null为每天
     * @param startHour 开始时刻
     * @param endHour   结束时刻
     */
    public static void setPushTime(Set<Integer> days, int startHour, int endHour) {
        pushDays = days;
        // The days stay in memory while the hours are saved; null days means every day.
        prefs().edit().putInt("push_start_hour", startHour).putInt("push_end_hour", endHour).apply();
    }
}
