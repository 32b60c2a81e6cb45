/*
 * Describes one cash coupon: id, serial, type, amounts, order link and several time fields, all as
 * strings. It also carries an active boolean, int markers and a list of Act_info promotions.
 * Accessors store and return values unchanged, and nothing compares the amounts or times. A caller
 * who checks Min_goods_amount "1" against an order of 0.5 must parse the string first. The nested
 * Act_info pairs a promotion id with its name and prints both through toString.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 现金券
 */
public class CouponVo implements Serializable {

    /**
     * Bonus_id : 1
     * Count : 1
     * Get_time : 2015-07-14 15:22:34
     * Key_code : 12345678912345
     * Used_time :
     * Type_name : 5
     * Min_amount : 1
     * Type_money : 0
     * Min_goods_amount : 1
     * Order_sn : 02020
     * Order_id : 1
     * Send_time : 2015-07-01 00:00:00
     * Effective_time : 2015-07-31 00:00:00
     * Status : 1
     */

    private String Bonus_id;
    private String Bonus_sn;
    private String Count;
    private String Get_time;
    private String Key_code;
    private String Used_time;
    private String Type_name;
    /**
     * Min_amount and Min_goods_amount are separate text thresholds, and no code here relates them
     * to each other or to Type_money.
     */
    private String Min_amount;
    private String Type_money;
    private String Min_goods_amount;
    private String Order_sn;
    private String Order_id;
    private String Send_time;
    private String Effective_time;
    /**
     * Status is a string, so the sample value 1 is compared as text.
     */
    private String Status;
    private String goodsId;
    private String active_time; //激活时间

    /**
     * A boolean, so its getter is named isIsActive; it reads false until set.
     */
    private boolean IsActive;//是否有效
    private String UseEndTime; //有效使用时间
    private String Type_id;//typeId
    /**
     * Null until setAct_info is called; getAct_info returns this stored list itself, not a copy.
     */
    private List<Act_info> act_info;
    /**
     * isactivity and isgoods are ints, not booleans, and read 0 when never set.
     */
    private int isactivity;
    private int isgoods;
    private int sendtype;//方式 0：下单 1：赠送

    private int category;//category 0  1拆分支付 2商品兑换

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public List<Act_info> getAct_info() {
        return act_info;
    }

    public void setAct_info(List<Act_info> act_info) {
        this.act_info = act_info;
    }

    public int getIsactivity() {
        return isactivity;
    }

    public void setIsactivity(int isactivity) {
        this.isactivity = isactivity;
    }

    public int getIsgoods() {
        return isgoods;
    }

    public void setIsgoods(int isgoods) {
        this.isgoods = isgoods;
    }

    /**
     * Static nested and Serializable so its instances can sit inside act_info when a CouponVo is
     * serialized.
     */
    public static class Act_info implements Serializable{

        private String PromId;
        private String PromName;

        public String getPromId() {
            return PromId;
        }

        public void setPromId(String promId) {
            PromId = promId;
        }

        public String getPromName() {
            return PromName;
        }

        public void setPromName(String promName) {
            PromName = promName;
        }

        @Override
        public String toString() {
            // Both fields are quoted, so a null id prints as PromId='null'.
            return "Act_info{" +
                    "PromId='" + PromId + '\'' +
                    ", PromName='" + PromName + '\'' +
                    '}';
        }
    }

    public String getBonus_id() {
        return Bonus_id;
    }

    public void setBonus_id(String Bonus_id) {
        this.Bonus_id = Bonus_id;
    }

    public String getBonus_sn() {
        return Bonus_sn;
    }

    public void setBonus_sn(String bonus_sn) {
        Bonus_sn = bonus_sn;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public String getGet_time() {
        return Get_time;
    }

    public void setGet_time(String Get_time) {
        this.Get_time = Get_time;
    }

    public String getKey_code() {
        return Key_code;
    }

    public void setKey_code(String Key_code) {
        this.Key_code = Key_code;
    }

    public String getUsed_time() {
        return Used_time;
    }

    public void setUsed_time(String Used_time) {
        this.Used_time = Used_time;
    }

    public String getType_name() {
        return Type_name;
    }

    public void setType_name(String Type_name) {
        this.Type_name = Type_name;
    }

    public String getMin_amount() {
        return Min_amount;
    }

    public void setMin_amount(String Min_amount) {
        this.Min_amount = Min_amount;
    }

    public String getType_money() {
        return Type_money;
    }

    public void setType_money(String Type_money) {
        this.Type_money = Type_money;
    }

    public String getMin_goods_amount() {
        return Min_goods_amount;
    }

    public void setMin_goods_amount(String Min_goods_amount) {
        this.Min_goods_amount = Min_goods_amount;
    }

    public String getOrder_sn() {
        return Order_sn;
    }

    public void setOrder_sn(String Order_sn) {
        this.Order_sn = Order_sn;
    }

    public String getOrder_id() {
        return Order_id;
    }

    public void setOrder_id(String Order_id) {
        this.Order_id = Order_id;
    }

    public String getSend_time() {
        return Send_time;
    }

    public void setSend_time(String Send_time) {
        this.Send_time = Send_time;
    }

    public String getEffective_time() {
        return Effective_time;
    }

    public void setEffective_time(String Effective_time) {
        this.Effective_time = Effective_time;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getActive_time() {
        return active_time;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public String getUseEndTime() {
        return UseEndTime;
    }

    public void setUseEndTime(String useEndTime) {
        UseEndTime = useEndTime;
    }

    public String getType_id() {
        return Type_id;
    }

    public void setType_id(String type_id) {
        Type_id = type_id;
    }

    public int getSendtype() {
        return sendtype;
    }

    public void setSendtype(int sendtype) {
        this.sendtype = sendtype;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
