/*
 * Holds one business type as an id and a name, both stored and returned unchanged.
 */
package net.cyrabex.king.android.beans;

/**
 * 经营类型（mcca）
 */
public class ManageTypeBean {
	private String mId;
	private String mName;

	public String getmId() {
		return this.mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return this.mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
}
