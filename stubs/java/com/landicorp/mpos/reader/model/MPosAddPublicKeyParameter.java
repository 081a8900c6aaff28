package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPosAddPublicKeyParameter (com.landicorp.mpos.reader.model): one
 * CA public key parameter set, as BER-TLV
 */
public class MPosAddPublicKeyParameter {
	private byte[] parameters;

	public byte[] getParameters() {
		return parameters;
	}

	public void setParameters(byte[] parameters) {
		this.parameters = parameters;
	}
}
