/*
 * Builds a POST string request from the URL, success listener and parameters a subclass supplies,
 * attaches a shared error listener that shows a toast, and queues it through VolleyUtil. Each
 * execute call creates a new StringRequest and stores it in the request field, which cancel,
 * isFinished and isCanceled then read. When the body is built, a "sign" parameter is added if a
 * user is logged in or the parameters carry "uid". The send and start methods only call execute.
 */
package com.draranix.pssc.net.base;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.impl.VolleyErrorMessages;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseVolleyRequest {
	/**
	 * Latest request built by execute; it stays null until the first execute, so the status
	 * methods must handle null.
	 */
	private StringRequest request;
	private boolean shouldSign = false;

	public void execute() {
		String url = getUrl();
		Logger.i(">volley base 请求地址:" + url);
		Response.Listener<String> listener = getListener();
		Response.ErrorListener errorListener = createErrorListener();
		request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				// Volley calls this when it builds the body; a null map from the subclass is
				// replaced by an empty one so the sign can still be added.
				Map<String, String> params = BaseVolleyRequest.this.getParams();
				if (params == null) {
					params = new HashMap<String, String>();
				}
				// The sign uses the logged-in user's id first, falling back to the "uid"
				// parameter, and pairs it with the "access_token" parameter or an empty string.
				if (AppConfig.getCurrentUser() != null || params.containsKey("uid")) {
					params.put("sign",
							StringUtil.getSign2(AppConfig.getCurrentUser() != null ? AppConfig.getCurrentUser().getuId() : params.get("uid"), params.containsKey("access_token") ? params.get("access_token") : ""));
				}

				// 只记录参数名，不输出签名和令牌
				Logger.i(params.keySet().toString());
				return params;
			}
		};
		// Caching is turned off so each call reaches the server.
		request.setShouldCache(false);
		// Volley waits 30000 ms at first and retries up to 3 times, growing the timeout by the
		// default backoff multiplier after each retry.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(policy);
		VolleyUtil.getInstance().addToRequestQueue(request);
	}

	protected Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					// For errors with no reply, such as a lost connection, networkResponse is null
					// and reading statusCode throws; the empty catch lets the toast below still
					// run.
					Logger.e(
							"request onError Response:" + error.getMessage()
                                    + ",statusCode="
                                    + error.networkResponse.statusCode);
				} catch (NullPointerException e) {
				}
				ShowUtil.showToast(UIUtils.getContext(),
                        VolleyErrorMessages.getServerErrorMessage(error,
                        UIUtils.getContext()));
            }
        };
    }

    /**
     * 子类实现提供自己的请求地址
     *
     * @return 该模块api的url
     */
    protected abstract String getUrl();

    protected abstract Response.Listener<String> getListener();

    protected abstract Map<String, String> getParams();

    public boolean getShouldSign() {
        return shouldSign;
    }

    public BaseVolleyRequest setShouldSign(boolean shouldSign) {
        this.shouldSign = shouldSign;
        return this;
    }

    public void cancel() {
		if (request != null) {
			request.cancel();
		}
	}

    public boolean isFinished() {
        // This is also true before any execute, because request is still null.
        return request == null || request.isCanceled() || request.hasHadResponseDelivered();
    }

    public void send() {
        execute();
    }

    public void start() {
        execute();
    }

    /** Nothing to prepare: execute builds each request, so sending here would send it twice. */
    public void setup() {
    }

    public boolean isCanceled() {
        // This stays false until execute has built a request.
        return request != null && request.isCanceled();
    }

}
