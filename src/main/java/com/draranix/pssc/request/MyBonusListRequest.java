/*
 * Fetches one page of a user's bonus list: uid, page index, page size and status from the
 * constructor are added to the time-based MapUtils parameters, and the URL ends in the access
 * token read when getUrl runs.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class MyBonusListRequest extends BaseVolleyRequest {

    private String uid;

    private Listener<String> listener;


    /**
     * Page index, page size and status are kept as strings and sent unchanged as index, pagesize
     * and status, with no range or format check.
     */
    private String index;


    private String pageSize;

    private String status;

    public MyBonusListRequest(Listener<String> listener, String uid, String index, String pageSize, String status) {
        this.listener = listener;
        this.uid = uid;
        this.index = index;
        this.pageSize = pageSize;
        this.status = status;

    }

    @Override
    protected Map<String, String> getParams() {

        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("uid", uid);
        map.put("index", index);
        map.put("pagesize", pageSize);
        map.put("status", status);

        return map;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/User/GetMyBonusList/" + AppConfig.accessTokenId;
    }
}
