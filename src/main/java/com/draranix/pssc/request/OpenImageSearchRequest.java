package com.draranix.pssc.request;

import com.a.a.p.b_2;
import com.g.b.c_2;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class OpenImageSearchRequest extends BaseVolleyRequest {

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);

        if (AppConfig.getCurrentUser() != null) {
            params.put("uid", AppConfig.getCurrentUser().getuId());
        }
        return params;
    }

    @Override
    protected b_2<String> getListener() {
        return new b_2<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    c_2.c(response);
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        String url = "http://app.example/index.php//Common/GetOpenImageseach";
        return url;
    }
}
