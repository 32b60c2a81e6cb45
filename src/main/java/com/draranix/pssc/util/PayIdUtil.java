/*
 * Maps payment method display names to fixed id strings, filled once in the static block; looking
 * up a name that is not listed gives null.
 */
package com.draranix.pssc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式名称与支付id的对应
 */
public class PayIdUtil {

    private static final Map<String, String> NAME_TO_ID = new HashMap<String, String>();

    static {
        NAME_TO_ID.put("支付宝支付", "3");
        NAME_TO_ID.put("货到付款", "5");
        NAME_TO_ID.put("微信支付", "26");
        NAME_TO_ID.put("银联支付", "28");
    }

    public static Map<String, String> getNameToIdMap() {
        // Returns the shared map itself, so a change made by one caller is seen by every other
        // caller.
        return NAME_TO_ID;
    }
}
