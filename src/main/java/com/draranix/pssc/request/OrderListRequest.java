/*
 * Fetches one page of the logged-in user's orders, optionally filtered by status, and passes the
 * raw reply to the caller's listener. getParams reads the current fields each time it runs, so the
 * setters change the page and filter that the next build sends. Each page asks for PAGE_SIZE
 * entries, and an error listener given by the caller replaces the base class default.
 */
package com.draranix.pssc.request;

import android.text.TextUtils;

import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;

import java.util.HashMap;
import java.util.Map;

public class OrderListRequest extends BaseVolleyRequest {
    private int pageIndex;
    private com.android.volley.Response.Listener<String> listener;
    private String status;
    private com.android.volley.Response.ErrorListener errorListener;
    /**
     * Kept as a String because it goes straight into the String params map; the value 10 is sent
     * as "10".
     */
    public static final String PAGE_SIZE = "10";

    public OrderListRequest(int pageIndex, com.android.volley.Response.Listener<String> listener, String status) {
        this.pageIndex = pageIndex;
        this.listener = listener;
        this.status = status;
    }

    /**
     * The errorListener argument is the one createErrorListener returns.
     */
    public OrderListRequest(int pageIndex, com.android.volley.Response.Listener<String> listener,
                            com.android.volley.Response.ErrorListener errorListener, String status) {
        this(pageIndex, listener, status);
        this.errorListener = errorListener;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("session_id", AppConfig.sessionId);
        // Needs a logged-in user, because the result of getCurrentUser() is dereferenced directly.
        params.put("uid", AppConfig.getCurrentUser().getuId());
        // Sends pageIndex as decimal text, for example 2 becomes "2". Whether the first page is 0
        // or 1 depends on what callers pass.
        params.put("index", pageIndex + "");
        params.put("PageSize", PAGE_SIZE);
        // A null or empty status leaves the key out entirely, so the server gets no filter rather
        // than an empty one.
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        // the session id is kept out of the log
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("session_id");
        ShowUtil.showLog(loggedParams.toString());
        return params;

    }

    @Override
    protected com.android.volley.Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected com.android.volley.Response.ErrorListener createErrorListener() {
        // Falls back to the base class error listener when none was given.
        return errorListener != null ? errorListener : super.createErrorListener();
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/Order/GetOrderList/" + AppConfig.accessTokenId;
    }
}
