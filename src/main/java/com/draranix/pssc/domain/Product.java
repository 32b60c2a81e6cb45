/*
 * Holds one cart or checkout line as public text fields: ids, name, serial, count, unit and market
 * price, promotion and activity data, yes/no flags and image size variants. It implements
 * Serializable, so the list of these inside OrderCheckoutVo can go through Java serialization with
 * it.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;

public class Product implements Serializable{


    /**
     * Rec_id : 156143
     * Goods_id : 10010
     * Goods_name : 张裕解百纳赤霞珠
     * Goods_sn : SA000435
     * Goods_number : 2
     * Goods_price : 990.00
     * Market_price : 990.00
     * Activity_flag : ,5,
     * BeginTime : 0001-01-01 00:00:00
     * EndTime : 0001-01-01 00:00:00
     * Size270_270 :
     * Cat_id : 3,5,
     * IsShippingFee : 1
     * Is_HaiTao : 0
     * FromAdId : -9999971
     * PromCode :
     * PromName :
     * PricePromId : 0
     * Goods_type : 0
     * Is_real : 0
     * Is_gift : 1
     * Is_bind : 0
     * Is_book : 1
     */

    public String Rec_id;
    public String Goods_id;
    public String Goods_name;
    public String Goods_sn;
    public String Goods_number;
    /**
     * Count and price are strings. In the example, 2 × "990.00" matches the checkout total of
     * 1980.00.
     */
    public String Goods_price;
    public String Market_price;
    public String Activity_flag;
    public String BeginTime;
    public String EndTime;
    public String Size270_270;
    public String Cat_id;
    public String IsShippingFee;
    public String Is_HaiTao;
    public String FromAdId;
    public String PromCode;
    public String PromName;
    public String PricePromId;
    public String Goods_type;
    /**
     * Is_real, Is_gift, Is_bind and Is_book hold "0" or "1" text in the example, so test them with
     * equals rather than ==.
     */
    public String Is_real;
    public String Is_gift;
    public String Is_bind;
    public String Size180_180;
    public String Size40_60;
    public String Size180_270;
    public String Is_book;
}
