/*
 * Wraps a single JSON string set once in the constructor and exposed only through getJson.
 */
package com.draranix.pssc.event;

/**
 * 获取专题列表 event 用于JAVA文件跳转到JS文件
 */
public class ActivitiesListEvent {
	private String json;

	public ActivitiesListEvent(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
