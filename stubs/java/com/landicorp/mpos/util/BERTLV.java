package com.landicorp.mpos.util;

/**
 * Stand-in for the reader vendor's BER-TLV element: a tag (upper-case hex, e.g. "9F26") and its
 * value bytes.
 */
public class BERTLV {
	private final String tag;
	private final byte[] value;

	public BERTLV(String tag, byte[] value) {
		this.tag = tag.toUpperCase();
		this.value = value == null ? new byte[0] : value;
	}

	public String getTag() {
		return tag;
	}

	public byte[] getValueBytes() {
		return value;
	}
}
