/*
 * Carries a promotion's figures in the cart: its key and ids, the amount of selected goods, the
 * free amount, and whether exchange goods exist. toString prints all five fields.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;

public class CartActivityInfoVo implements Serializable {
	//活动key
	public String prom_key;
	public String PromIds;
	//促销已选择商品金额
	public double checkedAmount;
	public double freeAmount;
	//是否有换购商品
	public boolean hasExchangeGoods=false;

	@Override
	public String toString() {
		return "CartActivityInfoVo{" +
				"prom_key='" + prom_key + '\'' +
				", PromIds='" + PromIds + '\'' +
				", checkedAmount=" + checkedAmount +
				", freeAmount=" + freeAmount +
				", hasExchangeGoods=" + hasExchangeGoods +
				'}';
	}
}
