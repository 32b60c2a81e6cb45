/*
 * Describes one home-page image entry and, in the same object, the goods it can point to: display
 * fields, link type and target, sort order, product price and stock text, and promotion ids. Every
 * field goes in and out through a plain getter and setter, and toString prints them all for
 * logging. Unset strings stay null and unset ints stay 0, so contype defaults to the non-exclusive
 * case its comment names.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

/**
 * 首页图片
 */
public class HomePicVo implements Serializable {

    private String name;
    private String picture;
    /**
     * The accessors are named getUrlType and setUrlType, so under JavaBeans naming the property is
     * urlType while the field is urltype. Tools that read fields and tools that read getters
     * therefore see different names.
     */
    private int urltype;
    private String links;
    /**
     * Only stored and returned; no comparison or sorting uses it within this class.
     */
    private int sort;
    private String nameico;
    private String goods_id;//商品id
    private String goods_name;//商品名称
    private String move_img;//商品图片
    /**
     * Prices, sold count and stock are held as text, so any sum or comparison must parse them
     * first, and a null or non-numeric value fails that parse.
     */
    private String promote_price;//专属优惠
    private String sellered;//商品已售量
    private String sellingpoint;//商品卖点
    private String shop_price;//商品价格
    /**
     * Here yxnum is a String, while the recommend entry keeps a field of the same name as an int,
     * so copying between the two needs a conversion.
     */
    private String yxnum;//商品库存
    private String promid;//促销活动的id
    private String promcode;//促销的promCode
    private int contype;//专卖为1，否则为0（默认）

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

    public int getContype() {
        return contype;
    }

    public void setContype(int contype) {
        this.contype = contype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getUrlType() {
        return urltype;
    }

    public void setUrlType(int urltype) {
        this.urltype = urltype;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getNameico() {
        return nameico;
    }

    public void setNameico(String nameico) {
        this.nameico = nameico;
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

    public String getYxnum() {
        return yxnum;
    }

    public void setYxnum(String yxnum) {
        this.yxnum = yxnum;
    }

    /**
     * Builds the text by concatenation, so null fields print as the word null. The int fields
     * urlType, sort and contype print without quotes, and the order differs from declaration
     * order, with contype, promid and promcode last.
     */
    @Override
    public String toString() {
        return "HomePicVo{" +
                "name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", urlType=" + urltype +
                ", links='" + links + '\'' +
                ", sort=" + sort +
                ", nameico='" + nameico + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", move_img='" + move_img + '\'' +
                ", promote_price='" + promote_price + '\'' +
                ", sellered='" + sellered + '\'' +
                ", sellingpoint='" + sellingpoint + '\'' +
                ", shop_price='" + shop_price + '\'' +
                ", yxnum='" + yxnum + '\'' +
                ", contype=" + contype +
                ", promid='" + promid + '\'' +
                ", promcode='" + promcode + '\'' +
                '}';
    }
}
