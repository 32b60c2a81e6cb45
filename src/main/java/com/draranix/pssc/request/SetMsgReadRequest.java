/*
 * Marks a single message as read for a user, sending uid and msg_id on top of the common
 * parameters. The reply goes unparsed to the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class SetMsgReadRequest extends BaseVolleyRequest {
    private String userId;
    private String msgId;
    private Response.Listener<String> listener;

    /**
     * The user id is supplied by the caller rather than read from AppConfig.
     */
    public SetMsgReadRequest(String userId,String msgId,Response.Listener<String> listener){
        this.userId=userId;
        this.msgId=msgId;
        this.listener=listener;
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String,String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid",userId);
        params.put("msg_id",msgId);
        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/User/setMsgRead";
    }
}
