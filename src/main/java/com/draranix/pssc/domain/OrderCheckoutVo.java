/*
 * Holds a checkout summary as public fields: a name string, the total price and freight as decimal
 * text, a gift count and the line items as Product objects.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The type Order checkout vo.
 */
public class OrderCheckoutVo implements Serializable {
    /**
     * name : SA000435
     * goods_list : [{"Rec_id":"156143","Goods_id":"10010","Goods_name":"张裕解百纳赤霞珠","Goods_sn":"SA000435","Goods_number":2,"Goods_price":"990.00","Market_price":"990.00","Activity_flag":",5,","BeginTime":"0001-01-01 00:00:00","EndTime":"0001-01-01 00:00:00","Size270_270":"","Cat_id":"3,5,","IsShippingFee":"1","Is_HaiTao":"0","FromAdId":"-9999971","PromCode":"","PromName":"","PricePromId":"0","Goods_type":"0","Is_real":"0","Is_gift":"1","Is_bind":"0","Is_book":"1"}]
     * total_price : 1980.00
     * freight : 12.00
     * gift_number : 0
     */

    public String name;
    /**
     * Amounts are text, so parse them before any arithmetic. In the example, two units at 990.00
     * give the total_price of 1980.00.
     */
    public String total_price;
    public String freight;
    public int gift_number;
    /**
     * This field has no initializer, so it stays null until something assigns it.
     */
    public List<Product> goods_list;


}
