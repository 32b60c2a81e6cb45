/*
 * Sends a signing result for an order to the server, namely the user id, order number, amount and
 * sign info, as given to the constructor. The reply goes unparsed to the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

/**
 * Class: [ SyncAliSignRequest ]<br>
 * Description: 同步支付宝签约信息<br>
 *
 */
public class SyncAliSignRequest extends BaseVolleyRequest {

    private Response.Listener<String> listener;
    private String userId;
    private String orderSn;
    private String orderAmount;
    private String signInfo;

    /**
     * The listener comes first in this constructor. The four strings follow in the same order as
     * they are sent.
     */
    public SyncAliSignRequest(Response.Listener<String> listener, String userId,String orderSn,String orderAmount,String signInfo){
        this.listener=listener;
        this.userId = userId;
        this.orderSn=orderSn;
        this.orderAmount=orderAmount;
        this.signInfo=signInfo;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", userId);
        params.put("order_sn", orderSn);
        // The amount is passed as the caller's string and is not reformatted here.
        params.put("order_amount", orderAmount);
        params.put("sign_info", signInfo);
        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        // No access token id is appended to this URL.
        return "https://api.shop.example/index.php/Pay/SyncAliSignParam";
    }
}
