package com.draranix.pssc.request;

import android.support.annotation.z;
import android.text.TextUtils;

import com.a.a.p.b_2;
import com.g.b.c_2;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class GoodsInfoRequest extends BaseVolleyRequest {

    private String goodsId, promCode, actId;
    private b_2<String> listener;

    public GoodsInfoRequest(@z String goodsId, String promCode, String actId, b_2<String> listener) {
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
        if (promCode != null) {
            params.put("promcode", this.promCode);
        }
        if (!TextUtils.isEmpty(actId)) {// 如果有活动id
            params.put("act_id", this.actId);
        }
        if (AppConfig.getCurrentUser() != null) {
            params.put("uid", AppConfig.getCurrentUser().getuId());
        }

        c_2.c(params.toString());
        return params;
    }

    @Override
    protected b_2<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        String url = "http://app.example/index.php/Goods/GetGoodsInfo/" + AppConfig.accessTokenId;
        return url;
    }
}
