package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPosInputPinDataIn (com.landicorp.mpos.reader.model): a PIN
 * entry request: key, mode, timeout (seconds), amount and card number
 */
public class MPosInputPinDataIn {
	private byte keyIndex;
	private byte pinMode;
	private byte timeout;
	private byte[] amount;
	private String cardNo;

	public byte getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(byte keyIndex) {
		this.keyIndex = keyIndex;
	}

	public byte getPinMode() {
		return pinMode;
	}

	public void setPinMode(byte pinMode) {
		this.pinMode = pinMode;
	}

	public byte getTimeout() {
		return timeout;
	}

	public void setTimeout(byte timeout) {
		this.timeout = timeout;
	}

	public byte[] getAmount() {
		return amount;
	}

	public void setAmount(byte[] amount) {
		this.amount = amount;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
