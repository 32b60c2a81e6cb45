/*
 * Turns the time left between two millisecond instants into a short label, picking the largest
 * unit that fits after truncating division.
 */
package com.draranix.pssc.util;

/**
 * 获取时间段内剩余时间
 */
public class CommonDateUtil {


    /**
     * 两个时间段剩余天数
     *
     * @param agno
     * @param endtime
     * @return
     */
    public static String getTimeLeft(long agno, long endtime) {
        long day, hour, minute, second, millisecond;
        long diff;
        diff = endtime - agno;
        // A gap of zero or less comes back as its raw number text, so -5000 gives "-5000".
        if (diff <= 0) {
            return diff + "";
        }
        millisecond = diff;
        second = millisecond / 1000;
        minute = second / 60;
        hour = minute / 60;

        if (minute < 30) {
            return "即将结束";
        }
        if (minute < 60) {
            return minute + "分钟";
        }
        // Divisions truncate: 90 minutes gives "1小时", and 71 hours gives "2天".
        if (hour < 24) {
            return hour + "小时";
        }
        day = hour / 24;
        return day + "天";
    }
}
