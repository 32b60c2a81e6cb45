package com.draranix.pssc.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 微信支付。本构建不含微信SDK：支付请求发不出去，结果总是“未支付”（errCode -2，用户取消），
 * 交给登记的界面的 onPayResult(int errCode, String errStr)。
 */
public class WxPayHelper {

    /**
     * 微信支付结果：用户取消
     */
    private static final int ERR_USER_CANCEL = -2;

    private static WeakReference<Activity> currentActivity;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public WxPayHelper(Activity activity) {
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
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onPayResult(ERR_USER_CANCEL, "");
            }
        });
    }

    private static void onPayResult(int errCode, String errStr) {
        Activity activity = currentActivity != null ? currentActivity.get() : null;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            Method method = activity.getClass().getMethod("onPayResult", int.class, String.class);
            method.invoke(activity, errCode, errStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
