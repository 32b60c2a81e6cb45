/*
 * Holds one start-page advertisement: its code, link, name, jump type and promotion ids, each
 * stored and returned unchanged through a getter and setter.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

public class StartPageAdsVo implements Serializable {
    private String Ad_code;
    private String Ad_link;
    private String Ad_name;
    /**
     * An int, so an ad whose type is never set reads 0, the no-jump case listed here, and any
     * other number is stored without a check.
     */
    private int Ad_type;//0不需跳转，1跳转到商品，2跳转到专题(不再使用专题) 3活动,需要转化跳转到专卖
    private String promid;//促销活动的id
    private String promcode;//促销活动的promCode

    public String getPromid() {
        return promid;
    }

    public void setPromid(String promid) {
        this.promid = promid;
    }

    public String getPromcode() {
        return promcode;
    }

    public void setPromcode(String promcode) {
        this.promcode = promcode;
    }

    public String getAd_code() {
        return Ad_code;
    }

    public void setAd_code(String ad_code) {
        Ad_code = ad_code;
    }

    public String getAd_link() {
        return Ad_link;
    }

    public void setAd_link(String ad_link) {
        Ad_link = ad_link;
    }

    public String getAd_name() {
        return Ad_name;
    }

    public void setAd_name(String ad_name) {
        Ad_name = ad_name;
    }

    public int getAd_type() {
        return Ad_type;
    }

    public void setAd_type(int ad_type) {
        Ad_type = ad_type;
    }

}
