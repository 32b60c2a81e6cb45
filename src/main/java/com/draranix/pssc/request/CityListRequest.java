/*
 * Loads the city list; the only parameters are the time-based base map from MapUtils, and the
 * listener given at construction receives the raw response.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

/**
 * 获取城市列表
 */
public class CityListRequest extends BaseVolleyRequest {

    /**
     * Package-private, unlike the private listener fields of the other requests.
     */
    Listener<String> listener;

    public CityListRequest(Listener<String> listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return MapUtils.getParamsMap(System.currentTimeMillis());
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/Common/GetCityList/";
    }
}
