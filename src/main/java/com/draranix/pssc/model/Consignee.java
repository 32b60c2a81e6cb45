/*
 * Serializable recipient of an order: name, mobile number and an Address. A Consignee serializes
 * only while Address stays Serializable.
 */
package com.draranix.pssc.model;

import java.io.Serializable;

/**
 * 收货人
 */
public class Consignee implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name; // Consignee
    private String mobile; // Mobile
    /**
     * Holds a reference to the given Address, not a copy, and is null until set.
     */
    private Address address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
