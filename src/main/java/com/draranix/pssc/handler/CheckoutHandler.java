/*
 * A Handler that turns a payment SDK result message into a success or failure callback on the
 * checkout activity. For ALIPAY_CODE it wraps msg.obj in a PayResult. Status "9000" shows a toast,
 * pulls the order number and amount from the result JSON, and calls onPaySuccess. Any other status
 * calls onPayFailed. Other message codes are ignored.
 */
package com.draranix.pssc.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.draranix.pssc.activity.payment.CheckoutCounterActivity;
import com.draranix.pssc.pay.PayResult;
import com.draranix.pssc.util.PaymentUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutHandler extends Handler {

    /**
     * A weak reference, so queued messages do not keep a finished activity alive. Messages that
     * arrive after it is collected are dropped.
     */
    private WeakReference<CheckoutCounterActivity> activityRef;


    public CheckoutHandler(CheckoutCounterActivity activity) {
        this.activityRef = new WeakReference<CheckoutCounterActivity>(activity);
    }


    @Override
    public void handleMessage(Message msg) {
        CheckoutCounterActivity activity = activityRef.get();
        if(activity != null){
            switch (msg.what) {
                case PaymentUtil.ALIPAY_CODE: { //阿里支付
                    // msg.obj must be a Map of strings, because the cast is unchecked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                        try {
                            // The two fields sit inside a nested response object. A missing key
                            // throws a JSONException, which is caught below, and onPaySuccess is
                            // then never called.
                            JSONObject jsonObject = new JSONObject(resultInfo).getJSONObject("alipay_trade_app_pay_response");
                            String code = jsonObject.getString("out_trade_no");
                            String total = jsonObject.getString("total_amount");
                            activity.onPaySuccess(code,total,resultInfo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        activity.onPayFailed();
                    }
                    break;
                }
                default:
                    break;
            }


        }

    }
    }
