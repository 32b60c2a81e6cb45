/*
 * Models one page of an order listing. It holds paging fields, then a list of groups, where each
 * group is a list of Orders and each order holds its goods lines and express entries. Nearly every
 * field is public text, so readers must parse counts, codes and amounts themselves. Orders and
 * GoodsList are non-static inner classes, so creating one with new needs an enclosing instance.
 * The two int constants, 0 and 1, are declared as view-type values.
 */
package com.draranix.pssc.domain;

import java.util.List;

/**
 * Unlike Product and OrderCheckoutVo, this class does not implement Serializable, so Java
 * serialization of an instance throws NotSerializableException.
 */
public class OrderListInfo {
    /**
     * IsNextPage : false
     * IsPreviousPage : false
     * PageIndex : 1
     * PageSize : 10
     * TotalCount : 3
     * TotalPage : 1
     * list : [[{"Order_id":"452658","Order_sn":"2016042105141387363","StockId":"赛酒网左岸仓库","StockName":null,"Order_status":"12","Shipping_status":4,"Pay_status":"2","Order_amount":"0.00","Money_paid":"1980.00","Goods_amount":"1892.00","Add_time":"2016-04-21 17:14","Split_id":"1","Pay_name":"汇款（会员款）","Pay_fee":"0.00","PayStatusLang":"已支付","ShippingStatusLang":"无需物流","goodslist":[{"Rec_id":"162818","Order_id":"452658","Goods_id":"34307","Goods_name":"张裕·贵人香百利冰酒","Goods_sn":"5438659","Goods_number":4,"Goods_price":"493.00","Market_price":"493.00","Goods_attr":"","Send_number":0,"Is_real":0,"Extension_code":"calcu[2]","Parent_id":0,"Is_gift":0,"GradeScore":3,"Size150_255":"","CountyID":"0","Goods_type":0,"Cps_type":2,"PricePromId":"376","Activity_flag":",5,","FromAdId":"-9999971","Bonus_sn":"0","PromId":-91391}],"ShippingStatus":"配货中","currentStatus":"12:已确认,2:已分单,1:待支付","OrderStatusLang":"已确认","type":0,"expressLists":[{"Order_sn":"0000","ExpressId":"0","ExpressCode":"ZJS","ExpressName":"宅急送","CurrentTime":"","ContentLang":"暂无物流动态！"}]},{"Order_id":"452659","Order_sn":"2016042105141391256","StockId":"赛酒网左岸仓库","StockName":null,"Order_status":"6","Shipping_status":4,"Pay_status":"1","Order_amount":"25.00","Money_paid":"0.00","Goods_amount":"0.00","Add_time":"2016-04-21 17:14","Split_id":"1","Pay_name":"汇款（会员款）","Pay_fee":"0.00","PayStatusLang":"未付款","ShippingStatusLang":"无需物流","goodslist":[{"Rec_id":"162819","Order_id":"452659","Goods_id":"20064","Goods_name":"欧洲VIP","Goods_sn":"99010","Goods_number":1,"Goods_price":"0.00","Market_price":"188.00","Goods_attr":"","Send_number":0,"Is_real":1,"Extension_code":"","Parent_id":0,"Is_gift":0,"GradeScore":4,"Size150_255":"","CountyID":"0","Goods_type":0,"Cps_type":4,"PricePromId":"0","Activity_flag":"0","FromAdId":"-9999971","Bonus_sn":"0","PromId":0}],"ShippingStatus":"待发货","currentStatus":"6:待发货,2:已分单,1:待支付","OrderStatusLang":"配货中","type":0,"expressLists":[{"Order_sn":"0000","ExpressId":"0","ExpressCode":"ZJS","ExpressName":"宅急送","CurrentTime":"","ContentLang":"暂无物流动态！"}]}],[{"Order_id":"452660","Order_sn":"2016042105160868195","StockId":"赛酒网左岸仓库","StockName":null,"Order_status":"9","Shipping_status":0,"Pay_status":"0","Order_amount":"0.00","Money_paid":"0.00","Goods_amount":"16.00","Add_time":"2016-04-21 17:16","Split_id":"0","Pay_name":"汇款（会员款）","Pay_fee":"0.00","PayStatusLang":"已取消","ShippingStatusLang":"","goodslist":[{"Rec_id":"162820","Order_id":"452660","Goods_id":"540048","Goods_name":"阳光普照 抗过敏羊毛护手霜100ml","Goods_sn":"P40000001334","Goods_number":1,"Goods_price":"16.00","Market_price":"39.90","Goods_attr":"","Send_number":0,"Is_real":1,"Extension_code":"","Parent_id":0,"Is_gift":0,"GradeScore":3,"Size150_255":"","CountyID":"535","Goods_type":0,"Cps_type":4,"PricePromId":"1141","Activity_flag":",1,2,","FromAdId":"-9999971","Bonus_sn":"0","PromId":-91414}],"ShippingStatus":"","currentStatus":"9:已取消","OrderStatusLang":"已取消","type":0,"expressLists":[{"Order_sn":"0000","ExpressId":"0","ExpressCode":"ZJS","ExpressName":"宅急送","CurrentTime":"","ContentLang":"暂无物流动态！"}]},{"Order_id":"452661","Order_sn":"2016042105160865996","StockId":"赛酒网左岸仓库","StockName":null,"Order_status":"3","Shipping_status":4,"Pay_status":"1","Order_amount":"4.50","Money_paid":"0.00","Goods_amount":"0.00","Add_time":"2016-04-21 17:16","Split_id":"1","Pay_name":"汇款（会员款）","Pay_fee":"0.00","PayStatusLang":"未付款","ShippingStatusLang":"无需物流","goodslist":[{"Rec_id":"162821","Order_id":"452661","Goods_id":"722083","Goods_name":"日本 原装进口 限定GOLDEN袋装5枚 /100g*3 焙煎玄米茶 /Twining Golden茶包","Goods_sn":"AF000388","Goods_number":1,"Goods_price":"0.00","Market_price":"32.00","Goods_attr":"","Send_number":0,"Is_real":1,"Extension_code":"","Parent_id":0,"Is_gift":0,"GradeScore":0,"Size150_255":"","CountyID":"0","Goods_type":0,"Cps_type":4,"PricePromId":"6916","Activity_flag":",2,","FromAdId":"-9999971","Bonus_sn":"0","PromId":-91907}],"ShippingStatus":"待发货","currentStatus":"3:已确认,2:已分单,1:待支付","OrderStatusLang":"已确认","type":0,"expressLists":[{"Order_sn":"0000","ExpressId":"0","ExpressCode":"ZJS","ExpressName":"宅急送","CurrentTime":"","ContentLang":"暂无物流动态！"}]}]]
     */

    public String IsNextPage;
    /**
     * The paging flags are strings, not booleans, and read "false" in the example. Test them with
     * "true".equals(...) rather than assuming a Boolean.
     */
    public String IsPreviousPage;
    /**
     * Page index, size, total count and total pages all arrive as numeric text. In the example,
     * TotalCount 3 with PageSize 10 gives TotalPage 1, which matches ceil(3 / 10).
     */
    public String PageIndex;
    public String PageSize;
    public String TotalCount;
    public String TotalPage;
    /**
     * Order_id : 452658
     * Order_sn : 2016042105141387363
     * StockId : 赛酒网左岸仓库
     * StockName : null
     * Order_status : 12
     * Shipping_status : 4
     * Pay_status : 2
     * Order_amount : 0.00
     * Money_paid : 1980.00
     * Goods_amount : 1892.00
     * Add_time : 2016-04-21 17:14
     * Split_id : 1
     * Pay_name : 汇款（会员款）
     * Pay_fee : 0.00
     * PayStatusLang : 已支付
     * ShippingStatusLang : 无需物流
     * goodslist : [{"Rec_id":"162818","Order_id":"452658","Goods_id":"34307","Goods_name":"张裕·贵人香百利冰酒","Goods_sn":"5438659","Goods_number":4,"Goods_price":"493.00","Market_price":"493.00","Goods_attr":"","Send_number":0,"Is_real":0,"Extension_code":"calcu[2]","Parent_id":0,"Is_gift":0,"GradeScore":3,"Size150_255":"","CountyID":"0","Goods_type":0,"Cps_type":2,"PricePromId":"376","Activity_flag":",5,","FromAdId":"-9999971","Bonus_sn":"0","PromId":-91391}]
     * ShippingStatus : 配货中
     * currentStatus : 12:已确认,2:已分单,1:待支付
     * OrderStatusLang : 已确认
     * type : 0
     * expressLists : [{"Order_sn":"0000","ExpressId":"0","ExpressCode":"ZJS","ExpressName":"宅急送","CurrentTime":"","ContentLang":"暂无物流动态！"}]
     */

    public List<List<Orders>> list;

    /**
     * This is a non-static inner class, so each Orders instance carries a hidden reference to the
     * OrderListInfo that created it.
     */
    public class Orders {

        public String Order_id;
        public String Order_sn;
        public String StockId;
        public String StockName;
        /**
         * Order_status and Pay_status are status codes stored as text. The Lang fields below hold
         * the matching display labels.
         */
        public String Order_status;
        /**
         * This field is declared as String, although the example JSON gives Shipping_status as a
         * bare number (4 or 0).
         */
        public String Shipping_status;
        public String Pay_status;
        /**
         * Money fields are two-decimal text. Parse them before comparing: as strings, "25.00"
         * sorts before "4.50" because '2' < '4'.
         */
        public String Order_amount;
        public String Money_paid;
        public String Goods_amount;
        /**
         * In the example, Add_time is text in the "yyyy-MM-dd HH:mm" form, without seconds.
         */
        public String Add_time;
        public String Split_id;
        public String Pay_name;
        public String Pay_fee;
        /**
         * PayStatusLang and ShippingStatusLang hold display labels that accompany the numeric
         * Pay_status and Shipping_status codes.
         */
        public String PayStatusLang;
        public String ShippingStatusLang;
        public String CurrentStatus;
        /**
         * ExpressCode and ExpressId sit on the order itself, separate from the same-named keys
         * inside each expressLists entry.
         */
        public String ExpressCode;
        public String ExpressId;

        public String CurrentStatusLang;
        /**
         * This is the display label for the order, kept alongside the Order_status code.
         */
        public String OrderStatusLang;
        /**
         * This field is an int, unlike the other order fields, and is 0 for every order in the
         * example.
         */
        public int type;
        /**
         * Rec_id : 162818
         * Order_id : 452658
         * Goods_id : 34307
         * Goods_name : 张裕·贵人香百利冰酒
         * Goods_sn : 5438659
         * Goods_number : 4
         * Goods_price : 493.00
         * Market_price : 493.00
         * Goods_attr :
         * Send_number : 0
         * Is_real : 0
         * Extension_code : calcu[2]
         * Parent_id : 0
         * Is_gift : 0
         * GradeScore : 3
         * Size150_255 :
         * CountyID : 0
         * Goods_type : 0
         * Cps_type : 2
         * PricePromId : 376
         * Activity_flag : ,5,
         * FromAdId : -9999971
         * Bonus_sn : 0
         * PromId : -91391
         */

        public List<GoodsList> goodslist;
        /**
         * Order_sn : 0000
         * ExpressId : 0
         * ExpressCode : ZJS
         * ExpressName : 宅急送
         * CurrentTime :
         * ContentLang : 暂无物流动态！
         */

        public List<Express_All_Arr> expressLists;

        /**
         * GoodsList is nested inside Orders, so creating one with new needs an Orders instance.
         * Each one describes one goods line of its order.
         */
        public class GoodsList {

            public String Rec_id;
            public String Order_id;
            public String Goods_id;
            public String Goods_name;
            public String Goods_sn;
            /**
             * Quantity and unit price are both text. A line's value is Goods_number times
             * Goods_price: in the first example order, 4 × 493.00 = 1972.00.
             */
            public String Goods_number;
            public String Goods_price;
            public String Market_price;
            public String Goods_attr;
            public String Send_number;
            public String Is_real;
            public String Extension_code;
            public String Parent_id;
            public String Is_gift;
            public String GradeScore;
            public String Goods_list_img;
            /**
             * The SizeN_M fields are parallel variants. The example gives Size150_255 as an empty
             * string, so expect blank values as well as null.
             */
            public String Size150_255;
            public String CountyID;
            public String Goods_type;
            public String Size180_180;
            public String Size180_270;
            public String Cps_type;
            public String PricePromId;
            /**
             * Activity_flag is a comma list wrapped in commas, such as ",1,2,". Searching for
             * ",n," finds id n without also matching ",12,".
             */
            public String Activity_flag;
            public String FromAdId;
            public String Bonus_sn;
            /**
             * PromId and FromAdId are negative in the example (PromId -91391), so any numeric
             * parse must allow a sign.
             */
            public String PromId;
            public String Size60_90;
            public String Size120_180;
            public String Size90_135;
            public String Size40_60;
            public String Goods_group_name;
            public String Goods_group;
            public String Bind_goods_id;
            public String Is_bind;
            public String Goods_attr_id;
        }
    }

    /**
     * These are static final int constants, so they are inlined at compile time into any class
     * that reads them. Changing a value means recompiling those readers.
     */
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_FOOTER = 1;

}
