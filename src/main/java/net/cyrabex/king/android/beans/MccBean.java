/*
 * Holds one category as a number string and a name, both stored and returned unchanged.
 */
package net.cyrabex.king.android.beans;

/**
 * 经营类目（mcc）
 */
public class MccBean {
	private String no;
	private String name;

	public String getNo() {
		return this.no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
