/*
 * Handles the bonus sign-in reply. JsonUtil extracts a JSON object, Gson maps it to a BonusSignVo,
 * and the result goes to exactly one method of the callback. The callback is held weakly, and
 * nothing happens if it has been collected or no JSON object was extracted.
 */
package com.draranix.pssc.net.callback;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.domain.BonusSignVo;
import com.draranix.pssc.util.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 签到数据回调
 */
public class BonusSignListener implements Response.Listener<String> {

    /**
     * A weak reference, so a pending reply does not keep the screen that made the request alive.
     */
    private WeakReference<BonusSignCallback> callbackRef;

    public BonusSignListener(BonusSignCallback activity) {
        this.callbackRef = new WeakReference<>(activity);
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String data) {
        Logger.i(data);
        BonusSignCallback callback = callbackRef.get();
        JSONObject jsonData = JsonUtil.getJSONObjectResult(data, true);
        if (jsonData != null && callback != null) {
            BonusSignVo sign = new Gson().fromJson(jsonData.toString(), BonusSignVo.class);
            if (sign == null) {
                callback.showMessage(PSSCApplication.getAppInstance().getString(R.string.not_use_coupon));
            } else {//有提示信息
                // An empty or missing message list always ends in the fallback text, even when the
                // code is 1.
                if (sign.getMessage() != null && sign.getMessage().size() > 0) {
                    // Code -1024 passes the whole message list and code 1 reports success. Any
                    // other code shows only the first message, so code 5 with messages [a, b]
                    // shows a.
                    if (sign.getCode() == -1024) {
                        callback.showMessages(sign.getMessage());
                    } else if (sign.getCode() == 1) {
                        callback.onSignSuccess();
                    } else {
                        callback.showMessage(sign.getMessage().get(0).getValue());
                    }
                } else {
                    callback.showMessage(PSSCApplication.getAppInstance().getString(R.string.not_use_coupon));
                }
            }
        }
    }


    public interface BonusSignCallback {
        void showMessage(String message);
        void showMessages(List<BonusSignVo.MessageBean> message);
        void onSignSuccess();
    }

}
