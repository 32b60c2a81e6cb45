/*
 * Runs a lottery draw for one order serial number and shows the outcome in a dialog on the given
 * activity. Building the request at once shows a progress dialog that can't be cancelled, and only
 * this request's reply or error listener closes it, so the request must actually be sent. On a
 * reply, the result's Message text is shown in a hint dialog. If the reply can't be parsed or
 * lacks those fields, a fixed failure text is shown instead.
 */
package com.draranix.pssc.request;

import android.app.Activity;

import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.DialogUtil;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryRequest extends BaseVolleyRequest {
    private final String orderSn;
    /**
     * Held so the result dialog can be built on it when the reply arrives.
     */
    private final Activity activity;
    private final com.afollestad.materialdialogs.MaterialDialog progressDialog;

    /**
     * Takes a FragmentActivity but uses it only as an Activity and a Context.
     */
    public LotteryRequest(android.support.v4.app.FragmentActivity activity, String orderSn) {
        this.orderSn = orderSn;
        this.activity = activity;
        // The dialog is shown here in the constructor, not when the request is queued.
        progressDialog = DialogUtil.createMaterialProgressDialog(activity, "抽奖中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("session_id", AppConfig.sessionId);
        params.put("order_sn", orderSn);
        return params;
    }

    @Override
    protected com.android.volley.Response.Listener<String> getListener() {
        return new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }

            public void parseResponse(String response) {
                com.orhanobut.logger.Logger.d(response);
                // Runs before parsing, so the progress dialog closes whether or not the draw
                // result parses.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // the code is read but the result is shown whatever it is
                    jsonObject.getInt("code");
                    // result must be an object with a "Message" key (capital M); if either is
                    // missing, a JSONException is thrown and the fixed failure dialog is shown.
                    JSONObject result = jsonObject.getJSONObject("result");
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                            .title(R.string.hint)
                            .content(result.getString("Message"))
                            .positiveText("ok")
                            .show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                            .title(R.string.hint)
                            .content("抽奖失败")
                            .positiveText("ok")
                            .show();
                }
            }
        };
    }

    @Override
    protected com.android.volley.Response.ErrorListener createErrorListener() {
        // The base class's default listener is taken first and wrapped, so its handling is kept
        // and only the dismiss is added before it.
        final com.android.volley.Response.ErrorListener errorToast = super.createErrorListener();
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // The dialog can't be cancelled, so a failed draw must close it too.
                progressDialog.dismiss();
                errorToast.onErrorResponse(error);
            }
        };
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/User/Lottery/" + AppConfig.accessTokenId;
    }
}
