/*
 * Logs in with a username and password. On success it stores both in shared preferences and
 * reports the result through a LoginEvent on the default EventBus. The built-in listener is the
 * only place the reply is handled, so callers learn the outcome by subscribing to LoginEvent. Code
 * 0 posts the event with the server's result string. Other codes, except 100, and replies that
 * can't be parsed toast an error and post the event with a null result.
 */
package com.draranix.pssc.request;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.event.LoginEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseVolleyRequest {
    /**
     * Copied unchanged into each LoginEvent this request posts, so subscribers can tell which kind
     * of caller started the login.
     */
    private final boolean fromUserLogin;
    private String username;
    private String password;

    public LoginRequest(String username, String password, boolean fromUserLogin) {
        this.password = password;
        this.username = username;
        this.fromUserLogin = fromUserLogin;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("username", username);
        params.put("password", password);
        return params;
    }

    @Override
    protected com.android.volley.Response.Listener<String> getListener() {
        return new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }

            public void parseResponse(String mResponse) {
                com.orhanobut.logger.Logger.i(mResponse);
                try {
                    JSONObject jsonObject = new JSONObject(mResponse);
                    int code = jsonObject.getInt("code");
                    switch (code) {
                        case 0://登录成功
                            // The credentials are saved only after the server accepts them, so a
                            // failed attempt never replaces the stored pair.
                            SharedPreferencesUtils.saveUserName(PSSCApplication.getAppInstance(), username);
                            SharedPreferencesUtils.saveUserPasword(PSSCApplication.getAppInstance(), password);
                            de.greenrobot.event.EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN_PS, jsonObject.getString("result"), fromUserLogin));
                            break;
                        // Code 100 neither toasts nor posts an event, so subscribers hear nothing
                        // for it.
                        case 100:
                            break;
                        default:
                            ShowUtil.showToast(
                                    UIUtils.getContext(), jsonObject
                                            .getString("message"));
                            // The null result marks a failure, so subscribers receive an event on
                            // failure as well as on success.
                            de.greenrobot.event.EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN_PS, null, fromUserLogin));
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
                    // If the code-0 branch throws while reading result, the credentials have
                    // already been saved, and this failure event is posted in place of the success
                    // event.
                    de.greenrobot.event.EventBus.getDefault().post(new LoginEvent(LoginEvent.LOGIN_PS, null, fromUserLogin));
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/User/login/" + AppConfig.accessTokenId;
    }
}
