package com.draranix.pssc.request;

import com.a.a.p.b_2;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class SearchNavigationRequest extends BaseVolleyRequest {
    private b_2<String> listener;

    public SearchNavigationRequest(b_2<String> listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);
        String userId = AppConfig.getCurrentUser() == null ? "0" : AppConfig.getCurrentUser().getuId();

        params.put("uid", userId);

        return params;
    }

    @Override
    protected b_2<String> getListener() {
        return this.listener;
    }

    @Override
    protected String getUrl() {
        String url = "http://app.example/index.php/Common/GetSearchNavigation/";
        return url;
    }
}
