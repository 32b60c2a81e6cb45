/*
 * Serializable holder for one delivery address string. getDetail/setDetail and
 * getFullAddress/setFullAddress read and write the same field.
 */
package com.draranix.pssc.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fullAddress; // 省市区+详细地址

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getDetail() {
        return fullAddress;
    }

    public void setDetail(String fullAddress) {
        this.fullAddress = fullAddress;
    }
}
