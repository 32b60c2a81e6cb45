/*
 * Holds one recommended product for the home page: text fields for name, image, prices, sales and
 * selling point, a set of int markers, stock, sort value and promotion ids. Values pass unchanged
 * through matching getters and setters, and nothing here derives or checks one field from another.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

/**
 * 推荐
 */
public class HomeRecommendVo implements Serializable {

    private String goods_id;
    private String goods_name;
    private String move_img;
    /**
     * Prices and the sold count are Strings, so callers parse them before doing arithmetic, and a
     * null stays null.
     */
    private String promote_price;//专属优惠
    private String sellered;//商品已售量
    private String sellingpoint;//商品卖点
    private String shop_price;//商品价格
    /**
     * These markers are plain ints with no range check, so any value is stored and an unset one
     * reads 0. The class itself never reads them as true or false.
     */
    private int ispromote;//是否促销
    private int isaward;//是否有赠
    private int isnew;//是否新品
    private int ishot;//是否热销
    private int isbook;//是否预定
    private int isabuy;//买就送
    /**
     * Unlike the String yxnum in the home image entry, this one is an int and defaults to 0 when
     * unset.
     */
    private int yxnum;//现有库存
    /**
     * Also defaults to 0 when unset, so entries never given a sort value all share the same key.
     */
    private int sort;//排序值
    private String promid;//促销活动的id
    /**
     * Stored independently of promid; the class does not check that the two belong together.
     */
    private String promcode;//app的跳转参数promCode的值

    public String getPromid() {
        return promid;
    }

    public void setPromid(String promid) {
        this.promid = promid;
    }

    public String getPromcode() {
        return promcode;
    }

    public void setPromcode(String promcode) {
        this.promcode = promcode;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getMove_img() {
        return move_img;
    }

    public void setMove_img(String move_img) {
        this.move_img = move_img;
    }

    public String getPromote_price() {
        return promote_price;
    }

    public void setPromote_price(String promote_price) {
        this.promote_price = promote_price;
    }

    public String getSellered() {
        return sellered;
    }

    public void setSellered(String sellered) {
        this.sellered = sellered;
    }

    public String getSellingpoint() {
        return sellingpoint;
    }

    public void setSellingpoint(String sellingpoint) {
        this.sellingpoint = sellingpoint;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public int getIspromote() {
        return ispromote;
    }

    public void setIspromote(int ispromote) {
        this.ispromote = ispromote;
    }

    public int getIsaward() {
        return isaward;
    }

    public void setIsaward(int isaward) {
        this.isaward = isaward;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public int getIsbook() {
        return isbook;
    }

    public void setIsbook(int isbook) {
        this.isbook = isbook;
    }

    public int getIsabuy() {
        return isabuy;
    }

    public void setIsabuy(int isabuy) {
        this.isabuy = isabuy;
    }

    public int getYxnum() {
        return yxnum;
    }

    public void setYxnum(int yxnum) {
        this.yxnum = yxnum;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
