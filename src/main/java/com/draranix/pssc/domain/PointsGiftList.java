package com.draranix.pssc.domain;

import java.util.List;

public class PointsGiftList {
    /**
     * title : エレクト品 15%OFF
     * list : [{"id":"27178","name":"pointgift","type":"1","yxNum":"50","img":"WECHAT_IMG9287.png","money":"69","level":"0,1","value":"15","condition":"2","vipprice":"29","rule":[{}]}]
     */

    public String title;
    /**
     * id : 27178
     * name : pointgift
     * type : 1
     * yxNum : 50
     * img : WECHAT_IMG9287.png
     * money : 69
     * level : 0,1
     * value : 15
     * condition : 2
     * vipprice : 29
     * rule : [{}]
     */

    public List<PointsGift> list;

    /**
     * PointsGift is an inner class, not static, so each instance needs an enclosing
     * PointsGiftList. All its values are text, even numbers such as money 69 and vipprice 29 in
     * the sample.
     */
    public class PointsGift {
        public String id;
        public String name;
        public String type;
        public String yxNum;
        public String img;
        public String money;
        /**
         * level holds a comma-separated list, "0,1" in the sample. Split it before testing for a
         * single level.
         */
        public String level;
        public String value;
        public String condition;
        public String vipprice;
        public String rule;
    }
}
