/*
 * One category tab with its grid cells. cat_id, cat_name, cat_type and selected describe the tab,
 * and cateList holds Category cells. Each cell's int type, 0, 1 or 2, equals VIEW_TYPE_CATEGORY,
 * VIEW_TYPE_PROM or VIEW_TYPE_TITLE, and its colspan is 1 or 2 in the example.
 */
package com.draranix.pssc.domain;

import java.util.List;

public class SearchCategoryBean {

    /**
     * cat_type : 3
     * cateList : [{"id":"195","cat_img":"","cat_name":"葡萄酒","prom_id":"","prom_name":"","prom_img":"","colspan":1,"prom_type":"","type":0},{"id":"-24","cat_img":"","cat_name":"","prom_id":"","prom_name":"进口红酒","prom_img":"","colspan":2,"prom_type":"0","type":1}]
     * cat_id : 5390
     * cat_name : 酒周边
     * selected : true
     */

    public String cat_type;
    public String cat_id;
    public String cat_name;
    /**
     * This is a primitive boolean, so it is false unless set.
     */
    public boolean selected;

    public List<Category> cateList;

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * SearchCategoryBean instance.
     */
    public class Category{

        /**
         * 品类id
         */
        public String id;

        /**
         * 品类图片链接
         */
        public String cat_img;

        /**
         * 品类名称
         */
        public String cat_name;

        /**
         * 促销id
         */
        public String prom_id;

        /**
         * 促销名称
         */
        public String prom_name;

        /**
         * 促销图片
         */
        public String prom_img;

        /**
         * 横跨列数
         */
        public int colspan;

        /**
         * prom类型
         */
        public String prom_type;

        /**
         * 元素类型(0-category 1-prom 2-title)
         */
        public int type;

    }


    /**
     * 品类
     */
    public static final int VIEW_TYPE_CATEGORY = 0;

    /**
     * PROM
     */
    public static final  int VIEW_TYPE_PROM = 1;

    /**
     * title
     */
    public static final  int VIEW_TYPE_TITLE  = 2;

}
