/*
 * Pairs a province id with a province name as strings, which the accessors store and return
 * unchanged.
 */
package net.cyrabex.king.android.beans;

/**
 * Province id and name.
 */

public class ProvinceBean{

	private String id;

	private String pName;	

	public String getId() {
		return this.id;
	}

	public String getpName() {
		return this.pName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}
}
