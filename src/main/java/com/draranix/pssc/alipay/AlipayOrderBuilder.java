/*
 * Builds the unsigned order string for an app payment request: the business fields go into a JSON
 * object that becomes the biz_content value, followed by fixed charset, method and version
 * parameters and a timestamp. The two shorter overloads both end in the five-argument one, which
 * stamps the current device time in yyyy-MM-dd HH:mm:ss when no timestamp is given.
 */
package com.draranix.pssc.alipay;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拼支付宝App支付的订单信息（待服务器签名）
 */
public class AlipayOrderBuilder {

    public String build(String orderIds, String subject, String body, String amount) throws JSONException {
        return buildOrderInfo(orderIds, subject, body, amount);
    }

    /**
     * A new formatter per call, using the device's default time zone.
     */
    public String buildOrderInfo(String orderSn, String subject, String body, String amount) throws JSONException {
        return buildOrderInfo(orderSn, subject, body, amount,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
    }

    /**
     * @param orderSn   商户订单号
     * @param subject   标题
     * @param body      描述
     * @param amount    金额，单位元
     * @param timestamp 请求时间 yyyy-MM-dd HH:mm:ss
     */
    public String buildOrderInfo(String orderSn, String subject, String body, String amount, String timestamp) throws JSONException {
        JSONObject bizContent = new JSONObject();
        bizContent.put("out_trade_no", orderSn);
        bizContent.put("subject", subject);
        bizContent.put("body", body);
        bizContent.put("total_amount", amount);
        bizContent.put("product_code", "QUICK_MSECURITY_PAY");
        // Keys are written in alphabetical order, biz_content, charset, method, timestamp,
        // version, and values are appended exactly as given.
        StringBuilder sb = new StringBuilder();
        sb.append("biz_content=").append(bizContent.toString());
        sb.append("&charset=utf-8");
        sb.append("&method=alipay.trade.app.pay");
        sb.append("&timestamp=").append(timestamp);
        sb.append("&version=1.0");
        return sb.toString();
    }
}
