/*
 * Requests invoice information for the logged-in user's orders, sending the common params plus
 * uid, and passes the raw reply to the caller's listener. Unlike the other order endpoints, no
 * access token is appended to its URL.
 */
package com.draranix.pssc.request;

import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class InvoiceRequest extends BaseVolleyRequest {
    private com.android.volley.Response.Listener<String> listener;

    public InvoiceRequest(com.android.volley.Response.Listener<String> listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // Needs a logged-in user, because the result of getCurrentUser() is dereferenced directly.
        params.put("uid", AppConfig.getCurrentUser().getuId());
        return params;
    }

    @Override
    protected com.android.volley.Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php//Order/GetOrderInvoice";
    }
}
