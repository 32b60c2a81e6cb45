/*
 * Carries an int if_open value and a url string as plain Serializable bean fields, with no check
 * on either value.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

/**
 * 绑卡状态
 */
public class BindCardVo implements Serializable {
    /**
     * if_open : 0
     */

    private int if_open;
    private String url;

    public int getIf_open() {
        return if_open;
    }

    public void setIf_open(int if_open) {
        this.if_open = if_open;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
