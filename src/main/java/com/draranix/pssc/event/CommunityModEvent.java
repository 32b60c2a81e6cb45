/*
 * Delivers a list of Mod objects to whoever receives the event.
 */
package com.draranix.pssc.event;

import com.draranix.pssc.entity.Mod;

import java.util.ArrayList;

public class CommunityModEvent {
	private ArrayList<Mod> modList;

	/**
	 * Keeps the caller's list reference itself, so later changes to that list are visible through
	 * getModList.
	 */
	public CommunityModEvent(ArrayList<Mod> modList) {
		this.modList = modList;
	}

	public ArrayList<Mod> getModList() {
		return modList;
	}
}
