/*
 * Carries a single info string, set once at construction and read-only afterwards.
 */
package com.draranix.pssc.event;

public class UserInfoEvent {

	private String info;

	public UserInfoEvent(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}
}
