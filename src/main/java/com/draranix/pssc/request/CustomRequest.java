package com.draranix.pssc.request;

import java.util.Map;

import com.draranix.pssc.net.base.BaseVolleyRequest;

public class CustomRequest extends BaseVolleyRequest {
    private Map<String, String> params;
    private com.a.a.p.b_2<String> listener;
    private String url;
    private com.a.a.p.a_2 retryPolicy;

    public CustomRequest(Map<String, String> params, com.a.a.p.b_2<String> listener, String url) {
        this.params = params;
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected com.a.a.p.b_2<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected com.a.a.p.a_2 createErrorListener() {
        return retryPolicy != null ? retryPolicy : super.createErrorListener();
    }
}
