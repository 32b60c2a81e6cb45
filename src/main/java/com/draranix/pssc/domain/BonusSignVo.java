/*
 * Result of the coupon check, filled by Gson through field names that match the JSON keys, capital
 * letters included; only getters are exposed, so it is read-only once parsed.
 */
package com.draranix.pssc.domain;

import java.util.List;

/**
 * 使用优惠券的校验结果（Order/BonusSubmitOrder，Gson解析）
 */
public class BonusSignVo {

    /**
     * Code : 1 可以使用，-1024 逐条显示提示
     * Message : [{"Name":"商品","Value":"不能使用优惠券"}]
     */
    private int Code;
    private List<MessageBean> Message;

    public int getCode() {
        return Code;
    }

    public List<MessageBean> getMessage() {
        return Message;
    }

    public static class MessageBean {
        private String Name;
        private String Value;

        public String getName() {
            return Name;
        }

        public String getValue() {
            return Value;
        }
    }
}
