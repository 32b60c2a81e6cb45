/*
 * Serializable pair of an address id and its text, with an empty constructor and one that sets
 * both; the fixed serialVersionUID lets older streams still be read while the fields stay
 * compatible.
 */
package com.draranix.pssc.entity;

import java.io.Serializable;

public class Address implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String aid;
	private String aaddress;
	
	public Address() {
		
	}
	
	public Address(String aid, String aaddress) {
		super();
		this.aid = aid;
		this.aaddress = aaddress;
	}
	
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getAaddress() {
		return aaddress;
	}
	public void setAaddress(String aaddress) {
		this.aaddress = aaddress;
	}

}
