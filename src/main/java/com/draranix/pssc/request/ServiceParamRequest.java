/*
 * Fetches service settings and stores two of them in SharedPreferences: the customer service phone
 * and the bind card value. It sends only the shared timestamp parameters and handles the reply
 * itself, so the stored preferences are its only output.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.JsonUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceParamRequest extends BaseVolleyRequest {

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();

        Map<String, String> params = MapUtils.getParamsMap(timestamp);
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return new Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject result = null;
                try {
                    // JsonUtil extracts the result object; a null return skips both saves and
                    // leaves any previously stored values in place.
                    result = JsonUtil.getJSONObjectResult(response, false);

                    if (result != null) {
                        // callphone is read before anything is saved, so if it is missing
                        // getString throws and neither key is written. If only bind_card is
                        // missing, the phone is already saved and bind_card keeps its old value.
                        String callphone = result.getString("callphone");
                        // The keys are plain string literals, so any code reading these values
                        // back must use exactly the same text.
                        SharedPreferencesUtils.saveData(PSSCApplication.getAppInstance(), "sp_customer_service_phone", callphone);
                        String bindCard = result.getString("bind_card");
                        SharedPreferencesUtils.saveData(PSSCApplication.getAppInstance(), "sp_bind_card", bindCard);
                    }

                } catch (JSONException e) {
                    // JSON errors are only printed; unlike ActivityInfoRequest, no toast is shown.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        return "https://app.example/index.php/Common/GetServiceParam";
    }
}
