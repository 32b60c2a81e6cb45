/*
 * One row of a logistics timeline, either a tracking record or a date group header depending on
 * type, with plain accessors and a check for a row with no text.
 */
package com.draranix.pssc.entity;

import android.text.TextUtils;

/**
 * 物流信息：type 0 为一条物流记录，1 为日期分组标题
 */
public class LogisticsInfo {

    private int id;
    /**
     * Stored as given; no check limits it to 0 or 1.
     */
    private int type;
    private String datetime; // time
    private String content; // context
    private String address; // context
    private String state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * 没有任何物流内容和时间
     */
    public boolean isNull() {
        // True only when content, address and datetime are all null or empty; id, type and state
        // are ignored, so a row holding only a state still counts as empty.
        return TextUtils.isEmpty(content) && TextUtils.isEmpty(address) && TextUtils.isEmpty(datetime);
    }
}
