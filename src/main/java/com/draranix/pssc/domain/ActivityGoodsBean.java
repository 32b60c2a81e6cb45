/*
 * Represents one list row of an activity. The type given to the constructor picks a title, product
 * or line row, and PromGoodsBean holds the goods data for the row.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;

public class ActivityGoodsBean implements Serializable {
    public final static int VIEW_TYPE_TITLE = 1;
    public final static int VIEW_TYPE_PRODUCT = 2;
    public final static int VIEW_TYPE_LINE = 3;

    public CartListNewVo.ZiyingBean.ListBean.PromListBean.PromClassBean.PromGoodsBean PromGoodsBean; //商品
    public int type; //类型
    public String tag;
    public  ActivityGoodsBean(int type){
        this.type = type;
    }
}
