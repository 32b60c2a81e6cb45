/*
 * Carries one boolean flag, set once at construction and read through getIsHaitao.
 */
package com.draranix.pssc.event;

public class PaymentOrderListEvent {

	private boolean isHaitao;

	public PaymentOrderListEvent(boolean isHaitao) {
		this.isHaitao = isHaitao;
	}

	public boolean getIsHaitao() {
		return isHaitao;
	}
}
