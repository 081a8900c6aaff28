/*
 * Builds the two QPay request packets for QPayReader: each wraps a BER-TLV list led by tag FF1C
 * with value 0x06 into a BasicRequestPacket with fixed header bytes and Le 0x00.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.BasicRequestPacket;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class QPayPacker extends BasicPacker {

	public AbstractPacket packetInitTransForQPay(String hexSetRequest)
			throws UnsupportedEncodingException {
		List<BERTLV> tlvList = new ArrayList<BERTLV>();
		BERTLV bv = new BERTLV("FF1C", new byte[] { 0x06 });
		tlvList.add(bv);

		// The hex text is sent as its ASCII characters and is not decoded to binary, so "0A1B"
		// becomes four bytes.
		byte[] cipherHexBytes = hexSetRequest.getBytes("US-ASCII");

		bv = new BERTLV(QPayPosTag.TAG_QPAY_RANDOM, cipherHexBytes);
		tlvList.add(bv);
		byte[] reqByte = TlvUtils.makeTlvHex(tlvList);
		BasicRequestPacket packet = new BasicRequestPacket();
		// When a message key is set, QPayReader.request sees this CLA 0xFF as -1, rewrites it and
		// encrypts the packet body.
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8A);
		packet.setP1((byte) 0x08);
		packet.setP2((byte) 0x00);
		packet.setData(reqByte);
		packet.setLe((byte) 0x00);
		return packet;
	}

	public AbstractPacket packetUpdateWorkKeyForQPay(byte[] terminalKeyHex) {
		List<BERTLV> tlvList = new ArrayList<BERTLV>();
		BERTLV bv = new BERTLV("FF1C", new byte[] { 0x06 });
		tlvList.add(bv);

		bv = new BERTLV("DF02", terminalKeyHex);
		tlvList.add(bv);
		byte[] reqByte = TlvUtils.makeTlvHex(tlvList);
		BasicRequestPacket packet = new BasicRequestPacket();
		// The values -2 and 1 that QPayReader.request excludes from encryption are the signed
		// forms of this CLA 0xFE and INS 0x01.
		packet.setCla((byte) 0xFE);
		packet.setIns((byte) 0x01);
		packet.setP1((byte) 0x00);
		packet.setP2((byte) 0x00);
		packet.setData(reqByte);
		packet.setLe((byte) 0x00);
		return packet;
	}

}
