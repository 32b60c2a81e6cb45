/*
 * Requests the cart contents for the current session, sending uid "0" for a guest, and hands the
 * raw reply to the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class CartInfoRequest extends BaseVolleyRequest {

    private Response.Listener<String> listener;

    /**
     * The reply is not parsed here. The listener passed in gets the body string as it is.
     */
    public CartInfoRequest(Response.Listener<String> listener){
        this.listener = listener;
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String,String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        // Guests are sent as uid "0", so the server can fall back to session_id.
        if(AppConfig.getCurrentUser()!=null){
            params.put("uid",AppConfig.getCurrentUser().getuId());
        }else{
            params.put("uid","0");
        }
        params.put("session_id",AppConfig.sessionId);

        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/Cart/GetCartInfo/"+AppConfig.accessTokenId;
    }
}
