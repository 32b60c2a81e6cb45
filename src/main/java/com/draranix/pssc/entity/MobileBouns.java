/*
 * Holds one bonus entry's minimum goods amount, type id, promotion id, amount and status, all as
 * strings. It can be filled in one go through the five-argument constructor or field by field
 * through the setters, and the no-argument constructor leaves every field null.
 */
package com.draranix.pssc.entity;

public class MobileBouns {
    private String Min_goods_amount;
    private String Type_id;
    private String PromId;
    private String Type_money;
    private String status;
    public MobileBouns() {
    }

    /**
     * Arguments map by position and all are Strings, so swapping two of them compiles without
     * warning.
     */
    public MobileBouns(String min_goods_amount, String type_id, String promId, String type_money, String status) {
        Min_goods_amount = min_goods_amount;
        Type_id = type_id;
        PromId = promId;
        Type_money = type_money;
        this.status = status;
    }

    public String getMin_goods_amount() {
        return Min_goods_amount;
    }

    public void setMin_goods_amount(String min_goods_amount) {
        Min_goods_amount = min_goods_amount;
    }

    public String getType_id() {
        return Type_id;
    }

    public void setType_id(String type_id) {
        Type_id = type_id;
    }

    public String getPromId() {
        return PromId;
    }

    public void setPromId(String promId) {
        PromId = promId;
    }

    public String getType_money() {
        return Type_money;
    }

    public void setType_money(String type_money) {
        Type_money = type_money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
