/*
 * Reads the "RegistTime" string from each object in the "result" array and gives the list to the
 * bridge's setSelectedDates. Code 100 is ignored, other codes show the server message, and parse
 * failures are only logged.
 */
package com.draranix.pssc.net.callback;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.activity.web.JsBridge;
import com.draranix.pssc.util.ShowUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistTimeListener implements Response.Listener<String> {

    private WeakReference<JsBridge> activityRef;

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public RegistTimeListener(JsBridge activity) {
        this.activityRef = new WeakReference<JsBridge>(activity);
    }

    public void handleResponse(String data) {
        Logger.d(data);
        final JsBridge activity = activityRef.get();
        // A collected bridge ends the method before parsing.
        if (activity == null) return;
        try {
            JSONObject jsonResult = new JSONObject(data);
            int code = jsonResult.getInt("code");
            if (code == 0) {
                JSONArray array = jsonResult.getJSONArray("result");
                ArrayList<String> dateList = new ArrayList<String>();
                // Every element must be an object with "RegistTime". For example,
                // [{"RegistTime":"x"},{}] throws on the second element, so setSelectedDates is
                // never called and no partial list is delivered.
                for (int i = 0; i < array.length(); i++) {
                    String date = array.getJSONObject(i).getString("RegistTime");
                    dateList.add(date);
                }
                activity.setSelectedDates(dateList);
            } else if (code == 100) {

            } else {
                String message = jsonResult.getString("message");
                // The toast uses the activity that the bridge exposes.
                ShowUtil.showToast(activity.getActivity(), message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
