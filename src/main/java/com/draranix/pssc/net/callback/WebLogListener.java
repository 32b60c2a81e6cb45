/*
 * Logs the reply body at debug level and makes no call on the bridge, so the reply causes no
 * visible change.
 */
package com.draranix.pssc.net.callback;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.activity.web.JsBridge;

import java.lang.ref.WeakReference;

public class WebLogListener implements Response.Listener<String> {

    /**
     * A weak reference, so a late reply does not keep the bridge alive.
     */
    private WeakReference<JsBridge> activityRef;

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public WebLogListener(JsBridge activity) {
        this.activityRef = new WeakReference<JsBridge>(activity);
    }


    public void handleResponse(String data) {
        Logger.d(data);
        final JsBridge activity = activityRef.get();
    }

}
