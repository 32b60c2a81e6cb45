package com.draranix.pssc.util;

import android.content.Context;

import java.util.Set;

/**
 * 推送设置。本构建不接推送服务：这里只保存推送的开关、别名、标签和推送时段，不向外发送任何东西。
 */
public class JPushUtil {

    private static boolean pushStopped = false;
    private static String alias;
    private static String tags;
    private static Set<Integer> pushDays;
    private static int pushStartHour = 0;
    private static int pushEndHour = 23;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static boolean isPushStopped() {
        return pushStopped;
    }

    public static void stopPush() {
        pushStopped = true;
    }

    public static void resumePush() {
        pushStopped = false;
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
        pushStartHour = startHour;
        pushEndHour = endHour;
    }
}
