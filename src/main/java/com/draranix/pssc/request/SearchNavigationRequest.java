/*
 * Requests the search navigation data for the current user, sending uid "0" when no user is logged
 * in, and delivers the reply to the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class SearchNavigationRequest extends BaseVolleyRequest {
    private Listener<String> listener;

    public SearchNavigationRequest(Listener<String> listener) {
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);
        // A uid is always sent; the text "0" is used for a logged-out user instead of leaving the
        // parameter out as other requests do.
        String userId = AppConfig.getCurrentUser() == null ? "0" : AppConfig.getCurrentUser().getuId();

        params.put("uid", userId);

        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return this.listener;
    }

    @Override
    protected String getUrl() {
        // The URL ends with a slash and has no access token id after it.
        String url = "https://app.example/index.php/Common/GetSearchNavigation/";
        return url;
    }
}
