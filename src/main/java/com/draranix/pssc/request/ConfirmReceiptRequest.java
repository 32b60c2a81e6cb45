/*
 * Confirms receipt of an order: the order id from the constructor and the current user's id are
 * posted with the time-based MapUtils parameters to a URL ending in the access token, and the
 * caller's listener gets the raw response.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

/**
 * 确认收货
 */
public class ConfirmReceiptRequest extends BaseVolleyRequest {


    private Listener<String> listener;

    private String orderId;


    public ConfirmReceiptRequest(String orderId, Listener<String> listener) {
        this.listener = listener;
        this.orderId = orderId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // Requires a logged-in user, since getCurrentUser() is used without a null check.
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("orderid", orderId);
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/Order/ConfirmReceipt/" + AppConfig.accessTokenId;
    }
}
