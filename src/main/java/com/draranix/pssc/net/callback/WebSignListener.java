/*
 * Handles the sign-in reply sent through the web bridge. Code 0 shows a success toast, code 100
 * stays silent, and any other code shows the server's "message". After that, the calendar is
 * reloaded.
 */
package com.draranix.pssc.net.callback;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.activity.web.JsBridge;
import com.draranix.pssc.util.ShowUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSignListener implements Response.Listener<String> {

    private WeakReference<JsBridge> activityRef;

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public WebSignListener(JsBridge activity) {
        this.activityRef = new WeakReference<JsBridge>(activity);
    }

    public void handleResponse(String data) {
        Logger.d(data);
        final JsBridge activity = activityRef.get();
        if (activity != null) {
            try {
                JSONObject jsonResult = new JSONObject(data);
                int code = jsonResult.getInt("code");
                // Only code 0 counts as success; "message" is read only in the final branch.
                if (code == 0) {
                    ShowUtil.showToast(activity.getActivity(), "签到成功");
                } else if (code == 100) {

                } else {
                    String message = jsonResult.getString("message");
                    ShowUtil.showToast(activity.getActivity(), message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs after every outcome, including a JSON failure, so the calendar reloads
            // whenever the bridge is still alive.
            activity.loadCalendar();
        }
    }

}
