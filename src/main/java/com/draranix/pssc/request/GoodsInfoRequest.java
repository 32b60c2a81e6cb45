/*
 * Requests the details of one goods item and hands the reply to the caller's listener. The
 * promotion code, activity id and current user id are added only when present.
 */
package com.draranix.pssc.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Response.Listener;
import com.orhanobut.logger.Logger;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class GoodsInfoRequest extends BaseVolleyRequest {

    private String goodsId, promCode, actId;
    private Listener<String> listener;

    public GoodsInfoRequest(@NonNull String goodsId, String promCode, String actId, Listener<String> listener) {
        this.goodsId = goodsId;
        this.promCode = promCode;
        this.actId = actId;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = MapUtils.getParamsMap(timestamp);

        params.put("gid", this.goodsId);
        // promCode is checked only for null, so an empty string is still sent, whereas actId below
        // is skipped when it is null or empty.
        if (promCode != null) {
            params.put("promcode", this.promCode);
        }
        if (!TextUtils.isEmpty(actId)) {// 如果有活动id
            params.put("act_id", this.actId);
        }
        // When getCurrentUser returns null, uid is left out rather than sent empty.
        if (AppConfig.getCurrentUser() != null) {
            params.put("uid", AppConfig.getCurrentUser().getuId());
        }

        // Logged at info level after all the optional entries have been added.
        Logger.i(params.toString());
        return params;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        String url = "https://app.example/index.php/Goods/GetGoodsInfo/" + AppConfig.accessTokenId;
        return url;
    }
}
