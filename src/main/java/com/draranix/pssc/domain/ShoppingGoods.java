package com.draranix.pssc.domain;

/**
 * The type Shopping goods.
 */
public class ShoppingGoods {

    /**
     *ITEM_TYPE
     */
    public static final int VIEW_TYPE_TITLE = 0;
    /**
     *0,1,2 显示大标题 1是GOODS  2是热门推荐 3是热门品牌
     */
    public static final int VIEW_TYPE_GOODS = 1;

    public static final int VIEW_TYPE_RECOMMEND = 2;

    public static final int VIEW_TYPE_CATEGORY_TAG = 3;

    /**
     * Rec_id : 157960
     * Goods_id : 721649
     * Goods_name : 帆涵·欧盾臻藏脱盐级初榨橄榄油500ml
     * Goods_sn : E764
     * Goods_number : 6
     * Goods_price : 65.00
     * Market_price : 109.00
     * Activity_flag : ,1,2,
     * BeginTime : 2016-04-26 16:20:00
     * EndTime : 2016-04-28 16:20:00
     * Size270_270 :
     * IsShippingFee : null
     * PromCode : MSCS120424003
     * Is_HaiTao : 0
     * FromAdId : -9999971
     * PromName : 特卖
     * Goods_type : 0
     * Is_real : 1
     * Is_gift : 0
     * Is_bind : 0
     * Is_book : 1
     * stockList : [{"StockId":12,"StockName":"NA嘉兴仓库","StockNumber":9999997},{"StockId":2,"StockName":"NA左岸仓","StockNumber":9999}]
     */

    public String Rec_id;
    public String Goods_id;
    public String Goods_name;
    public String Goods_sn;
    public String Goods_number;
    public String Goods_price;
    public String Market_price;
    /**
     * Activity_flag is comma-wrapped, ",1,2," in the sample, so match a code together with its
     * commas, as in ",1,".
     */
    public String Activity_flag;
    public String BeginTime;
    public String EndTime;
    public String Size270_270;
    /**
     * IsShippingFee is null in the sample, so test for null before comparing it.
     */
    public String IsShippingFee;
    public String PromCode;
    public String Is_HaiTao;
    public String PromName;
    public String Is_real;
    public String Is_gift;
    public String Is_bind;
    public String Size180_180;
    public String Size40_60;
    public String Size180_270;
    public String Is_book;
    public String stockList;

    /**
     * 是否选中
     */
    public boolean check;

    /**
     * 标签名称
     */
    public String name;

    /**
     * 运费
     */
    public String freight;

    /**
     * 推荐商品1
     */
    public HotRecommend hr1;

    /**
     * 推荐商品2
     */
    public HotRecommend hr2;

    /**
     * type holds one of the VIEW_TYPE_* values, from 0 to 3. It reads as 0, the title row, until
     * set.
     */
    public int type;



    /**
     * HotRecommend is an inner class, not static, so each instance needs an enclosing
     * ShoppingGoods. With hr1 and hr2, one row carries two of them.
     */
    public class HotRecommend{
        public String goodsId;
        public String goodsName;
        public String promCode;
        public String goodsImg;
        public String goodsPrice;

    }
}
