/*
 * Holds one gift-exchange activity as strings: its times, count, active flag, pictures, promotion
 * id, name and code, a memo and a cacheTime. Getters and setters pass values through unchanged,
 * and toString prints every field quoted, in declaration order except that PromCode and Memo come
 * after PromName.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

/**
 * 礼品兑换及活动内容
 */
public class ExchangeGiftActivityVo implements Serializable {



    private String begin_time;
    private String count;
    private String end_time;
    /**
     * A string here, unlike the boolean of the same name in CouponVo, so checks on it compare
     * text.
     */
    private String IsActive;
    private String LinkPicture;
    private String Picture;
    private String PromId;
    private String PromName;

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getLinkPicture() {
        return LinkPicture;
    }

    public void setLinkPicture(String linkPicture) {
        LinkPicture = linkPicture;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getPromId() {
        return PromId;
    }

    public void setPromId(String promId) {
        PromId = promId;
    }

    public String getPromName() {
        return PromName;
    }

    public void setPromName(String promName) {
        PromName = promName;
    }

    public String getPromCode() {
        return PromCode;
    }

    public void setPromCode(String promCode) {
        PromCode = promCode;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    /**
     * Declared after the accessors that use them; Java fields are visible throughout the class, so
     * their position does not matter.
     */
    private String PromCode;
    private String Memo;

    /**
     * An extra text field beside the activity data; nothing in this class parses or compares it.
     */
    private String cacheTime;

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so unset fields appear as 'null', for example
        // Memo='null'.
        return "ExchangeGiftActivityVo{" +
                "begin_time='" + begin_time + '\'' +
                ", count='" + count + '\'' +
                ", end_time='" + end_time + '\'' +
                ", IsActive='" + IsActive + '\'' +
                ", LinkPicture='" + LinkPicture + '\'' +
                ", Picture='" + Picture + '\'' +
                ", PromId='" + PromId + '\'' +
                ", PromName='" + PromName + '\'' +
                ", PromCode='" + PromCode + '\'' +
                ", Memo='" + Memo + '\'' +
                ", cacheTime='" + cacheTime + '\'' +
                '}';
    }

}
