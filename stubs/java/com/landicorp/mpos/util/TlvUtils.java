package com.landicorp.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the reader vendor's BER-TLV codec (com.landicorp.mpos.util), written from the
 * ISO 7816 / EMV BER-TLV rules: a tag whose first byte has its low five bits all set continues
 * while bit 8 of the next byte is set; a length below 0x80 is one byte, 0x81 and 0x82 announce one
 * or two length bytes. Only the top level is read: a constructed tag keeps its contents as value.
 */
public class TlvUtils {

	/**
	 * Top-level elements in order; a repeated tag keeps its last value. Padding bytes 0x00 between
	 * elements are skipped. Truncated data or an unsupported length form throws
	 * IllegalArgumentException.
	 */
	public static Map<String, BERTLV> parseTLV(byte[] data) {
		Map<String, BERTLV> map = new LinkedHashMap<String, BERTLV>();
		int i = 0;
		while (i < data.length) {
			if (data[i] == 0x00) {
				i++;
				continue;
			}
			int tagStart = i;
			if ((data[i++] & 0x1F) == 0x1F) {
				do {
					check(data, i, 1);
				} while ((data[i++] & 0x80) != 0);
			}
			String tag = ByteUtils.byteArray2HexString(copy(data, tagStart, i - tagStart));
			check(data, i, 1);
			int len = data[i++] & 0xFF;
			if (len == 0x81) {
				check(data, i, 1);
				len = data[i++] & 0xFF;
			} else if (len == 0x82) {
				check(data, i, 2);
				len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
				i += 2;
			} else if (len > 0x80) {
				throw new IllegalArgumentException("length form " + Integer.toHexString(len) + " of tag " + tag);
			}
			check(data, i, len);
			map.put(tag, new BERTLV(tag, copy(data, i, len)));
			i += len;
		}
		return map;
	}

	/** Tag bytes, the shortest length form, then the value, for each element in order. */
	public static byte[] makeTlvHex(List<BERTLV> list) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (BERTLV tlv : list) {
			byte[] tag = ByteUtils.hexString2ByteArray(tlv.getTag());
			byte[] value = tlv.getValueBytes();
			out.write(tag, 0, tag.length);
			if (value.length < 0x80) {
				out.write(value.length);
			} else if (value.length <= 0xFF) {
				out.write(0x81);
				out.write(value.length);
			} else {
				out.write(0x82);
				out.write(value.length >> 8);
				out.write(value.length);
			}
			out.write(value, 0, value.length);
		}
		return out.toByteArray();
	}

	private static void check(byte[] data, int pos, int len) {
		if (pos + len > data.length) {
			throw new IllegalArgumentException("TLV truncated at " + pos);
		}
	}

	private static byte[] copy(byte[] data, int pos, int len) {
		byte[] out = new byte[len];
		System.arraycopy(data, pos, out, 0, len);
		return out;
	}
}
