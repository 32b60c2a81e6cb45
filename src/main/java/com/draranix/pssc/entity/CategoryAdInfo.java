/*
 * One advertisement or entry tile on the category screen, parsed by Gson with field names equal to
 * the JSON keys and exposed only through getters. It and its nested criteria bean are
 * Serializable, so a whole instance, criteria list included, can be passed between screens.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分类页的广告/入口（Gson解析，字段名即JSON键）
 */
public class CategoryAdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * name : 名称
     * picture : 图片地址
     * links : 链接（网址、促销id或商品id，依urltype而定）
     * urltype : 链接类型
     * tag_goods_list : [{"key":"cat","value":"3"}] 搜索条件
     */
    private String name;
    private String picture;
    private String links;
    /**
     * Primitive, so 0 when the key is absent.
     */
    private int urltype;
    private List<SearchCriteriaBean> tag_goods_list;

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getLinks() {
        return links;
    }

    public int getUrltype() {
        return urltype;
    }

    public List<SearchCriteriaBean> getTag_goods_list() {
        return tag_goods_list;
    }

    /**
     * Both parts stay strings, so a numeric value such as 3 arrives as "3" and is never converted
     * here.
     */
    public static class SearchCriteriaBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
