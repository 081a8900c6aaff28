package com.landicorp.android.mpos.reader.model;

import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;

/**
 * Stand-in for the reader vendor's StartPBOCResult (com.landicorp.android.mpos.reader.model): the
 * result of a started PBOC trade: PIN block, IC data and the card's decision
 */
public class StartPBOCResult {
	private byte[] pwdData;
	private byte[] iCCardData;
	private MPosEMVContinueTradeResult.TradeOption option;

	public byte[] getPwdData() {
		return pwdData;
	}

	public void setPwdData(byte[] pwdData) {
		this.pwdData = pwdData;
	}

	public byte[] getICCardData() {
		return iCCardData;
	}

	public void setICCardData(byte[] iCCardData) {
		this.iCCardData = iCCardData;
	}

	public MPosEMVContinueTradeResult.TradeOption getOption() {
		return option;
	}

	public void setOption(MPosEMVContinueTradeResult.TradeOption option) {
		this.option = option;
	}
}
