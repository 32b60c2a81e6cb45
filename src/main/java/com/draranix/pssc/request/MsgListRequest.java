package com.draranix.pssc.request;

import com.a.a.p.b_2;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class MsgListRequest extends BaseVolleyRequest {

    private b_2<String> listener;
    private String userId;
    private String index;
    private String pageSize;

    public MsgListRequest(String userId, String index, String pageSize, b_2<String> listener) {
        this.userId = userId;
        this.index = index;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);
        params.put("uid", this.userId);
        params.put("index", this.index);
        params.put("pagesize", this.pageSize);
        return params;
    }

    @Override
    protected b_2<String> getListener() {
        return this.listener;
    }

    @Override
    protected String getUrl() {
        String url = "http://app.example/index.php/User/getMsgList";
        return url;
    }
}
