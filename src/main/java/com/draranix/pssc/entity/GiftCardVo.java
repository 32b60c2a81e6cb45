/*
 * Holds one gift card's data as plain strings for transfer to the app. Every field is set and read
 * through a matching getter and setter, with no checks, parsing or defaults, so a field left unset
 * reads back as null.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

/**
 * The class is Serializable but declares no serialVersionUID, so Java derives one from the class
 * shape. Adding, removing or retyping a field then stops older serialized copies from being read.
 */
public class GiftCardVo implements Serializable {
    private String Card_id;//  加密后卡ID
    /**
     * Kept as text, so the two-decimal format is whatever the caller supplies, and any arithmetic
     * needs the value parsed first.
     */
    private String CardBlance;//  卡面值，123.00格式
    private String Is_bd;
    private String CardCode;//  卡号(由于无法提供商品名称，所以传回卡号给APP)
    private String CardDate;//  卡日期，yyyy-MM-dd格式
    private String Cashcard_type;//  卡类别
    private String CardValue;//丰收卡才有金额，福来卡为空
    private String Validated_time;//  卡日期，yyyy-MM-dd格式

    public String getValidated_time() {
        return Validated_time;
    }

    public void setValidated_time(String validated_time) {
        Validated_time = validated_time;
    }

    public String getCardBlance() {
        return CardBlance;
    }

    public void setCardBlance(String cardBlance) {
        CardBlance = cardBlance;
    }

    public String getIs_bd() {
        return Is_bd;
    }

    public void setIs_bd(String is_bd) {
        Is_bd = is_bd;
    }

    public String getCard_id() {
        return Card_id;
    }

    public void setCard_id(String card_id) {
        Card_id = card_id;
    }

    public String getCardCode() {
        return CardCode;
    }

    public void setCardCode(String cardCode) {
        CardCode = cardCode;
    }

    public String getCardDate() {
        return CardDate;
    }

    public void setCardDate(String cardDate) {
        CardDate = cardDate;
    }

    public String getCashcard_type() {
        return Cashcard_type;
    }

    public void setCashcard_type(String cashcard_type) {
        Cashcard_type = cashcard_type;
    }

    public String getCardValue() {
        return CardValue;
    }

    public void setCardValue(String cardValue) {
        CardValue = cardValue;
    }
}
