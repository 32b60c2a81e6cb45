/*
 * Adds one product to the user's favourites. The user id comes from the current user and the
 * product id from the constructor. A caller may pass its own listener. If it does not, getListener
 * builds a default one the first time it is called and keeps it in the field. The default shows a
 * success toast on code 0, shows the server message otherwise, and shows a fixed failure text when
 * the body is not valid JSON.
 */
package com.draranix.pssc.request;

import android.widget.Toast;

import com.android.volley.Response;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏商品
 *
 */
public class CollectGoodsRequest extends BaseVolleyRequest {
    /**
     * Null after the one-argument constructor. It is filled lazily in getListener.
     */
    private Response.Listener<String> listener;
    private String goodsId;

    public CollectGoodsRequest(String goodsId) {
        this.goodsId = goodsId;
    }

    public CollectGoodsRequest(String goodsId, Response.Listener<String> listener) {
        this.goodsId = goodsId;
        this.listener=listener;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = MapUtils.getParamsMap(System.currentTimeMillis());
        params.put("gid", goodsId);
        // Reads the current user without a null check, so a logged-in user is expected before the
        // parameters are built.
        params.put("uid", AppConfig.getCurrentUser().getuId());

        return params;
    }

    @Override
    protected Response.Listener<String> getListener() {
        // Assigning the new listener to the field means repeated calls return the same instance.
        if(listener==null){
            listener=new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.d(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt accepts a numeric string as well as a number. A missing code key
                        // ends in the "收藏失败" toast below.
                        int code = jsonObject.getInt("code");
                        if (0 == code) {
                            // The success text comes from a string resource and stays on screen
                            // for Toast.LENGTH_LONG.
                            Toast.makeText(UIUtils.getContext(), R.string.commodity_collet_success, Toast.LENGTH_LONG).show();
                        }
                        if(code != 0){
                            // A non-zero code without a message key throws here, which also ends
                            // in the failure toast.
                            ShowUtil.showToast(UIUtils.getContext(), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowUtil.showToast(UIUtils.getContext(), "收藏失败");
                    }
                }
        };
    }

        return listener;
}

    @Override
    protected String getUrl() {
        return "https://api.shop.example/index.php/User/AddCollectGoods/" + AppConfig.accessTokenId;
    }
}
