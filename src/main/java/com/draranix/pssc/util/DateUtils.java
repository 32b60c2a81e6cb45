/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and millisecond timestamps in the default time zone,
 * and splits a remaining duration into days, hours, minutes and seconds. compareDataLeft chains
 * date2Timestamp and formatTime.
 */
package com.draranix.pssc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    public static final String DATE_FORMAT_TYPE1="yyyy-MM-dd HH:mm:ss";

    public static final String DATE_FORMAT_TYPE2="yyyy-MM-dd";

    /** 将字符串日期转换为时间戳 */
    public static long date2Timestamp(String date){
        // A new formatter is built on each call, and the text is read in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_TYPE1);
        long time =0;
        try {
            Date date1 = simpleDateFormat.parse(date);
            time = date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // -1 marks text that could not be parsed.
            time= -1;
        }
        return time;
    }
    /**  将时间戳转换为字符串日期 */
    public static String timestamp2Date(long milSecond,String dateType){
        // format receives the long boxed as a Number and treats it as milliseconds.
        return new SimpleDateFormat(dateType).format(milSecond);
    }


    /**
     * 比较两个时间戳的大小
     *
     * @param agno
     * @param endtime
     * @return
     */
    public static long[] compareDataLeft(long agno, String endtime) {
        long day, hour, minute, second, millisecond;
        long time_end = 0,diff;
        time_end = date2Timestamp(endtime);
        diff = time_end - agno;
        // Returns null when the end is not after agno; this also happens when endtime fails to
        // parse (giving -1) and agno is zero or more.
        if (diff <= 0) return null;
        long[] times = formatTime(diff);
        return times;
    }

    /**
     * 格式化毫秒
     *
     * @param time
     * @return 天 时 分 秒
     */
    public static long[] formatTime(long time) {
        // The unit products are int math, and the largest, 86,400,000, fits in an int. For example
        // 90,061,000 ms gives {1, 1, 1, 1}.
        long day = time / (1000 * 60 * 60 * 24);
        long hour = (time - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (time - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);
        long second = (time - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / (1000);
        long millisecond = time - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60) - second * (1000);
        return new long[]{day, hour, minute, second};
    }
}
