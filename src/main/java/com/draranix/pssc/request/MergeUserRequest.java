/*
 * Asks the server to merge a user account with a mobile number. The uid and mobile from the
 * constructor are sent on top of the common parameters, and the reply goes unparsed to the
 * caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

/**
 *  合并用户接口
 */
public class MergeUserRequest extends BaseVolleyRequest {

    private String userId;
    private String mobile;
    private Response.Listener<String> listener;

    /**
     * All three values are stored as they are. Nothing is checked for null here.
     */
    public MergeUserRequest(String userId,String mobile,Response.Listener<String> listener){
        this.userId=userId;
        this.mobile=mobile;
        this.listener=listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", userId);
        params.put("mobile", mobile);
        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        // No access token id is appended to this URL.
        return "https://api.shop.example/index.php/User/MergeUser";
    }
}
