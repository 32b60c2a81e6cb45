/*
 * Lazily created single holder of one Volley RequestQueue built on the application context, so the
 * queue outlives any Activity and requests added from anywhere share its cache and dispatch
 * threads.
 */
package com.draranix.pssc.util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley请求队列（基于Application的Context）
 */
public class VolleyUtil {

    private static VolleyUtil instance;

    private RequestQueue requestQueue;

    private VolleyUtil() {
        requestQueue = Volley.newRequestQueue(UIUtils.getContext());
    }

    public static synchronized VolleyUtil getInstance() {
        if (instance == null) {
            instance = new VolleyUtil();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
