/*
 * A JsonObjectRequest that sends no custom headers and always delivers a JSONObject to the success
 * listener when the body can be read. If the body is not JSON, the raw text is wrapped as {"data":
 * text}. Any other failure while parsing falls back to Volley's own JSON parsing.
 */
package com.draranix.pssc.request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

public class JsonDataRequest extends JsonObjectRequest {

    /**
     * Set by both constructors. It holds the same URL that is passed to the superclass.
     */
    private String url="";
    public JsonDataRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.url=url;
    }

    public JsonDataRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super( url, jsonRequest, listener, errorListener);
        this.url=url;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> params=new HashMap<String,String>();
        return params;
    }



    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String result="";
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers declare.
            // UTF-8 is always present in Java, so the catch below leaves result as "" only in
            // theory.
            result=new String(response.data,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Response<JSONObject> res;
        try {
            // Cache entries are still taken from the response headers, so both the JSON path and
            // the wrapped path follow normal Volley caching.
            res=Response.success(new JSONObject(result), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException ex) {
            // 非 JSON 内容包装到 data 字段
            JSONObject jsonObject=new JSONObject();
            try {
                // A body of OK becomes {"data":"OK"}, so listeners can read plain-text replies
                // from the data key.
                jsonObject.put("data",result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            res=Response.success(jsonObject,HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception ex) {
            // Only exceptions other than JSONException reach this point. It hands the raw response
            // back to JsonObjectRequest's own parser.
            res=super.parseNetworkResponse(response);
        }
        return res;
    }
}
