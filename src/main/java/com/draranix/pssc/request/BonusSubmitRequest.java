/*
 * Submits an order using a bonus, sending session id, cart record ids, user id and bonus number on
 * top of the time-based MapUtils parameters, and hands the raw response to the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class BonusSubmitRequest extends BaseVolleyRequest {

    /**
     * sessionId is passed in rather than read from AppConfig.sessionId as BuyAgainRequest does, so
     * the caller decides which session is sent.
     */
    private String sessionId;

    private String recIds;

    private String uid;

    private String bonusSn;

    private Listener<String> listener;



    public BonusSubmitRequest(String sessionId, String recIds, String uid, String bonusSn, Listener<String> listener) {
        this.listener = listener;
        this.sessionId = sessionId;
        this.recIds = recIds;
        this.uid = uid;
        this.bonusSn = bonusSn;


    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("session_id",sessionId);
        map.put("rec_ids",recIds);
        map.put("uid",uid);
        map.put("bonus_sn",bonusSn);

        return map;
    }


    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php//Order/BonusSubmitOrder";
    }


}
