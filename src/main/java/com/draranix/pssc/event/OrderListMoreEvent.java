/*
 * Delivers one page of list results: the items, a page value kept as a string, and a hasMore flag.
 */
package com.draranix.pssc.event;

import java.util.List;

/**
 * The item type T is chosen by whoever builds the event, so one class serves several list kinds.
 */
public class OrderListMoreEvent<T> {
	private List<T> list;
	private String page;
	private boolean hasMore;

	public OrderListMoreEvent(List<T> list, String page, boolean hasMore) {
		this.list = list;
		this.page = page;
		this.hasMore = hasMore;
	}

	public List<T> getList() {
		return list;
	}

	public String getPage() {
		return page;
	}

	/**
	 * Named with get rather than is, so JavaBeans-style tools see the property as hasMore only
	 * through this name.
	 */
	public boolean getHasMore() {
		return hasMore;
	}

}
