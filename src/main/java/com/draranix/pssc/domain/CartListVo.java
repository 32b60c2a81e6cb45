/*
 * One row of a flattened cart: type holds one of the nine TYPE_VIEW_CART_ constants, and the
 * public fields point at a GoodsListBean item or a ListBean group from CartListNewVo, plus section
 * and promotion text.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;

public class CartListVo implements Serializable {
    public static final int TYPE_VIEW_CART_ITEM = 1;
    public static final int TYPE_VIEW_CART_ACTIVITY = 2;
    public static final int TYPE_VIEW_CART_PRODUCT = 3;
    public static final int TYPE_VIEW_CART_LINE = 4;
    public static final int TYPE_VIEW_CART_UNABLE_ITEM = 5;
    public static final int TYPE_VIEW_CART_UNABLE_PRODUCT = 6;
    public static final int TYPE_VIEW_CART_PRODUCT_EXCHANGE = 7;
    public static final int TYPE_VIEW_CART_EMPTY = 8;
    public static final int TYPE_VIEW_CART_RECOMMAND = 9;

    public int type;

    public String partKey;
    public String partName;
    public CartListNewVo.ZiyingBean.ListBean.GoodsListBean goods;
    public boolean isChecked = false;//选中

    public String prom_title;
    public String prom_name;
    public String prom_key;
    public CartListNewVo.ZiyingBean.ListBean activityListBean;

    /**
     * Sets only type, without checking it against the constants; other fields start null, or false
     * for isChecked.
     */
    public CartListVo(int type) {
        this.type = type;
    }


}
