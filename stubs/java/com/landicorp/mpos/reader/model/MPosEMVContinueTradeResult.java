package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPosEMVContinueTradeResult (com.landicorp.mpos.reader.model):
 * the card's decision after cardholder verification, with the online DOL data
 */
public class MPosEMVContinueTradeResult {
	private TradeOption option;
	private byte[] dolData;

	public TradeOption getOption() {
		return option;
	}

	public void setOption(TradeOption option) {
		this.option = option;
	}

	public byte[] getDolData() {
		return dolData;
	}

	public void setDolData(byte[] dolData) {
		this.dolData = dolData;
	}

	/** 交易结果: 联机请求, 批准, 拒绝, 终止 */
	public enum TradeOption {
		ONLINE_REQUEST, APPROVE, DECLINE, TERMINATE
	}
}
