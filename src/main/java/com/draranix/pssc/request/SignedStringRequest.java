package com.draranix.pssc.request;

import com.a.a.a.t;
import com.a.a.a_2;
import com.a.a.p;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SignedStringRequest extends t {

    private String url="";
    public SignedStringRequest(int method, String url, p.b_2<String> listener, p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.url=url;
    }

    public SignedStringRequest(String url, p.b_2<String> listener, p.a_2 errorListener) {
        super(url, listener, errorListener);
        this.url=url;
    }


    @Override
    public Map<String, String> n() throws a_2 {
        Map<String,String> params=new HashMap<String,String>();
        if(AppConfig.getCurrentUser()!=null||params.containsKey("uid")){
            params.put("sign", StringUtil.getSign2(AppConfig.getCurrentUser()!=null?AppConfig.getCurrentUser().getuId():params.get("uid"),
                    params.containsKey("access_token")?params.get("access_token"):"" ) );
        }
        return params;
    }

}
