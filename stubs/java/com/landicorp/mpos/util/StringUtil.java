package com.landicorp.mpos.util;

/**
 * Stand-in for the reader vendor's string helper (com.landicorp.mpos.util): hex dumps for logs.
 */
public class StringUtil {
	/** The first len bytes as upper-case hex. */
	public static String bytesToHexString(byte[] data, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}
}
