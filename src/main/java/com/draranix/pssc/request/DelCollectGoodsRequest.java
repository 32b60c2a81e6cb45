/*
 * Removes a goods id from the current user's collection, posting gid, the user's id and isApp with
 * the time-based MapUtils parameters to a URL ending in the access token; the caller's listener
 * gets the raw reply.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class DelCollectGoodsRequest extends BaseVolleyRequest {

    private String gid;
    private Listener<String> listener;


    public DelCollectGoodsRequest(String gid, Listener<String> listener) {
        this.listener = listener;
        this.gid = gid;

    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("gid", gid);
        // Needs a logged-in user because getCurrentUser() is not null-checked here, and isApp is
        // always sent as "1".
        map.put("uid", AppConfig.getCurrentUser().getuId());
        map.put("isApp","1");

        return map;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/User/DelCollectGoods/" + AppConfig.accessTokenId;
    }
}
