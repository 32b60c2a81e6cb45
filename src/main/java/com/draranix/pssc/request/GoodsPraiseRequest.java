package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;

import java.util.Map;

public class GoodsPraiseRequest extends CustomRequest2 {

    /**
     * AppConfig.accessTokenId is read once, when this class is initialized. Later changes to it do
     * not reach DEFAULT_URL.
     */
    private static final String DEFAULT_URL = "https://app.shop.example/index.php/Special/GoodsPraise/" + AppConfig.accessTokenId;

    public GoodsPraiseRequest(Map<String, String> params, Listener<String> listener) {
        this(params, listener, DEFAULT_URL);
    }

    /**
     * Use this form to post to a URL other than DEFAULT_URL.
     */
    public GoodsPraiseRequest(Map<String, String> params, Listener<String> listener, String url) {
        super(params, listener, url);
    }
}
