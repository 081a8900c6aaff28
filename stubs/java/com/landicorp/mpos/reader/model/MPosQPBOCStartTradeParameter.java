package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPosQPBOCStartTradeParameter (com.landicorp.mpos.reader.model):
 * the amount and type a quick (contactless) trade starts with
 */
public class MPosQPBOCStartTradeParameter {
	private String authorizedAmount;
	private byte transactionType;

	public String getAuthorizedAmount() {
		return authorizedAmount;
	}

	public byte getTransactionType() {
		return transactionType;
	}
}
