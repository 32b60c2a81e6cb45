package com.draranix.pssc.activity;

import android.widget.RadioGroup;

import java.lang.ref.WeakReference;

/**
 * 选择支付方式：记下选中的支付id
 */
public class PaymentTypeListener implements RadioGroup.OnCheckedChangeListener {

    private WeakReference<PaymentErrorActivity> activityRef;

    public PaymentTypeListener(PaymentErrorActivity activity) {
        this.activityRef = new WeakReference<PaymentErrorActivity>(activity);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PaymentErrorActivity activity = activityRef.get();
        if (activity != null) {
            activity.payId = PaymentErrorActivity.viewIdToPayType.get(checkedId);
        }
    }
}
