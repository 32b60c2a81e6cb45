/*
 * Requests one page of the goods list filtered by ad, category and order mode. Every value is a
 * string from the constructor, and the reply goes to the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class GoodsListRequest extends BaseVolleyRequest {

    private Listener<String> listener;
    private String adId;
    private String index;
    private String pageSize;
    private String categoryId;
    private String orderMode;

    /**
     * The listener comes first here, before the five string values, which follow in the same order
     * they are sent.
     */
    public GoodsListRequest(Listener<String> listener, String adId, String index, String pageSize, String categoryId, String orderMode) {
        this.listener = listener;
        this.adId = adId;
        this.index = index;
        this.pageSize = pageSize;
        this.categoryId = categoryId;
        this.orderMode = orderMode;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);

        // All five values are added unconditionally; none is checked or defaulted here, unlike the
        // optional entries in GoodsInfoRequest.
        params.put("ad", adId);
        params.put("index", index);
        params.put("pagesize", pageSize);
        params.put("cat", categoryId);
        params.put("ordermode", orderMode);
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        String url = "https://app.example/index.php/Goods/GetGoodsList/" + AppConfig.accessTokenId;
        return url;
    }
}
