/*
 * Calls the GetOpenImageseach endpoint with the current user id when a user is logged in. Its
 * listener only logs the reply.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class OpenImageSearchRequest extends BaseVolleyRequest {

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);

        // With no current user the request still goes out, carrying only the shared timestamp
        // parameters.
        if (AppConfig.getCurrentUser() != null) {
            params.put("uid", AppConfig.getCurrentUser().getuId());
        }
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logger is called only for a non-null reply.
                if (response != null) {
                    Logger.i(response);
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        String url = "https://app.example/index.php//Common/GetOpenImageseach";
        return url;
    }
}
