/*
 * Fetches Alipay payment parameters for an order. The constructor stores the user id, order id and
 * number, payment id, amount and sign info, getParams copies them into the time-based MapUtils
 * map, and the supplied listener receives the raw response string.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class AliPayParamRequest extends BaseVolleyRequest {

    private String uid;
    private String orderId;
    private String orderSn;
    private String payId;
    private String orderAmount;
    private String signInfo;
    private Listener<String> listener;


    /**
     * The listener comes first here, unlike AdCouponInfoRequest where it is last, and all six
     * strings are stored as given with no checks.
     */
    public AliPayParamRequest(Listener<String> listener, String uid, String orderId, String orderSn,
                              String payId, String orderAmount, String signInfo) {
        this.listener = listener;
        this.uid = uid;
        this.orderId = orderId;
        this.orderSn = orderSn;
        this.payId = payId;
        this.orderAmount = orderAmount;
        this.signInfo = signInfo;

    }

    @Override
    protected Map<String, String> getParams() {
        // Keys use the server's snake_case names, such as order_sn and sign_info, rather than the
        // field names.
        Map<String,String> map= MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("uid",uid);
        map.put("order_id",orderId);
        map.put("order_sn",orderSn);
        map.put("payid",payId);
        map.put("order_amount",orderAmount);
        map.put("sign_info",signInfo);
        return map;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/Pay/GetAliPayParam";
    }
}
