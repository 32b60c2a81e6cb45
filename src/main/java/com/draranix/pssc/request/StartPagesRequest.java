/*
 * Loads the launch-screen advert data, sending the current user's id or "0" for a guest. The reply
 * goes unparsed to the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

/**
 * 启动页广告
 */
public class StartPagesRequest extends BaseVolleyRequest{
    private Response.Listener<String> listener;
    //构造函数---------------------------------------------------------------------------------------
    public StartPagesRequest(Response.Listener<String> listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // A guest is sent as uid "0", so the request works before login.
        params.put("uid", AppConfig.getCurrentUser()==null?"0":AppConfig.getCurrentUser().getuId());

        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        // No access token id is appended to this URL.
        return "https://api.shop.example/index.php/Common/GetAdStartpagesInfo";
    }
}
