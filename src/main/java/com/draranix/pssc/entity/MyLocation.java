/*
 * Serializable wrapper for a single address string from a location lookup, so it can be passed
 * between components; it holds no coordinates.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

/**
 * 定位得到的地址
 */
public class MyLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addressInfo;

    public String getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }
}
