package com.draranix.pssc.request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.a.a.h;
import com.a.a.a.n;
import com.a.a.a_2;
import com.a.a.j;
import com.a.a.p;

public class JsonDataRequest extends n {

    private String url="";
    public JsonDataRequest(int method, String url, JSONObject jsonRequest, p.b_2<JSONObject> listener, p.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.url=url;
    }

    public JsonDataRequest(String url, JSONObject jsonRequest, p.b_2<JSONObject> listener, p.a_2 errorListener) {
        super( url, jsonRequest, listener, errorListener);
        this.url=url;
    }


    @Override
    public Map<String, String> n() throws a_2 {
        Map<String,String> params=new HashMap<String,String>();
        return params;
    }



    @Override
    protected p<JSONObject> a(j response) {
        String result="";
        try {
            result=new String(response.b,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        p<JSONObject> res;
        try {
            res=p.a(new JSONObject(result), h.a(response));
        } catch (JSONException ex) {
            // 非 JSON 内容包装到 data 字段
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("data",result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            res=p.a(jsonObject,h.a(response));
        } catch (Exception ex) {
            res=super.a(response);
        }
        return res;
    }
}
