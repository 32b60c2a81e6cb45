/*
 * Carries the id of the order whose receipt was confirmed; the constructor stores it through
 * setOrderId, which also allows later replacement.
 */
package com.draranix.pssc.event;

/**
 * 确认收货完成事件，需返回的结果,用于显示列表页状态
 * 
 */
public class OrderCompleteEvent {

	private String orderId;

	public OrderCompleteEvent(String orderId) {
		setOrderId(orderId);
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
