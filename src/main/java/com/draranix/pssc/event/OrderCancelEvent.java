/*
 * Identifies a cancelled order by its id string; the constructor goes through setOrderid, and the
 * id can still be changed later.
 */
package com.draranix.pssc.event;

public class OrderCancelEvent {

	private String orderid;

	public OrderCancelEvent(String orderid) {
		setOrderid(orderid);
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
}
