/*
 * Serializable bean for one product: id, name, price, count and picture as strings, plus supplier,
 * promotion, stock, cash-coupon and further id fields. The five-argument constructor fills only
 * those first five fields, leaving the other strings null, inventory 0 and isCashCoupon false
 * until their setters run. Prices and the quantity stay text, so a total needs conversion first: a
 * cprice of "12.5" and a cnumber of "2" give 25 only after both are parsed.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

/**
 * 该类为商品Bean
 */
public class Commodity implements Serializable {
	/**
	 * Fixed so serialized instances stay readable as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String is_Haitao;
	private String cid; //商品id
	private String cname; //商品名称
	private String cprice; //价格
	private String cnumber; //数量
	private String cpicture; //图片
	private String initialPrice;
	private String SellingPoint; //卖点
	
	private String sid; //供应商id
	private String promId; //活动id
	private String promCode; //活动名称
	private String promEndTime; //活动结束时间
	
	/**
	 * The only int count here, unlike cnumber, which is a string.
	 */
	private int inventory; //当前库存
	/**
	 * Its accessors follow the boolean bean pattern as isCashCoupon and setCashCoupon, without a
	 * doubled is prefix.
	 */
	private boolean isCashCoupon; //是否为现金券商品
    private String act_id;
	private String rec_id;
	
	
	
	public String getIs_Haitao() {
		return is_Haitao;
	}
	public void setIs_Haitao(String is_Haitao) {
		this.is_Haitao = is_Haitao;
	}
	public Commodity() {
		
	}
	/**
	 * super() calls the Object constructor and adds nothing; initialPrice, SellingPoint and the
	 * promotion fields stay null.
	 */
	public Commodity(String cid, String cname, String cprice, String cnumber, String cpicture) {
		super();
		this.cid = cid;
		this.cname = cname;
		this.cprice = cprice;
		this.cnumber = cnumber;
		this.cpicture = cpicture;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCprice() {
		return cprice;
	}
	public void setCprice(String cprice) {
		this.cprice = cprice;
	}
	public String getCnumber() {
		return cnumber;
	}
	public void setCnumber(String cnumber) {
		this.cnumber = cnumber;
	}
	public String getCpicture() {
		return cpicture;
	}
	public void setCpicture(String cpicture) {
		this.cpicture = cpicture;
	}
	public String getInitialPrice() {
		return initialPrice;
	}
	public void setInitialPrice(String initialPrice) {
		this.initialPrice = initialPrice;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getPromId() {
		return promId;
	}
	public void setPromId(String promId) {
		this.promId = promId;
	}
	public String getPromCode() {
		return promCode;
	}
	public void setPromCode(String promCode) {
		this.promCode = promCode;
	}
	public String getPromEndTime() {
		return promEndTime;
	}
	public void setPromEndTime(String promEndTime) {
		this.promEndTime = promEndTime;
	}
	public int getInventory() {
		return inventory;
	}
	public void setInventory(int inventory) {
		this.inventory = inventory;
	}
	public boolean isCashCoupon() {
		return isCashCoupon;
	}
	public void setCashCoupon(boolean isCashCoupon) {
		this.isCashCoupon = isCashCoupon;
	}

	public void setAct_id(String act_id){
		this.act_id = act_id;
	}
	public String getAct_id() {
		return act_id;
	}

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public String getSellingPoint() {
		return SellingPoint;
	}
	public void setSellingPoint(String sellingPoint) {
		SellingPoint = sellingPoint;
	}
	
}
