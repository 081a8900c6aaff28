package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's capability record (com.landicorp.mpos.reader.model): the
 * reader's capability bytes as it reports them.
 */
public class MPosCapability {
	private final byte[] capability;

	public MPosCapability(byte[] capability) {
		this.capability = capability;
	}
}
