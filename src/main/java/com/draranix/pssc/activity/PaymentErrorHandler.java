package com.draranix.pssc.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draranix.pssc.R;
import com.draranix.pssc.pay.PayResult;
import com.draranix.pssc.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 处理支付宝支付结果：9000 支付成功，6001 用户取消，其它为支付失败
 */
public class PaymentErrorHandler extends Handler {

    private WeakReference<PaymentErrorActivity> activityRef;

    public PaymentErrorHandler(PaymentErrorActivity activity) {
        this.activityRef = new WeakReference<PaymentErrorActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PaymentErrorActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case PayThread.SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    activity.goToPaymentSuccess();
                    activity.finish();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtil.show(activity, activity.getString(R.string.payment_canceled_by_user));
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.payment_fail));
                }
                break;
            }
            default:
                break;
        }
    }
}
