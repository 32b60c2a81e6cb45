package com.draranix.pssc.net.callback;

import com.a.a.p;
import com.g.b.c_2;
import com.draranix.pssc.activity.web.JsBridge;

import java.lang.ref.WeakReference;

/**
 * Holds the bridge weakly so a pending response does not keep it alive. The response is only
 * logged.
 */
public class WebLogListener implements p.b_2<String> {

    private WeakReference<JsBridge> activityRef;

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public WebLogListener(JsBridge activity) {
        this.activityRef = new WeakReference<JsBridge>(activity);
    }


    public void handleResponse(String data) {
        c_2.a(data);
        final JsBridge activity = activityRef.get();
    }

}
