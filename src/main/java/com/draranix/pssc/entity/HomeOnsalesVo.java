/*
 * Carries one top-of-page promotion: its time window as strings, the ids the app needs to open it,
 * its name, a shop count and a current time. All of these go through bare getters and setters with
 * no validation.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

/**
 * 顶部促销活动
 */
public class HomeOnsalesVo implements Serializable{

    private String begintime;
    private String endtime;
    private String promid;//促销活动的id，app跳转到购物车的时候需要
    private String promCode;//促销活动码，app的跳转参数promCode的值
    private String PromName;
    /**
     * Primitive, so an unset count reads 0, not null.
     */
    private int count;//商铺的数量
    /**
     * A long that nothing here relates to begintime or endtime, so any comparison with the window
     * needs the strings parsed by the caller.
     */
    private long currenttime;//当前的时间

    public long getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(long currenttime) {
        this.currenttime = currenttime;
    }

    public String getPromid() {
        return promid;
    }

    public void setPromid(String promid) {
        this.promid = promid;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPromCode() {
        return promCode;
    }

    public void setPromCode(String promCode) {
        this.promCode = promCode;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getPromName() {
        return PromName;
    }

    public void setPromName(String promName) {
        PromName = promName;
    }

}
