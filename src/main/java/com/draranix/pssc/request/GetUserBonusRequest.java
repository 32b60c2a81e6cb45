/*
 * Claims a bonus by id for the current user and reports the outcome itself with toasts, with no
 * caller listener involved. The id comes from the constructor, the user id from AppConfig when
 * parameters are built, and the URL ends in AppConfig.accessTokenId read at that time.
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

public class GetUserBonusRequest extends BaseVolleyRequest {

    private String id;

    public GetUserBonusRequest(String id) {
        this.id = id;
    }


    @Override
    protected Map<String, String> getParams() {

        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());

        // Without a current user, uid is left out of the map entirely rather than sent as "0" as
        // DelCartRequest does.
        if (AppConfig.getCurrentUser() != null) {
            map.put("uid", AppConfig.getCurrentUser().getuId());
        }

        map.put("id", id);

        return map;
    }

    @Override
    protected Listener<String> getListener() {
        return new Listener<String>() {
            @Override
            public void onResponse(String s) {

                com.orhanobut.logger.Logger.i(s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);

                    int code = jsonObject.getInt("code");

                    // Code 0 shows the bonus-success string and every other code shows the
                    // server's message; if code or message is missing or the body is not JSON, the
                    // JSONException is only printed and no toast appears.
                    switch (code) {
                        case 0:

                            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.getbonus_success));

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
        return "https://app.shop.example/index.php/User/GetUserBonus/" + AppConfig.accessTokenId;
    }
}
