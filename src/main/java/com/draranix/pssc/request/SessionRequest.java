/*
 * Gets a session id from the server, keeps it in shared preferences under "sessionId" and in
 * AppConfig.sessionId, and then posts a SessionEvent. Cart, order list and lottery requests send
 * AppConfig.sessionId, so they carry the new id only after this call succeeds. No access token is
 * appended to its URL. Code 100 is silent, other non-zero codes toast the server message, and
 * malformed replies are only printed.
 */
package com.draranix.pssc.request;

import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.SessionEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionRequest extends BaseVolleyRequest {
    @Override
    protected Map<String, String> getParams() {
        return MapUtils.getParamsMap(System.currentTimeMillis());
    }

    @Override
    protected com.android.volley.Response.Listener<String> getListener() {
        return new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }

            public void parseResponse(String mResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(mResponse);
                    if (jsonObject.getInt("code") == 0) {
                        String sessionId = jsonObject.getString("result");
                        SharedPreferencesUtils.saveData(UIUtils.getContext(), "sessionId", sessionId);
                        // Set before the event is posted, so subscribers already see the new id in
                        // AppConfig.
                        AppConfig.sessionId = sessionId;
                        de.greenrobot.event.EventBus.getDefault().post(new SessionEvent());
                    } else if (jsonObject.getInt("code") != 100) {
                        ShowUtil.showToast(
                                UIUtils.getContext(), jsonObject
                                        .getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/Common/GetSessionCode/";
    }
}
