/*
 * Supplies BaseVolleyRequest with the params, listener and endpoint for fetching one activity's
 * details by id. The listener parses the JSON reply and, on code 0, posts the unparsed result text
 * as an ActivitiesCommodityListEvent on the default EventBus. Any other code shows the server's
 * message as a toast, and unparseable replies show a generic server error.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.ActivitiesCommodityListEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfoRequest extends BaseVolleyRequest {

    private String activityId;

    public ActivityInfoRequest(String activityId) {
        this.activityId = activityId;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);

        // The activity id given at construction is the only request-specific parameter; everything
        // else comes from the timestamp-based map.
        params.put("id", this.activityId);
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger.i(response);

                    JSONObject json = new JSONObject(response);
                    String codeStr = json.getString("code");
                    String message = json.getString("message");
                    // getString also accepts a numeric code by turning it into text, and TypeUtil
                    // converts that text into the int the switch tests.
                    int code = TypeUtil.string2Integer(codeStr);

                    switch (code) {
                        case 0:// 成功
                            // The event carries result as raw text; a missing result field throws
                            // and ends in the catch below, so no event is posted.
                            ActivitiesCommodityListEvent activitiesCommodityListEvent = new ActivitiesCommodityListEvent(json.getString("result"));
                            de.greenrobot.event.EventBus.getDefault().post(activitiesCommodityListEvent);
                            break;

                        default:
                            break;
                    }

                    // Any non-zero code shows the server's message text, not only codes the switch
                    // knows.
                    if (code != 0) {
                        ShowUtil.showToast(UIUtils.getContext(), message);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing code, message or result field all end here with
                    // the generic server error toast. Because message is read before the switch,
                    // this happens even when code is 0.
                    e.printStackTrace();
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        // The access token id is appended as the last path segment and is read each time the URL
        // is built.
        return "https://app.example/index.php/Activity/GetActivityInfo/" + AppConfig.accessTokenId;
    }
}
