/*
 * Loads the sale product list with no parameters beyond the time-based MapUtils base map and no
 * access token in the URL; the listener given at construction receives the raw response string.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class SaleProductListRequest extends BaseVolleyRequest {
    private Listener<String> listener;

    public SaleProductListRequest(Listener<String> listener) {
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
        return "https://app.shop.example/index.php/Common/GetSaleProductList";
    }
}
