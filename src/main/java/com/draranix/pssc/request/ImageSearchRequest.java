/*
 * Sends a wine id and a user id to the GetImageseachGoodswant endpoint and delivers the reply to
 * the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class ImageSearchRequest extends BaseVolleyRequest {

    private Listener<String> listener;
    private String wineId;
    private String userId;

    /**
     * The constructor takes wineId before userId, the reverse of the order they are put into the
     * map.
     */
    public ImageSearchRequest(String wineId, String userId, Listener<String> listener) {
        this.wineId = wineId;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);

        // The user id comes from the caller rather than from AppConfig, and it is added without
        // any check.
        params.put("uid", userId);
        params.put("wine_id", wineId);
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        // No access token id is appended to this URL.
        String url = "https://app.example/index.php//Common/GetImageseachGoodswant";
        return url;
    }
}
