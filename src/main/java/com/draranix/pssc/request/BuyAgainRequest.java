/*
 * Asks the server to put an earlier order's goods back in the cart and reports the result itself
 * with toasts. The order number comes from the constructor, while the session id, user id and
 * access token are read from AppConfig when getParams and getUrl run, so they reflect the state at
 * that moment rather than at construction.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyAgainRequest extends BaseVolleyRequest {

    private String orderSn;

    public BuyAgainRequest(String orderSn) {
        this.orderSn = orderSn;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("order_sn", orderSn);
        params.put("session_id", AppConfig.sessionId);
        // A current user must exist, because getCurrentUser() is dereferenced with no null check.
        params.put("uid", AppConfig.getCurrentUser().getuId());
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        // A new listener is created on each call and no caller listener is taken: code 0 shows the
        // added-goods string, 100 shows nothing, and any other code toasts the server's message.
        return new Listener<String>() {
            @Override
            public void onResponse(String s) {
                com.orhanobut.logger.Logger.d(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    switch (code) {
                        case 0:
                            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.already_add_goods));
                            break;
                        case 100:
                            // no message for this code
                            break;
                        default:
                            ShowUtil.showToast(UIUtils.getContext(), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/Order/BuyAgain/" + AppConfig.accessTokenId;
    }
}
