/*
 * Deletes an order for the logged-in user and handles the reply itself. The built-in listener
 * posts an OrderDeleteEvent with the deleted order's id on the default EventBus when the code is
 * 0. Code 100 does nothing, and any other code shows the server's message as a toast. A reply that
 * is not valid JSON, or that lacks code or message, only prints a stack trace, so the user sees
 * nothing in that case.
 */
package com.draranix.pssc.request;

import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.OrderDeleteEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteOrderRequest extends BaseVolleyRequest {
    private String orderId;

    public DeleteOrderRequest(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("orderid", orderId);
        // Needs a logged-in user, because the result of getCurrentUser() is dereferenced directly.
        params.put("uid", AppConfig.getCurrentUser().getuId());
        return params;
    }

    @Override
    protected com.android.volley.Response.Listener<String> getListener() {
        return new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }

            public void parseResponse(String response) {
                com.orhanobut.logger.Logger.d(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    switch (code) {
                        case 0:
                            de.greenrobot.event.EventBus.getDefault().post(new OrderDeleteEvent(orderId));
                            break;
                        case 100:
                            break;
                        default:
                            ShowUtil.showToast(UIUtils.getContext(), jsonObject.getString("message"));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/Order/DeleteOrder/" + AppConfig.accessTokenId;
    }
}
