/*
 * Removes a cart entry by cid. The parameters add the session id and uid from AppConfig, with "0"
 * sent when nobody is logged in, and the URL ends in the access token. Callers either pass their
 * own listener or use the one-argument constructor, in which case the request handles the response
 * itself by posting an event or showing a toast.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.DelShoppingCarEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelCartRequest extends BaseVolleyRequest {

    private String cid;

    private Listener<String> listener;

    public DelCartRequest(String cid) {
        this.cid = cid;

    }

    public DelCartRequest(String cid, Listener<String> listener) {
        this.cid = cid;
        this.listener = listener;
    }


    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("cid", cid);
        map.put("session_id", AppConfig.sessionId);
        map.put("uid", AppConfig.getCurrentUser() != null ? AppConfig.getCurrentUser().getuId() : "0");

        return map;
    }

    @Override
    protected Listener<String> getListener() {

        // The default listener is built lazily on the first call and kept in the field, so later
        // calls return the same instance.
        if (listener == null) {
            listener = new Listener<String>() {
                @Override
                public void onResponse(String s) {
                    com.orhanobut.logger.Logger.d(s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        // Code 0 posts a DelShoppingCarEvent on the default EventBus; any other
                        // code shows the server's message, and a reply that is not valid JSON is
                        // only printed via printStackTrace.
                        if (code == 0) {
                            de.greenrobot.event.EventBus.getDefault().post(new DelShoppingCarEvent());
                        } else {
                            ShowUtil.showToast(UIUtils.getContext(), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
        }

        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/Cart/DelCart/" + AppConfig.accessTokenId;
    }
}
