/*
 * Wraps one OrderListInfo object; the constructor uses setInfo, and the held reference can be
 * replaced afterwards through the same setter.
 */
package com.draranix.pssc.event;

import com.draranix.pssc.domain.OrderListInfo;

/**
 * 支付界面，计算用户应支付的总金额
 */
public class OrderEvent {

	private OrderListInfo info;

	public OrderEvent(OrderListInfo info) {
		setInfo(info);
	}

	public OrderListInfo getInfo() {
		return info;
	}

	public void setInfo(OrderListInfo info) {
		this.info = info;
	}

}
