package com.landicorp.robert.comm.util;

import java.util.List;

/**
 * Stand-in for the reader vendor's comm-library string helper: byte lists and hex strings.
 */
public class StringUtil {
	public static byte[] ByteList2byteArray(List<Byte> list) {
		byte[] out = new byte[list.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = list.get(i);
		}
		return out;
	}

	/**
	 * Two hex digits per byte, either case; an odd length or a non-hex digit throws
	 * IllegalArgumentException. Null gives an empty array.
	 */
	public static byte[] hexStr2Bytes(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hex);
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
