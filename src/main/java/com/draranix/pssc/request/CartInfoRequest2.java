/*
 * Fetches the cart's goods info for the current user or a guest, sending uid and session id with
 * the time-based MapUtils parameters and passing the raw response to the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

/**
 * 获取购物车商品的基本信息
 */
public class CartInfoRequest2 extends BaseVolleyRequest {


    private Listener<String> listener;


    public CartInfoRequest2( Listener<String> listener) {

        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        // With no current user the uid is sent as "0" instead of failing, while session_id is sent
        // in both cases.
        if (AppConfig.getCurrentUser() != null) {
            map.put("uid", AppConfig.getCurrentUser().getuId());
        } else {
            map.put("uid", "0");
        }


        map.put("session_id", AppConfig.sessionId);

        return map;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/Cart/GetCartInfoNew";
    }
}
