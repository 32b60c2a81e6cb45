/*
 * Thin wrappers that turn payment strings such as amounts and pay-type ids into numbers through
 * TypeUtil, so null, blank or non-numeric input yields 0 rather than an exception.
 */
package com.draranix.pssc.util;

/**
 * 支付相关的数值转换
 */
public class PayUtil {

    public static double parseDouble(String value) {
        return TypeUtil.string2Double(value);
    }

    /**
     * 金额
     */
    public static double parseAmount(String amount) {
        return TypeUtil.string2Double(amount);
    }

    public static int parseInt(String value) {
        return TypeUtil.string2Integer(value);
    }

    /**
     * 支付方式：3 支付宝，5 货到付款，26 微信，28 银联
     */
    public static int getPayType(String payId) {
        return TypeUtil.string2Integer(payId);
    }
}
