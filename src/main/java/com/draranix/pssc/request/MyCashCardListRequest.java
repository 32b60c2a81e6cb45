/*
 * Fetches one page of a user's cash cards, sending uid, index and pagesize with the time-based
 * MapUtils parameters to a URL ending in the access token; the caller's listener receives the raw
 * reply.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class MyCashCardListRequest extends BaseVolleyRequest {
    private String uid;
    private Listener<String> listener;
    private String index;
    private String pageSize;

    public MyCashCardListRequest(Listener<String> listener, String uid, String index, String pageSize) {
        this.listener = listener;
        this.uid = uid;
        this.index = index;
        this.pageSize = pageSize;

    }

    @Override
    protected Map<String, String> getParams() {
        // Same paging keys as MyBonusListRequest but with no status filter, and values are sent
        // exactly as the caller gave them.
        Map<String,String> map= MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("uid",uid);
        map.put("index",index);
        map.put("pagesize",pageSize);

        return map;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/User/GetMyCashCardList/"+AppConfig.accessTokenId;
    }
}
