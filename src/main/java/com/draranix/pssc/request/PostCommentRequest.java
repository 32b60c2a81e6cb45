package com.draranix.pssc.request;

import com.a.a.p.b_2;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;

import java.util.Map;

/**
 * 发表评论
 */
public class PostCommentRequest extends BaseVolleyRequest {

    private Map<String, String> params;
    private b_2<String> listener;

    public PostCommentRequest(Map<String, String> params, b_2<String> listener) {
        this.params = params;
        this.listener = listener;
    }

    /**
     * The caller's map is sent as is. MapUtils.getParamsMap is not called here, so the caller must
     * supply every parameter.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /**
     * Returns the same map instance, so any change made through it alters what getParams sends.
     */
    public Map<String, String> getRequestParams() {
        return params;
    }

    @Override
    protected b_2<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/Special/PostComment/" + AppConfig.accessTokenId;
    }
}
