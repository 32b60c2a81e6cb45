/*
 * Turns a Volley error into a user-facing string taken from resources. A timeout is checked first,
 * then server and auth errors, whose reply body may supply the text, then network failures.
 * Anything else, including null, gets the generic error text.
 */
package com.draranix.pssc.net.impl;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draranix.pssc.R;

import java.util.HashMap;

/**
 * 网络异常时从该类中获取提示信息
 *
 */
public class VolleyErrorMessages {
    public static String getServerErrorMessage(Object error, Context applicationContext) {
        String errMsg = "";

        // A TimeoutError returns the timeout text before any other test is tried.
        if (error instanceof com.android.volley.TimeoutError) {
            errMsg = applicationContext.getResources().getString(R.string.connection_time_out);
        } else if (isServerOrAuthError(error)) {
            errMsg = getErrorMessage(error, applicationContext);
        } else if (isNetworkFailure(error)) {
            errMsg = applicationContext.getResources().getString(R.string.no_internet);
        } else {
            errMsg = applicationContext.getResources().getString(R.string.generic_error);
        }
        return errMsg;
    }

    private static boolean isNetworkFailure(Object errorType) {
        // In Volley, NoConnectionError extends NetworkError, so the first test already matches it.
        return (errorType instanceof com.android.volley.NetworkError)
                || (errorType instanceof com.android.volley.NoConnectionError);
    }

    private static boolean isServerOrAuthError(Object errorType) {
        return (errorType instanceof com.android.volley.ServerError)
                || (errorType instanceof com.android.volley.AuthFailureError);
    }

    private static String getErrorMessage(Object err, Context applicationContext) {
        String errMsg = "";
        // This is reached only after isServerOrAuthError matched, and the cast relies on those
        // types being VolleyErrors.
        VolleyError error = (VolleyError) err;
        // The null check below covers errors that carry no HTTP reply.
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            // Statuses 401, 404 and 422 try the body as a flat JSON map of strings; any other
            // status gets the server-down text. For example, 401 with {"error":"expired"} returns
            // "expired".
            switch (response.statusCode) {
                case 401:
                case 404:
                case 422:
                    try {
                        // The bytes are decoded with the platform default charset. Non-object
                        // JSON, or values that are not strings, throw and are caught below.
                        HashMap<String, String> map = new Gson().fromJson(new String(
                                response.data), new TypeToken<HashMap<String, String>>() {
                        }.getType());
                        if (map != null && map.containsKey("error")) {
                            errMsg = map.get("error");
                            // The break leaves the switch, so the getMessage fallback below is
                            // skipped.
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached when the body did not parse or had no "error" key; this may be null
                    // if Volley set no message.
                    errMsg = error.getMessage();
                    break;
                default:
                    errMsg = applicationContext.getResources().getString(R.string.generic_server_down);
                    break;
            }
        } else {
            // An error with no networkResponse gets the generic text rather than a status-based
            // one.
            errMsg = applicationContext.getResources().getString(R.string.generic_error);
        }

        return errMsg;
    }
}
