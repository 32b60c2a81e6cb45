/*
 * Carries an optional JSON string; subscribers read it through getJson.
 */
package com.draranix.pssc.event;

/**
 * 添加/更新商品到购物车 一般JS 文件 执行操作后 需跳转到购物车页面上
 * 
 */
public class AddToShoppingCarEvent {
	private String json;

	/**
	 * With this constructor json stays null, so getJson returns null and subscribers must handle
	 * that.
	 */
	public AddToShoppingCarEvent() {
	}

	public AddToShoppingCarEvent(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
