package com.draranix.pssc.activity;

import com.android.volley.Response;
import com.draranix.pssc.R;
import com.draranix.pssc.util.ShowUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 银行卡支付参数（Pay/GetBankPayParam）：code为0时打开TurnUrl的银行支付页
 */
public class BankPayListener implements Response.Listener<String> {

    private WeakReference<RePaymentActivity> activityRef;

    public BankPayListener(RePaymentActivity activity) {
        this.activityRef = new WeakReference<RePaymentActivity>(activity);
    }

    @Override
    public void onResponse(String response) {
        RePaymentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            if ("0".equals(object.getString("code"))) {
                BankPayActivity.start(activity, object.getString("TurnUrl"));
                activity.finish();
            } else {
                ShowUtil.showToast(activity, activity.getString(R.string.try_again));
            }
        } catch (JSONException e) {
            ShowUtil.showToast(activity, activity.getString(R.string.try_again));
            e.printStackTrace();
        }
    }
}
