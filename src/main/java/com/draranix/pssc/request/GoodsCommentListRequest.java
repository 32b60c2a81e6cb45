/*
 * Requests one page of comments for a goods item, ten per page, and passes the caller's listener
 * straight through to the base request.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class GoodsCommentListRequest extends BaseVolleyRequest {
    /**
     * Kept as text because the parameter map holds only strings; every page asks for this fixed
     * count.
     */
    private static final String PAGE_SIZE = "10";
    private String goodsId;
    private String index;
    private Listener<String> listener;

    public GoodsCommentListRequest(String goodsId, String index, Listener<String> listener) {
        this.goodsId = goodsId;
        this.index = index;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);

        params.put("gid", this.goodsId);
        // index is sent unchanged, so the caller decides its starting value and how it advances.
        params.put("index", this.index);
        params.put("pagesize", PAGE_SIZE);
        // Logs the full map at debug level, including the entries the shared timestamp map added.
        Logger.d(params.toString());
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.example/index.php/Goods/GetGoodsCommentList/" + AppConfig.accessTokenId;
    }
}
