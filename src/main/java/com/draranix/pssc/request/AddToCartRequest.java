/*
 * Adds a product to the cart, sending the session, goods id, quantity and user id, plus a promo
 * code when one is given. The caller can pass its own listener. Otherwise the inner listener posts
 * the result on EventBus when the code is 0, and shows the server message or a generic error in a
 * toast when it is not.
 */
package com.draranix.pssc.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

//加入购物车
public class AddToCartRequest extends BaseVolleyRequest {

    private String goodsId;
    private String promoCode;
    private String num;

    /**
     * Chosen once in the constructor and returned as it is by getListener, so the default handler
     * is used only when no listener is passed in.
     */
    private Response.Listener<String> listener;

    public AddToCartRequest(String goodsId, String promoCode, String num) {
        // Passes null so that the four-argument constructor installs AddToCartResponseListener.
        this(goodsId, promoCode, num, null);
    }

    public AddToCartRequest(String goodsId, String promoCode, String num, Response.Listener<String> listener) {
        this.goodsId = goodsId;
        this.promoCode = promoCode;
        this.num = num;
        if (null != listener) {
            this.listener = listener;
        } else {
            this.listener = new AddToCartResponseListener();
        }
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("session_id", AppConfig.sessionId);
        params.put("gid", goodsId);
        // promcode is left out entirely when the code is null or empty, so the server never
        // receives an empty value.
        if (!TextUtils.isEmpty(promoCode)) {
            params.put("promcode", promoCode);
        }
        // A guest sends uid "0". The cart is then tied to session_id alone.
        if(AppConfig.getCurrentUser()!=null){
            params.put("uid", AppConfig.getCurrentUser().getuId());
        } else {
            params.put("uid", "0");
        }
        params.put("num", num);
        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/Cart/AddCart/" + AppConfig.accessTokenId;
    }


    /**
     * The default reply handler. A code of 0 posts AddToShoppingCarEvent with the raw result
     * string. Any other code toasts the server's message.
     */
    private class AddToCartResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // getInt accepts either a number or a numeric string such as "0". A missing or
                // non-numeric code throws and ends in the server-error toast.
                int code = jsonObject.getInt("code");
                if (0 == code) {
                    EventBus.getDefault().post(new AddToShoppingCarEvent(jsonObject.getString("result")));
                } else {
                    // Unlike the zero-code branch, this uses getString. A failure reply without a
                    // message key therefore shows the generic server error instead.
                    String message = jsonObject.getString("message");
                    ShowUtil.showToast(UIUtils.getContext(), message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                //服务器返回数据错误
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    }
}
