/*
 * Pairs a LoadingPageLayout.LoadState with a name string; both are set once in the constructor and
 * only getters are exposed, so the event cannot be altered after posting.
 */
package com.draranix.pssc.event;

import com.draranix.pssc.view.LoadingPageLayout;

public class FragmentUIEvent {
	private LoadingPageLayout.LoadState result;
	private String name;

	public FragmentUIEvent(LoadingPageLayout.LoadState result,String name){
		this.result=result;
		this.name = name;
	}

	public LoadingPageLayout.LoadState getResult() {
		return result;
	}

	public String getName() {
		return name;
	}
}
