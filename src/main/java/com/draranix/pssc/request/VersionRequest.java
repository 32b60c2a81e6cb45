/*
 * Asks the server for the latest Android app version, copies its fields into static AppConfig
 * values and then posts an UpdateVersionEvent so subscribers can read them. The built-in listener
 * handles only code 0, passing the result text to parseVersionInfo; other codes toast the server
 * message. parseVersionInfo parses that text again as a JSON object, and it posts the event only
 * after every field has been read.
 */
package com.draranix.pssc.request;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.UpdateVersionEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionRequest extends BaseVolleyRequest {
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
                    com.orhanobut.logger.Logger.i(mResponse);
                    JSONObject jsonObject = new JSONObject(mResponse);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 0) {
                        parseVersionInfo(jsonObject.getString("result"));
                    } else {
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
        return "https://api.shop.example/index.php/Common/GetAndroidAppVersion/";
    }

    private void parseVersionInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Fields are assigned one at a time. If a later key is missing, the earlier AppConfig
            // fields are already updated, the rest keep their old values and no event is posted.
            AppConfig.serverVersion = jsonObject.getInt("serverVersion");
            AppConfig.updateUrl = jsonObject.getString("updateUrl");
            AppConfig.serverFile = jsonObject.getString("serverFile");
            AppConfig.serverVersionName = jsonObject.getString("serverVersionName");
            AppConfig.serverContent = jsonObject.getString("serverContent");
            // Replaces each two-character backslash-n sequence with a real newline, so text sent
            // with a literal \n shows line breaks.
            AppConfig.serverContent = AppConfig.serverContent.replace("\\n", "\n");
            AppConfig.impose = jsonObject.getInt("impose");
            AppConfig.fileSize = jsonObject.getInt("filesize");
            de.greenrobot.event.EventBus.getDefault().post(new UpdateVersionEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
