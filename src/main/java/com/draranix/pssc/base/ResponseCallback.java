/*
 * Two callbacks for a response: one takes any object, the other a string.
 */
package com.draranix.pssc.base;

public interface ResponseCallback {
    void onResponse(Object response);

    void handleResponse(String response);
}
