/*
 * Binds a cash card to a user: the uid, card number and password given to the constructor are
 * posted with the time-based MapUtils parameters, and the caller's listener gets the raw response.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class BindCashCardRequest extends BaseVolleyRequest {

    private String uid;
    private String cardNo;
    private String pwd;
    private Listener<String> listener;

    public BindCashCardRequest(Listener<String> listener, String uid, String cardNo, String pwd) {
        this.listener = listener;
        this.uid = uid;
        this.cardNo = cardNo;
        this.pwd = pwd;
    }

    @Override
    protected Map<String, String> getParams() {
        // Fields map to the server keys uid, cardno and pwd, and unlike several requests here no
        // access token is appended to the URL.
        Map<String,String> map= MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("uid",uid);
        map.put("cardno",cardNo);
        map.put("pwd",pwd);
        return map;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/User/BindCashCard/";
    }

}
