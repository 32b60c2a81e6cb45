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
public class RePaymentHandler extends Handler {

    private WeakReference<RePaymentActivity> activityRef;

    public RePaymentHandler(RePaymentActivity activity) {
        this.activityRef = new WeakReference<RePaymentActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        RePaymentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case PayThread.SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    activity.paySuccess();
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
