package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPocCalculateMacDataIn (com.landicorp.mpos.reader.model): the
 * data and MAC key of a MAC calculation
 */
public class MPocCalculateMacDataIn {
	private byte macKeyIndex;
	private byte[] macDataIn;
	private byte manufacturerCode;

	public byte getMacKeyIndex() {
		return macKeyIndex;
	}

	public void setMacKeyIndex(byte macKeyIndex) {
		this.macKeyIndex = macKeyIndex;
	}

	public byte[] getMacDataIn() {
		return macDataIn;
	}

	public void setMacDataIn(byte[] macDataIn) {
		this.macDataIn = macDataIn;
	}

	public byte getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(byte manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}
}
