package com.landicorp.mpos.util;

/**
 * Stand-in for the reader vendor's byte helper (com.landicorp.mpos.util): hex conversion.
 */
public class ByteUtils {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** Upper-case hex, two digits a byte; null gives "". */
	public static String byteArray2HexString(byte[] data) {
		if (data == null) {
			return "";
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = HEX[(data[i] >> 4) & 0x0F];
			out[2 * i + 1] = HEX[data[i] & 0x0F];
		}
		return new String(out);
	}

	/** Either case; an odd length or a non-hex digit throws IllegalArgumentException. */
	public static byte[] hexString2ByteArray(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + hex);
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
