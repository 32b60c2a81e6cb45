/*
 * Holds no data; the event type alone is the signal to subscribers.
 */
package com.draranix.pssc.event;

/**
 * Session过期事件
 */
public class SessionEvent {

	public SessionEvent() {
	}
}
