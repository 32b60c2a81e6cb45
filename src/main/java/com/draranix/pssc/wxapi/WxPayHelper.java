/*
 * Runs a WeChat payment: pay posts the order to the server, sendPayReq turns the returned
 * parameters into a PayReq for the WeChat SDK, and failures on the way are reported through
 * onPayResult. The receiving activity is kept in a static weak reference shared by all instances
 * and set by the constructor, init or bind, so the last one registered gets every result,
 * including the one WXPayEntryActivity forwards.
 */
package com.draranix.pssc.wxapi;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.UrlUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 微信支付：向服务器取订单的微信支付参数（Pay/GetWxPayParam），用微信SDK发出支付请求（PayReq）。
 * 请求发不出去（未安装微信等）或取参数失败时，结果（未支付）交给登记的界面的 onPayResult(int errCode, String errStr)。
 */
public class WxPayHelper {

    /**
     * Weak so a registered activity can still be garbage-collected; once it is cleared, results
     * are dropped.
     */
    private static WeakReference<Activity> currentActivity;

    private final Activity activity;

    public WxPayHelper(Activity activity) {
        this.activity = activity;
        currentActivity = new WeakReference<Activity>(activity);
    }

    /**
     * 登记接收支付结果的界面
     */
    public static void init(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public static void bind(Activity activity) {
        init(activity);
    }

    /**
     * @param orderSn 订单号
     * @param amount  金额，单位分
     */
    public void pay(String orderSn, String amount) {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("uid", AppConfig.getCurrentUser().getuId());
        params.put("order_sn", orderSn);
        params.put("total_fee", amount);
        new CustomRequest2(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a code of "0" counts as success; any other code reports ERR_COMM with
                    // the server's message.
                    if (!"0".equals(object.optString("code"))) {
                        onPayResult(BaseResp.ErrCode.ERR_COMM, object.optString("message"));
                        return;
                    }
                    sendPayReq(object.getJSONObject("result"));
                } catch (Exception e) {
                    // Malformed JSON or a missing result object ends here and is reported as a
                    // generic failure.
                    e.printStackTrace();
                    onPayResult(BaseResp.ErrCode.ERR_COMM, "获取微信支付参数失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onPayResult(BaseResp.ErrCode.ERR_COMM, "获取微信支付参数失败");
            }
        }, UrlUtil.WXPAY_GET_PREPAYID).execute();
    }

    private void sendPayReq(JSONObject param) {
        String appId = param.optString("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = param.optString("partnerid");
        req.prepayId = param.optString("prepayid");
        req.packageValue = param.optString("package");
        req.nonceStr = param.optString("noncestr");
        req.timeStamp = param.optString("timestamp");
        req.sign = param.optString("sign");
        // A false return from sendReq is reported at once as ERR_SENT_FAILED; fields missing from
        // the JSON were filled in as empty strings by optString.
        if (!api.sendReq(req)) {
            onPayResult(BaseResp.ErrCode.ERR_SENT_FAILED, "微信支付请求发送失败，请确认已安装微信");
        }
    }

    static void onPayResult(int errCode, String errStr) {
        Activity activity = currentActivity != null ? currentActivity.get() : null;
        // A collected or finishing activity gets no result.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // The method is found by reflection, so the activity must declare a public
            // onPayResult(int, String); getMethod sees only public methods, and a missing one just
            // prints the exception.
            Method method = activity.getClass().getMethod("onPayResult", int.class, String.class);
            method.invoke(activity, errCode, errStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
