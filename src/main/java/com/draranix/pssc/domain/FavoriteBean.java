/*
 * Holds one favorites row; every product value, including flags such as Is_Book and Is_on_sale, is
 * kept as a string.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;

public class FavoriteBean implements Serializable{

    public static final int TYPE_GOODS = 2;
    public static final int TYPE_FOOTER = 3;

    public String Add_time;
    public String Goods_name;
    public String price;//价格
    public String stock;//库存
    public String Goods_id;

    public String SellingPoint;//卖点
    public String Shop_price;
    public String SupplyMode;//供货方式
    public String Is_Book;//是否为预售商品
	public String Is_HaiTao;//是否为海淘商品
    public String Size180_180;
    public String Rec_id;
    public String Is_group_goods;
    public String Is_on_sale;
    public String Is_alone_sale;

    /**
     * Starts at 0, which matches neither TYPE_GOODS (2) nor TYPE_FOOTER (3) until it is assigned.
     */
    public int type;
}
