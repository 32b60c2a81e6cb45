/*
 * Has no fields; posting an instance is itself the notification.
 */
package com.draranix.pssc.event;

/**
 * 更新版本号
 */
public class UpdateVersionEvent {

	public UpdateVersionEvent() {
	}
}
