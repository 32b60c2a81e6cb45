/*
 * Loads the shopping-cart count in the background and shows it in the given TextView.
 * doInBackground posts the session and user id, and parseCartNumber stores the returned number in
 * the shared AppConfig.cartNumber. onPostExecute then shows or hides the view based on that shared
 * field, not on the Boolean result, so a failed load still displays any count stored earlier.
 */
package com.draranix.pssc.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.TypeUtil;

import java.util.Map;

import org.json.JSONObject;

public class CartNumberTask extends AsyncTask<Void, Void, Boolean> {
    TextView cartNumberView;

    public CartNumberTask(TextView cartNumberView) {
        this.cartNumberView = cartNumberView;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadCartNumber(params);
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        showCartNumber(bool);
    }

    /**
     * 加载购物车数量
     */
    protected Boolean loadCartNumber(Void... param) {
        try {
            Map<String, String> paramsMap = MapUtils.getParamsMap(System.currentTimeMillis());
            paramsMap.put("session_id", AppConfig.sessionId);
            // A guest with no current user is sent as uid "0".
            if (AppConfig.getCurrentUser() != null) {
                paramsMap.put("uid", AppConfig.getCurrentUser().getuId());
            } else {
                paramsMap.put("uid", "0");
            }
            ClientUtil client = new ClientUtil();
            String url = "https://api.shop.example/index.php/Cart/GetCartNumber/" + AppConfig.accessTokenId;
            if (client.post(url, paramsMap)) {
                return parseCartNumber(client.getResult());
            }
        } catch (Exception e) {
            // Any exception, including one from building the request or posting it, ends in false.
            e.printStackTrace();
        }
        return false;
    }

    protected void showCartNumber(Boolean bool) {
        super.onPostExecute(bool);
        // A null or empty count hides the badge with INVISIBLE, which keeps its layout space.
        if (!TextUtils.isEmpty(AppConfig.cartNumber)) {
            cartNumberView.setVisibility(View.VISIBLE);
            cartNumberView.setText(AppConfig.cartNumber);
        } else {
            cartNumberView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 解析购物车数量
     */
    private boolean parseCartNumber(String result) {
        boolean res = false;
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            Log.d("test", "--------json:" + result);

            int tempCode = TypeUtil.string2Integer(obj.getString("code"));
            // Any code other than 110 counts as success; result.number must then exist, or the
            // exception leaves res false and the stored count unchanged.
            if ((tempCode != 110)) {
                JSONObject object = obj.getJSONObject("result");
                String number = object.getString("number");
                AppConfig.cartNumber = number;
                res = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
