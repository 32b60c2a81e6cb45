/*
 * Serves endpoints that have no dedicated class: the caller supplies the URL, the parameters and
 * the success listener. Its params map is returned unchanged, so the caller must build the whole
 * map, including any common fields that other requests get from MapUtils.getParamsMap.
 */
package com.draranix.pssc.request;

import java.util.Map;

import com.draranix.pssc.net.base.BaseVolleyRequest;

public class CustomRequest extends BaseVolleyRequest {
    /**
     * Returned by reference, so any change the caller makes to the map before the base class reads
     * it is sent.
     */
    private Map<String, String> params;
    private com.android.volley.Response.Listener<String> listener;
    private String url;
    private com.android.volley.Response.ErrorListener errorListener;

    public CustomRequest(Map<String, String> params, com.android.volley.Response.Listener<String> listener, String url) {
        this.params = params;
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected com.android.volley.Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected com.android.volley.Response.ErrorListener createErrorListener() {
        // With no stored error listener, the base class's default handling is used.
        return errorListener != null ? errorListener : super.createErrorListener();
    }
}
