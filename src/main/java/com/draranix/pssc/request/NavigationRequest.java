/*
 * Loads the list of navigation modules, caches the raw JSON in shared preferences and posts the
 * parsed list as a NavigationEvent on the default EventBus. The built-in listener passes only code
 * 0 on to updateNavigation; any other code toasts the server message. updateNavigation turns each
 * array element into a Navigation from its Id and Name, and posts the event only if the whole
 * array parses. Parse failures in either step toast the generic server error.
 */
package com.draranix.pssc.request;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.Navigation;
import com.draranix.pssc.event.NavigationEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationRequest extends BaseVolleyRequest {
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
                    // message is read before the code, so a reply without a message field goes to
                    // the catch even when its code is 0.
                    String message = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");
                    switch (code) {
                        case 0:
                            updateNavigation(jsonObject.getString("result"));
                            break;
                        default:
                            break;

                    }
                    if (code != 0) {
                        ShowUtil.showToast(UIUtils.getContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/Common/GetMoveNavigation/" + AppConfig.accessTokenId;
    }

    /**
     * Public and takes a raw JSON array string. A non-empty string is written to the cache under
     * "navigationJson" before it is parsed.
     */
    public void updateNavigation(String result) {
        // an empty result falls back to the cached navigation
        if (result.isEmpty()) {
            result = SharedPreferencesUtils.getData(UIUtils.getContext(), "navigationJson");
        } else {
            SharedPreferencesUtils.saveData(UIUtils.getContext(), "navigationJson", result);
        }
        List<Navigation> navigations = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(result);
            // An element missing Id or Name throws and stops the loop, so no event is posted for
            // an array that parses only in part.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Navigation navigation = new Navigation();
                navigation.setId(jsonObject.getString("Id"));
                navigation.setModuleName(jsonObject.getString("Name"));
                navigations.add(navigation);
            }
            de.greenrobot.event.EventBus.getDefault().post(new NavigationEvent(navigations));
        } catch (JSONException e) {
            e.printStackTrace();
            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
        }

    }
}
