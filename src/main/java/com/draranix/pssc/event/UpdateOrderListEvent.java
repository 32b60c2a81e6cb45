/*
 * Holds no fields, so receiving an instance is the whole message.
 */
package com.draranix.pssc.event;

public class UpdateOrderListEvent {

	public UpdateOrderListEvent() {
	}
}
