/*
 * Requests the current user's registration list. It uses the caller's listener or, when none was
 * given, a fallback that only logs the reply.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class RegistrationListRequest extends BaseVolleyRequest {

    private Listener<String> listener;

    public RegistrationListRequest(Listener<String> listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);
        // Precondition: a current user must exist, since getuId is called on getCurrentUser's
        // result with no null check, unlike in the other requests.
        params.put("uid", AppConfig.getCurrentUser().getuId());

        return params;
    }

    @Override
    protected Listener<String> getListener() {
        // The fallback is created on the first call and stored in the field, so later calls return
        // the same listener instance.
        if (listener == null) {
            listener = new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.d(response);
                }
            };
        }
        return this.listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.example/index.php/User/GetRegistrationList/" + AppConfig.accessTokenId;
    }
}
