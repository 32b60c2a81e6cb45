/*
 * Holds one promotion row tagged with one of three VIEW_TYPE values.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;

public class GoodsActivityVo implements Serializable {
    /*商品活动VO*/
    public static final int VIEW_TYPE_GOODS_HG = 1;
    public static final int VIEW_TYPE_ACTIVITY = 2;
    public static final int VIEW_TYPE_GOODS_MZ = 3;
    public String PromLabel;
    public String PromName;
    //活动编码
    public String GPromCode;
    public String GPromExplain;
    public int type;
    public CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean promGoodsBean;

    /**
     * The only constructor takes the type, so every instance gets its row type at creation;
     * promGoodsBean stays null until assigned.
     */
    public GoodsActivityVo(int type) {
        this.type = type;
    }
}
