/*
 * Serializable order record holding the server's amount, payment, time, delivery and status values
 * as strings, plus its line items and recipient. Serializing an Order also serializes goodsList
 * and consignee, so their classes must stay Serializable, including the list's runtime class.
 * Getters and setters do no checks or conversion.
 */
package com.draranix.pssc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {

    /**
     * Fixed, so orders serialized earlier stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private String orderId; // Order_id
    private String orderSn; // Order_sn
    /**
     * The money fields are strings and null until set; any sum or comparison needs parsing first.
     */
    private String orderAmount; // Order_amount
    private String moneyPaid; // Money_paid
    private String shippingFee; // Shipping_fee
    private String goodsAmount; // Goods_amount
    private String payId; // Pay_id
    private String payName; // Pay_name
    /**
     * Times are stored as received strings; no format is parsed here.
     */
    private String addTime; // Add_time
    private String bestTime; // Best_time
    private String expressId; // ExpressId
    private String expressCode; // ExpressCode
    /**
     * The four status fields are plain text; nothing in this class maps them to states.
     */
    private String orderStatus; // OrderStatusLang
    private String currentStatus; // CurrentStatusLang
    private String payStatus; // PayStatusLang
    private String shippingStatus; // ShippingStatusLang
    /**
     * Stored by reference, so changes to the list passed to setGoodsList show through
     * getGoodsList; null until set.
     */
    private List<Goods> goodsList;
    /**
     * Null until set; serializing the order also serializes this Consignee and its Address.
     */
    private Consignee consignee;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getMoneyPaid() {
        return moneyPaid;
    }

    public void setMoneyPaid(String moneyPaid) {
        this.moneyPaid = moneyPaid;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getBestTime() {
        return bestTime;
    }

    public void setBestTime(String bestTime) {
        this.bestTime = bestTime;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }
}
