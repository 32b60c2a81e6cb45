/*
 * Calls the server's registration endpoint for the current user and session. If no listener is
 * given, a default one is created the first time getListener is called and simply logs the reply
 * body.
 */
package com.draranix.pssc.request;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class RegistrationRequest extends BaseVolleyRequest {
    private Response.Listener<String> listener;

    public RegistrationRequest(Response.Listener<String> listener){
        this.listener=listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // Dereferences the current user directly, so a user must be set in AppConfig before the
        // parameters are built.
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("session_id",AppConfig.sessionId);
        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        // The default listener is stored in the field, so later calls return that same logging
        // listener.
        if(listener==null){
            listener=new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.d(response);
                }
            };
        }

        return listener;
    }

    @Override
    protected String getUrl() {
        // The access token id is part of the path, so it must be set before this request is sent.
        return "https://api.shop.example/index.php/User/Registration/" + AppConfig.accessTokenId;
    }
}
