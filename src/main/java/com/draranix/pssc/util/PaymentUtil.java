/*
 * Holds fixed integer codes for payment methods, with DEFAULT_CODE for any other method; the class
 * has no state or behaviour.
 */
package com.draranix.pssc.util;

public class PaymentUtil {


    /**
     * 支付宝
     */
    public static final int ALIPAY_CODE = 3;
    /**
     * 微信
     */
    public static final int WX_CODE = 26;
    /**
     * 银联
     */
    public static final int UNMP_CODE = 28;


    /**
     * 招商银行
     */
    public static final int CMB_CODE = 6;

    /**
     * 农业银行
     */
    public static final int ABC_CODE = 8;

    /**
     * 交通银行
     */
    public static final int JIAO_HANG = 32;


    /**
     * 其他支付
     */
    public static final int DEFAULT_CODE = 5;


}
