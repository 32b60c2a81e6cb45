/*
 * Loads the community section list and turns it into Mod objects delivered over EventBus. The
 * request sends is_new "1" with the time-based MapUtils parameters; on code 0 the listener hands
 * the result string to handleModList, which caches it under the "modJson" preference key, or reads
 * that cache back when the result is empty, then parses each entry's Id and SectionName into a Mod
 * and posts CommunityModEvent.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.Mod;
import com.draranix.pssc.event.CommunityModEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionListRequest extends BaseVolleyRequest {
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("is_new", "1");
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return new Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // As in SearchNavigationRequest2, message must be present even on success, or
                    // the server-error toast is shown.
                    String message = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");

                    switch (code) {
                        case 0:
                            com.orhanobut.logger.Logger.d("模块" + jsonObject.getString("result"));
                            handleModList(jsonObject.getString("result"));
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
        return "https://app.shop.example/index.php/BBS/GetSectionList/" + AppConfig.accessTokenId;
    }


    /**
     * Public, so it can also be called directly with a string from elsewhere; the same cache rules
     * then apply.
     */
    public void handleModList(String jsonString) {

        // an empty response falls back to the cached list, otherwise the response is cached
        if (jsonString.isEmpty()) {
            jsonString = SharedPreferencesUtils.getData(UIUtils.getContext(), "modJson");
        } else {
            // Only a non-empty result overwrites the cache, so an empty reply never erases the
            // last stored list.
            SharedPreferencesUtils.saveData(UIUtils.getContext(), "modJson", jsonString);
        }


        ArrayList<Mod> modList = new ArrayList<>();

        try {
            // The string must be a JSON array of objects that each carry Id and SectionName; a
            // missing key throws into the catch, and entries after it are not added.
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Mod mod = new Mod();
                mod.setId(jsonObject.getString("Id"));
                mod.setName(jsonObject.getString("SectionName"));
                modList.add(mod);
                de.greenrobot.event.EventBus.getDefault().post(new CommunityModEvent(modList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
