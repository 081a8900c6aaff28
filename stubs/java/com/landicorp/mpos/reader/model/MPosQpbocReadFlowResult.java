package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's stored offline record (com.landicorp.mpos.reader.model), as the
 * reader returns it.
 */
public class MPosQpbocReadFlowResult {
	private final byte[] record;

	public MPosQpbocReadFlowResult(byte[] record) {
		this.record = record;
	}
}
