/*
 * Holds one list row whose int type selects a VIEW_TYPE constant and defaults to 0,
 * VIEW_TYPE_HEAD; obj carries any extra payload.
 */
package com.draranix.pssc.domain;

public class CommodityListInfo {


    public static final int VIEW_TYPE_CLASSICAL = 1;
    public static final int VIEW_TYPE_HEAD = 0;
    public static final int VIEW_TYPE_OVERALL = 2;

    public String PromCode;

    public String Picture;
    public Object obj;
    public int type;
    //时间
    public String end_time;

    public String Memo;


}
