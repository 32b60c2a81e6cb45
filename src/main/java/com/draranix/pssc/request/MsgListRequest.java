/*
 * Requests one page of a user's message list. The user id, page index and page size are all passed
 * in as strings, and the reply goes to the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class MsgListRequest extends BaseVolleyRequest {

    private Listener<String> listener;
    private String userId;
    private String index;
    private String pageSize;

    public MsgListRequest(String userId, String index, String pageSize, Listener<String> listener) {
        this.userId = userId;
        this.index = index;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);
        // The three caller values are added to the shared timestamp map without checks, so paging
        // is controlled entirely by the caller.
        params.put("uid", this.userId);
        params.put("index", this.index);
        params.put("pagesize", this.pageSize);
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return this.listener;
    }

    @Override
    protected String getUrl() {
        // No access token id is appended here, so the user is identified only by the uid
        // parameter.
        String url = "https://app.example/index.php/User/getMsgList";
        return url;
    }
}
