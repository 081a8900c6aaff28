package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's answer packet (com.landicorp.mpos.reader.model): the data, then
 * the status word SW1 SW2 (9000 is success).
 */
public class BasicResponsePacket {
	private final byte[] data;
	private final byte sw1;
	private final byte sw2;

	/** An answer shorter than the status word throws IllegalArgumentException. */
	public BasicResponsePacket(byte[] raw) {
		if (raw == null || raw.length < 2) {
			throw new IllegalArgumentException("answer without status word");
		}
		data = new byte[raw.length - 2];
		System.arraycopy(raw, 0, data, 0, data.length);
		sw1 = raw[raw.length - 2];
		sw2 = raw[raw.length - 1];
	}

	public byte[] getData() {
		return data;
	}

	public byte getSw1() {
		return sw1;
	}

	public byte getSw2() {
		return sw2;
	}
}
