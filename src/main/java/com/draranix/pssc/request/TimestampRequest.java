/*
 * Fetches the server's current time and stores it in AppConfig.serverTime in milliseconds. A
 * positive result is taken as seconds and multiplied by 1000. A non-positive result, a reply that
 * can't be parsed, or building the error listener puts the local clock into serverTime instead.
 * Non-zero codes only toast the server message and leave serverTime unchanged.
 */
package com.draranix.pssc.request;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimestampRequest extends BaseVolleyRequest {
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
                com.orhanobut.logger.Logger.d(mResponse);
                try {
                    JSONObject jsonObject = new JSONObject(mResponse);
                    int code = jsonObject.getInt("code");
                    // message is read before the switch, so a reply missing it goes to the catch
                    // even when the code is 0, and the local time is used.
                    String message = jsonObject.getString("message");
                    switch (code) {
                        case 0:
                            setServerTime(jsonObject.getLong("result"));
                            break;
                        default:
                            break;

                    }
                    if (code != 0) {
                        ShowUtil.showToast(UIUtils.getContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error) + "错误代码：10003");
                    AppConfig.serverTime = System.currentTimeMillis();
                }
            }
        };
    }

    @Override
    protected com.android.volley.Response.ErrorListener createErrorListener() {
        // Runs whenever the base class calls this method, not when an error arrives. serverTime
        // takes the local clock at that moment, and a later successful reply overwrites it.
        AppConfig.serverTime = System.currentTimeMillis();
        return super.createErrorListener();
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/Common/GetCurrentTimestamp/" + AppConfig.accessTokenId;
    }

    // the server sends seconds; falls back to the local clock when it is not positive
    private void setServerTime(long time) {
        // For example, a result of 1500 is stored as 1500000; a result of 0 or -1 falls back to
        // the local clock.
        if (time <= 0) {
            AppConfig.serverTime = System.currentTimeMillis();
        } else {
            AppConfig.serverTime = time * 1000;
        }
    }
}
