package com.draranix.pssc.request;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A StringRequest whose headers consist only of a "sign" header. The header is computed from a
 * user id and an optional access_token parameter.
 */
public class SignedStringRequest extends StringRequest {

    private String url="";
    public SignedStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.url=url;
    }

    public SignedStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.url=url;
    }


    /**
     * Volley's default getParams returns null, so a request without its own parameters gets an
     * empty map. In that case a sign is added only when a user is logged in.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> params=new HashMap<String,String>();
        Map<String,String> requestParams=getParams();
        if(requestParams==null) requestParams=new HashMap<String,String>();
        // The logged-in user's id takes priority over a uid parameter. The access token is "" when
        // no access_token parameter exists. With no user and no uid, the map is returned empty.
        if(AppConfig.getCurrentUser()!=null||requestParams.containsKey("uid")){
            params.put("sign", StringUtil.getSign2(AppConfig.getCurrentUser()!=null?AppConfig.getCurrentUser().getuId():requestParams.get("uid"),
                    requestParams.containsKey("access_token")?requestParams.get("access_token"):"" ) );
        }
        return params;
    }

}
