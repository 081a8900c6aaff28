/*
 * Stores one saved transfer account: sender name and ID card, receiver name and code, bank name
 * and phone number. Each is a string with a plain getter and setter, added on top of the DbBean
 * base class.
 */
package net.cyrabex.king.android.beans;

/**
 * 转账账号信息实体类 
 */
public class TrsAccountBean extends DbBean {

	private String senderName;
	private String receiverName;
	private String bankName;
	private String senderIdcard;
	private String phoneNumber;
	/**
	 * Has no field comment; setReceiveCd and getReceiveCd pass the value through unchanged.
	 */
	private String receiveCd;

	public String getBankName() {
		return this.bankName;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getReceiveCd() {
		return this.receiveCd;
	}

	public String getReceiverName() {
		return this.receiverName;
	}

	public String getSenderIdcard() {
		return this.senderIdcard;
	}

	public String getSenderName() {
		return this.senderName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setReceiveCd(String receiveCd) {
		this.receiveCd = receiveCd;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setSenderIdcard(String senderIdcard) {
		this.senderIdcard = senderIdcard;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

}
