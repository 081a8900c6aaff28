package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's PANParameter (com.landicorp.mpos.reader.model): a card number
 * read request
 */
public class PANParameter {
	private byte manufacturerCode;
	private byte forceSwipe;
	private byte dataKeyIndex;

	public byte getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(byte manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public byte getForceSwipe() {
		return forceSwipe;
	}

	public void setForceSwipe(byte forceSwipe) {
		this.forceSwipe = forceSwipe;
	}

	public byte getDataKeyIndex() {
		return dataKeyIndex;
	}

	public void setDataKeyIndex(byte dataKeyIndex) {
		this.dataKeyIndex = dataKeyIndex;
	}
}
