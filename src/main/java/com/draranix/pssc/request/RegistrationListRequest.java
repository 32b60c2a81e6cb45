package com.draranix.pssc.request;

import com.a.a.p.b_2;
import com.g.b.c_2;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class RegistrationListRequest extends BaseVolleyRequest {

    private b_2<String> listener;

    public RegistrationListRequest(b_2<String> listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);
        params.put("uid", AppConfig.getCurrentUser().getuId());

        return params;
    }

    @Override
    protected b_2<String> getListener() {
        if (listener == null) {
            listener = new b_2<String>() {
                @Override
                public void onResponse(String response) {
                    c_2.a(response);
                }
            };
        }
        return this.listener;
    }

    @Override
    protected String getUrl() {
        return "http://app.example/index.php/User/GetRegistrationList/" + AppConfig.accessTokenId;
    }
}
