/*
 * Generic request whose URL, parameter map and listeners all come from the caller, which lets
 * GoodsPraiseRequest reuse it with a fixed URL. Params and the error listener can also be set
 * after construction through setParams and setErrorListener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.draranix.pssc.net.base.BaseVolleyRequest;

import java.util.Map;

public class CustomRequest2 extends BaseVolleyRequest {

    private Map<String, String> params;

    private Listener<String> listener;

    private String url;
    private ErrorListener errorListener;

    public CustomRequest2(Map<String, String> params, Listener<String> listener, String url) {
        this.params = params;
        this.listener = listener;
        this.url = url;
    }

    /**
     * The errorListener argument is the one createErrorListener returns.
     */
    public CustomRequest2(Map<String, String> params, Listener<String> listener, ErrorListener errorListener, String url) {
        this.params = params;
        this.listener = listener;
        this.errorListener = errorListener;
        this.url = url;
    }

    /**
     * Leaves every field null; setParams and setErrorListener fill two of them.
     */
    public CustomRequest2() {
    }


    @Override
    protected Map<String, String> getParams() {
        // Returns the caller's map itself, so later changes to it show up here, and no time-based
        // parameters are added.
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }


    @Override
    protected ErrorListener createErrorListener() {
        // Falls back to the base class's error listener when none was given, for example with the
        // three-argument constructor.
        return errorListener != null ? errorListener : super.createErrorListener();
    }

    @Override
    protected String getUrl() {
        return url;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
