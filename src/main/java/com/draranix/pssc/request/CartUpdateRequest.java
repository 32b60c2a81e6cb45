/*
 * Sends a cart line's new quantity to the AlterCart endpoint and passes the raw reply to the
 * caller's listener. The params start from MapUtils.getParamsMap with the current time, and then
 * cid, session_id, num and uid are added.
 */
package com.draranix.pssc.request;

import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class CartUpdateRequest extends BaseVolleyRequest {
    private com.android.volley.Response.Listener<String> listener;
    private String num;
    private String cartId;

    public CartUpdateRequest(String num, String cartId, com.android.volley.Response.Listener<String> listener) {
        this.num = num;
        this.cartId = cartId;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("cid", cartId);
        params.put("session_id", AppConfig.sessionId);
        params.put("num", num);
        // Unlike most requests here, this one does not need a logged-in user: a null current user
        // sends uid "0" instead of failing, so the call also goes out before login.
        String userId = AppConfig.getCurrentUser() != null ? AppConfig.getCurrentUser().getuId() : "0";
        params.put("uid", userId);
        return params;
    }

    @Override
    protected com.android.volley.Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/Cart/AlterCart/" + AppConfig.accessTokenId;
    }
}
