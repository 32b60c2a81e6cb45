/*
 * Requests ad coupon info for one user: getParams adds the uid given to the constructor to the
 * time-based base map from MapUtils, and the caller's listener receives the raw response string.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class AdCouponInfoRequest extends BaseVolleyRequest {

    private String uid;
    private Listener<String> listener;

    public AdCouponInfoRequest(String uid, Listener<String> listener) {
        this.uid = uid;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // The map is rebuilt on every call, so each call picks up a fresh currentTimeMillis value.
        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("uid", uid);

        return map;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/Common/GetAdCouponInfo";
    }
}
