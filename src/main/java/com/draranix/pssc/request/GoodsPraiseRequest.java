package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;

import java.util.Map;

public class GoodsPraiseRequest extends CustomRequest2 {

    /**
     * AppConfig.accessTokenId is appended to DEFAULT_URL each time a request is built, so later
     * changes to it are picked up.
     */
    private static final String DEFAULT_URL = "https://app.shop.example/index.php/Special/GoodsPraise/";

    public GoodsPraiseRequest(Map<String, String> params, Listener<String> listener) {
        this(params, listener, DEFAULT_URL + AppConfig.accessTokenId);
    }

    /**
     * Use this form to post to a URL other than DEFAULT_URL.
     */
    public GoodsPraiseRequest(Map<String, String> params, Listener<String> listener, String url) {
        super(params, listener, url);
    }
}
