package com.draranix.pssc.request;

import com.a.a.p;
import com.g.b.c_2;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class RegistrationRequest extends BaseVolleyRequest {
    private p.b_2<String> listener;

    public RegistrationRequest(p.b_2<String> listener){
        this.listener=listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("session_id",AppConfig.currentTokenValue);
        return params;
    }

    @Override
    protected p.b_2<String> getListener() {
        if(listener==null){
            listener=new p.b_2<String>() {
                @Override
                public void onResponse(String response) {
                    c_2.a(response, new Object[0]);
                }
            };
        }

        return listener;
    }

    @Override
    protected String getUrl() {
        return "http://api.shop.example/index.php/User/Registration/" + AppConfig.accessTokenId;
    }
}
