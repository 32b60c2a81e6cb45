/*
 * Requests one page of goods for a promotion, sending the promotion id and type, the order mode,
 * the paging values, and the current user id when a user is logged in. The reply goes to the
 * caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class PromGoodsListRequest extends BaseVolleyRequest{

    private String promId;
    private int promType;
    private String orderMode;
    private int index;
    private int pageSize;
    private Listener<String> listener;

    public PromGoodsListRequest(String promId, int promType, String orderMode,
                               int index, int pageSize, Listener<String> listener) {
        this.promId = promId;
        this.promType = promType;
        this.orderMode = orderMode;
        this.index = index;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);

        params.put("promid", this.promId);
        // The int fields become strings by concatenation with an empty string, e.g. promType 2
        // becomes "2", because the map holds only strings.
        params.put("promtype", this.promType + "");
        params.put("ordermode", this.orderMode);
        params.put("index", this.index + "");
        params.put("pagesize", this.pageSize + "");

        // The user id goes under user_id here, not uid as in the other requests, and it is left
        // out when no user is logged in.
        if (AppConfig.getCurrentUser() != null) {
            params.put("user_id", AppConfig.getCurrentUser().getuId());
        }
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return this.listener;
    }

    @Override
    protected String getUrl() {
        // No access token id is appended to this URL.
        String url = "https://app.example/index.php//Goods/GetPromGoodsList";
        return url;
    }
}
