/*
 * Wraps an int status and a list of discount entries, each a title and a memo string. The getter
 * and setter pass the list reference through unchanged, and status reads 0 until it is set.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

public class DiscountInfoBean implements Serializable {

    private int status;

    private List<discount_info> discount_info;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The nested class shares its name, discount_info, with the field, so the type is written in
     * qualified form; Java keeps field and type names apart by context.
     */
    public List<DiscountInfoBean.discount_info> getDiscount_info() {
        return discount_info;
    }

    public void setDiscount_info(List<DiscountInfoBean.discount_info> discount_info) {
        this.discount_info = discount_info;
    }

    public static class discount_info implements Serializable {
        private String discount_memo;
        private String discount_title;

        public String getDiscount_memo() {
            return discount_memo;
        }

        public void setDiscount_memo(String discount_memo) {
            this.discount_memo = discount_memo;
        }

        public String getDiscount_title() {
            return discount_title;
        }

        public void setDiscount_title(String discount_title) {
            this.discount_title = discount_title;
        }
    }
}
