/*
 * Handles the checkout reply for PaymentActivity. It first dismisses the activity's loading
 * dialog, then branches on "code". Code 0 hands the "result" object to parseCheckoutInfo, code 100
 * does nothing, and any other code shows the server's "message". Broken JSON or a missing key
 * shows the generic server error instead.
 */
package com.draranix.pssc.net.callback;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.PaymentActivity;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResponseListener implements Response.Listener<String> {
    private WeakReference<PaymentActivity> activityRef;

    public PaymentResponseListener(PaymentActivity activity) {
        this.activityRef = new WeakReference<PaymentActivity>(activity);
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String data) {
        Logger.i(data);
        // If the activity has been collected, the method returns before parsing, so no toast
        // appears.
        final PaymentActivity activity = activityRef.get();
        if (activity != null) {
            activity.dismissLoadingDialog();
        } else {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("code");
            switch (code) {
                case 0:
                    activity.parseCheckoutInfo(jsonObject.getJSONObject("result"));
                    break;
                // Code 100 is handled on purpose with no visible reaction.
                case 100:

                    break;
                default:
                    ShowUtil.showToast(UIUtils.getContext(), jsonObject.getString("message"));
                    break;
            }

        } catch (JSONException e) {
            // This also catches a missing "result" or "message" key, not only unparseable text.
            e.printStackTrace();
            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
        }

    }

}
