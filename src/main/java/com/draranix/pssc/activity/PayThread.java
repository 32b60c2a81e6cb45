package com.draranix.pssc.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 在子线程里调起支付宝支付，结果（Map）交给界面的handler，what为 SDK_PAY_FLAG
 */
public class PayThread extends Thread {

    public static final int SDK_PAY_FLAG = 1;

    private final Activity activity;
    private final Handler handler;
    private final String orderInfo;

    public PayThread(PaymentErrorActivity activity, String orderInfo) {
        this(activity, activity.handler, orderInfo);
    }

    public PayThread(RePaymentActivity activity, String orderInfo) {
        this(activity, activity.handler, orderInfo);
    }

    private PayThread(Activity activity, Handler handler, String orderInfo) {
        this.activity = activity;
        this.handler = handler;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask payTask = new PayTask(activity);
        Map<String, String> result = payTask.payV2(orderInfo, true);
        Message msg = Message.obtain();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        handler.sendMessage(msg);
    }
}
