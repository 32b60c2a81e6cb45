/*
 * Loads navigation categories for one configure type and passes them on over EventBus instead of
 * to a caller's listener. getParams sends companytype "0", the configType from the constructor and
 * AppConfig.channelId as app_referer; on success the listener posts the raw result string together
 * with configType, so subscribers can tell replies for different types apart.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.HomepageCommodityEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取导航分类
 */
public class SearchNavigationRequest2 extends BaseVolleyRequest {

    private String configType;

    public SearchNavigationRequest2(String configType) {
        this.configType = configType;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("companytype", "0");
        params.put("configuretype", configType);
        params.put("app_referer", AppConfig.channelId);
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return new Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // code is read as a string and converted with TypeUtil.string2Integer, so code
                    // 0 is matched whether the server sends it as a number or as the text "0".
                    String code = jsonObject.getString("code");
                    // message is read before the code is checked, so a reply without message
                    // throws even on success and ends in the server-error toast.
                    String message = jsonObject.getString("message");
                    int codeInt = TypeUtil.string2Integer(code);
                    switch (codeInt) {
                        case 0:
                            String result = jsonObject.getString("result");
                            de.greenrobot.event.EventBus.getDefault().post(new HomepageCommodityEvent(result, configType));
                            break;
                    }

                    if (codeInt != 0) {
                        ShowUtil.showToast(UIUtils.getContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
                }


            }
        };
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php/Common/GetSearchNavigation/" + AppConfig.accessTokenId;
    }

}
