package com.landicorp.android.mpos.reader.model;

/**
 * Stand-in for the reader vendor's InputPinParameter (com.landicorp.android.mpos.reader.model): a
 * PIN entry request of the wrapper API
 */
public class InputPinParameter {
	private String amount;
	private String cardNO;
	private long timeout;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCardNO() {
		return cardNO;
	}

	public void setCardNO(String cardNO) {
		this.cardNO = cardNO;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
}
