/*
 * Carries one raw JSON string, fixed at construction and only readable afterwards.
 */
package com.draranix.pssc.event;

public class ActivitiesCommodityListEvent {
	private String json;

	public ActivitiesCommodityListEvent(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
