/*
 * Serializable line item of an order with id, name, image, quantity and price, all kept as
 * strings. Several accessors come in pairs over one field, so code using either name sees the same
 * value.
 */
package com.draranix.pssc.model;

import java.io.Serializable;

/**
 * 订单里的商品
 */
public class Goods implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goodsId; // Goods_id
    private String goodsName; // Goods_name
    private String goodsImg; // Goods_list_img
    private String goodsNumber; // Goods_number
    private String goodsPrice; // Goods_price

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    /**
     * Same field as goodsImg, so setImageUrl and setGoodsImg overwrite each other.
     */
    public String getImageUrl() {
        return goodsImg;
    }

    public void setImageUrl(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    /**
     * Alias pair for goodsNumber. The quantity is a string, so it must be parsed before any
     * arithmetic.
     */
    public String getNumber() {
        return goodsNumber;
    }

    public void setNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * Alias pair for goodsPrice, which is also a string.
     */
    public String getPrice() {
        return goodsPrice;
    }

    public void setPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
}
