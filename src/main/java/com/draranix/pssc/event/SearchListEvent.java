/*
 * Carries a list of String arrays; the meaning of each array position is not defined here.
 */
package com.draranix.pssc.event;

import java.util.List;

public class SearchListEvent {

	/**
	 * Set only through setmList, which keeps the caller's reference without copying.
	 */
	private List<String[]> mList;

	public SearchListEvent(List<String[]> mList) {
		setmList(mList);
	}

	public List<String[]> getmList() {
		return mList;
	}

	public void setmList(List<String[]> mList) {
		this.mList = mList;
	}

}
