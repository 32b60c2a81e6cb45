/*
 * Carries a list of Navigation items, kept as the same reference the caller passed in, with no
 * copy and no null check.
 */
package com.draranix.pssc.event;

import com.draranix.pssc.entity.Navigation;

import java.util.List;

/**
 * 首页导航事件
 * 
 */
public class NavigationEvent {
	private List<Navigation> navigationList;

	public NavigationEvent(List<Navigation> navigationList) {
		this.navigationList = navigationList;
	}

	public List<Navigation> getNavigationList() {
		return navigationList;
	}

}
