/*
 * Adapts a NameValuePair list to the map-based ClientUtil. post sends the request, getResponse
 * then reads the result that post left in the client, and toMessage turns a response into a
 * Message.
 */
package com.draranix.pssc.util;

import android.content.Context;
import android.os.Message;

import org.apache.http.NameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以NameValuePair列表提交的同步请求，交给ClientUtil发送和解析
 */
public class HttpHelper {

    /**
     * Each helper has its own client, so getResponse returns the result of this helper's latest
     * post.
     */
    private ClientUtil client = new ClientUtil();

    public boolean post(String url, List<NameValuePair> params) {
        Map<String, String> map = new HashMap<String, String>();
        // A name that appears twice keeps only its last value.
        for (NameValuePair pair : params) {
            map.put(pair.getName(), pair.getValue());
        }
        return client.post(url, map);
    }

    public String getResponse() {
        return client.getResult();
    }

    public Message toMessage(Context context, String response) {
        return client.getMsg(context, response);
    }
}
