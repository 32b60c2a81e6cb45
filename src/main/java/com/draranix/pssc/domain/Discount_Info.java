/*
 * Holds a price plus three discount texts. The three discount getters never return null, while
 * getPrice can.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;

public class Discount_Info implements Serializable {

    private String Price;
    private String discount_memo;
    private String discount_rate;
    private String discount_title;

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    /**
     * The first time the getter sees null, it writes "" into the field. So after
     * setDiscount_title(null), a call returns "" and the field itself is no longer null. The memo
     * and rate getters behave the same way.
     */
    public String getDiscount_title() {
        if (discount_title == null) {
            discount_title = "";
        }
        return discount_title;
    }

    public void setDiscount_title(String discount_title) {
        this.discount_title = discount_title;
    }

    public String getDiscount_memo() {
        if (discount_memo == null) {
            discount_memo = "";
        }
        return discount_memo;
    }

    public void setDiscount_memo(String discount_memo) {
        this.discount_memo = discount_memo;
    }

    public String getDiscount_rate() {
        if (discount_rate == null) {
            discount_rate = "";
        }
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }
}
