/*
 * Looks up goods info for an image-search hit, sending wine_id, wine_sign and goods_id with the
 * time-based MapUtils parameters and passing the raw reply to the caller's listener.
 */
package com.draranix.pssc.request;

import com.android.volley.Response.Listener;
import com.draranix.pssc.net.base.BaseVolleyRequest;
import com.draranix.pssc.util.MapUtils;

import java.util.Map;

public class ImageSearchRequest2 extends BaseVolleyRequest {

    /**
     * 商品ID
     */
    private String wineId;
    /**
     * 商品验证码
     */
    private String wineSign;
    /**
     * goods Id
     */
    private String goodsId;

    private Listener<String> listener;

    /**
     * goodsId comes first in the arguments, before wineId and wineSign.
     */
    public ImageSearchRequest2(String goodsId,String wineId, String wineSign, Listener<String> listener) {
        this.listener = listener;
        this.wineId = wineId;
        this.wineSign = wineSign;
        this.goodsId = goodsId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("wine_id", wineId);
        map.put("wine_sign", wineSign);
        // A null goodsId is replaced by "" and the field keeps that value, so goods_id is always
        // present, while wine_id and wine_sign get no such default.
        if (goodsId == null) {
            goodsId = "";
        }
        map.put("goods_id", goodsId);

        return map;
    }

    @Override
    protected Listener<String> getListener() {
        return listener;
    }

    @Override
    protected String getUrl() {
        return "https://app.shop.example/index.php//Common/GetImageseachInfo";
    }



}
