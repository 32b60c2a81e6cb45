/*
 * Posts a comment using a parameter map built entirely by the caller, sent to a URL ending in the
 * access token; the caller's listener gets the raw reply.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;

import java.util.Map;

/**
 * 发表评论
 */
public class PostCommentRequest extends BaseVolleyRequest {

    private Map<String, String> params;
    private Listener<String> listener;

    public PostCommentRequest(Map<String, String> params, Listener<String> listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /**
     * Public access to the same map that getParams returns, so callers can read what is sent; it
     * returns the field itself, not a copy.
     */
    public Map<String, String> getRequestParams() {
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/Special/PostComment/" + AppConfig.accessTokenId;
    }
}
