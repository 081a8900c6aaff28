package com.landicorp.android.mpos.reader.model;

import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;

/**
 * Stand-in for the reader vendor's OnlineDataProcessResult
 * (com.landicorp.android.mpos.reader.model): the result of processing the issuer's answer: IC data
 * and the card's decision
 */
public class OnlineDataProcessResult {
	private byte[] iCCardData;
	private MPosEMVContinueTradeResult.TradeOption onlineDataProcessOption;

	public byte[] getICCardData() {
		return iCCardData;
	}

	public void setICCardData(byte[] iCCardData) {
		this.iCCardData = iCCardData;
	}

	public MPosEMVContinueTradeResult.TradeOption getOnlineDataProcessOption() {
		return onlineDataProcessOption;
	}

	public void setOnlineDataProcessOption(MPosEMVContinueTradeResult.TradeOption onlineDataProcessOption) {
		this.onlineDataProcessOption = onlineDataProcessOption;
	}
}
