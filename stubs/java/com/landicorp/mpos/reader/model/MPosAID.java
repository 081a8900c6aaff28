package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPosAID (com.landicorp.mpos.reader.model): one EMV application
 * parameter set, as BER-TLV
 */
public class MPosAID {
	private byte[] parameters;

	public byte[] getParameters() {
		return parameters;
	}

	public void setParameters(byte[] parameters) {
		this.parameters = parameters;
	}
}
