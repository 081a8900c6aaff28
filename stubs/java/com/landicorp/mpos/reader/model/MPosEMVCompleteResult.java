package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPosEMVCompleteResult (com.landicorp.mpos.reader.model): the
 * card's final decision after the online answer, with the response DOL data
 */
public class MPosEMVCompleteResult {
	private MPosEMVContinueTradeResult.TradeOption option;
	private byte[] dolData;

	public MPosEMVContinueTradeResult.TradeOption getOption() {
		return option;
	}

	public void setOption(MPosEMVContinueTradeResult.TradeOption option) {
		this.option = option;
	}

	public byte[] getDolData() {
		return dolData;
	}

	public void setDolData(byte[] dolData) {
		this.dolData = dolData;
	}
}
