/*
 * Turns a 24-bit command code and an optional TLV list into a reader command packet. Each constant
 * packs INS into bits 16 to 23, P1 into bits 8 to 15 and P2 into bits 0 to 7. INS is the group
 * byte: 0x00 device, 0x01 keys, 0x80 card, 0x81 EMV/PBOC and 0x82 display/print. BasicReader
 * passes these constants to packet() and later shifts them back out of its pending command id to
 * choose the answer's handler. Each value therefore has to stay distinct.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.BasicRequestPacket;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;

import java.util.List;

/**
 * 基本指令组包. 指令为 CLA(0xFF) INS P1 P2, 数据为 BER-TLV (标签见 MPosTag), Le 为 0x00; 应答为 TLV 数据加状态字.
 * Each command constant is INS << 16 | P1 << 8 | P2.
 */
public class BasicPacker {
	/* 设备管理 */
	static final int GET_DEVICE_INFO = 0x000400;
	static final int GET_DEVICE_CAPABILITY = 0x000500;
	static final int GET_DEVICE_ELECTRICITY = 0x000600;
	static final int GET_DATE_TIME = 0x000700;
	static final int GET_USER_DATA = 0x000800;
	static final int SET_USER_DATA = 0x000900;
	static final int GET_TAXIMETER_DATA = 0x000A00;
	static final int ENTER_FIRMWARE_UPDATE_MODE = 0x000B00;
	/* 密钥 */
	static final int LOAD_MASTER_KEY = 0x010000;
	static final int LOAD_PIN_KEY = 0x010100;
	static final int LOAD_MAC_KEY = 0x010200;
	static final int LOAD_TRACK_KEY = 0x010300;
	static final int LOAD_SESSION_KEY = 0x010400;
	static final int QUERY_KEY_INFO = 0x010500;
	static final int LOAD_QRCODE_PUBKEY = 0x010600;
	/* 卡片 */
	static final int WAITING_CARD = 0x800000;
	static final int GET_PAN_PLAIN = 0x800100;
	/**
	 * The plain and cipher variants of a card read share INS and P1 and differ only in P2, 00
	 * versus 01.
	 */
	static final int GET_PAN_CIPHER = 0x800101;
	static final int GET_TRACK_PLAIN = 0x800200;
	static final int GET_TRACK_CIPHER = 0x800201;
	static final int INPUT_PIN = 0x800300;
	static final int CALC_MAC = 0x800400;
	static final int CIPHER_DATA = 0x800500;
	static final int POWER_UP_IC = 0x800600;
	static final int SEND_APDU = 0x800700;
	static final int POWER_DOWN_IC = 0x800800;
	static final int M1_ACTIVE = 0x801000;
	static final int M1_AUTH = 0x801100;
	static final int M1_READ = 0x801200;
	static final int M1_WRITE = 0x801300;
	static final int M1_ADD = 0x801400;
	static final int M1_SUB = 0x801500;
	static final int M1_COPY = 0x801600;
	static final int M1_POWER_DOWN = 0x801700;
	/* EMV/PBOC */
	static final int CONFIG_DOL = 0x810000;
	static final int START_EMV_TRADE = 0x810100;
	static final int EMV_PROCESS = 0x810200;
	static final int EMV_CONTINUE_TRADE = 0x810300;
	static final int EMV_COMPLETE = 0x810400;
	static final int EMV_STOP = 0x810500;
	static final int ADD_AID = 0x810600;
	static final int CLEAR_AIDS = 0x810700;
	static final int ADD_PUBKEY = 0x810800;
	static final int CLEAR_PUBKEY = 0x810900;
	static final int QPBOC_START_TRADE = 0x810A00;
	static final int GET_OFFLINE_FLOW_NUM = 0x810B00;
	static final int READ_OFFLINE_FLOW = 0x810C00;
	static final int DELETE_OFFLINE_FLOW = 0x810D00;
	static final int DELETE_ALL_OFFLINE_FLOW = 0x810E00;
	/* 显示/打印 */
	static final int DISPLAY_LINES = 0x820000;
	static final int PRINT = 0x820100;
	static final int CREATE_QRCODE = 0x820200;
	static final int GET_SIGN_IMAGE = 0x820300;

	/**
	 * @param paramCommand
	 *            INS << 16 | P1 << 8 | P2
	 * @param paramTlvs
	 *            数据域, null 为无数据
	 */
	public AbstractPacket packet(int paramCommand, List<BERTLV> paramTlvs) {
		// Example: GET_PAN_CIPHER 0x800101 gives INS 0x80, P1 0x01 and P2 0x01. Each byte cast
		// keeps only the low eight bits of the shifted code, so bits above 24 are dropped. CLA is
		// always 0xFF and Le always 0x00 for these commands.
		BasicRequestPacket packet = new BasicRequestPacket();
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) (paramCommand >> 16));
		packet.setP1((byte) (paramCommand >> 8));
		packet.setP2((byte) paramCommand);
		// A null list leaves the data field null, which is how every command without parameters is
		// sent.
		packet.setData(paramTlvs == null ? null : TlvUtils.makeTlvHex(paramTlvs));
		packet.setLe((byte) 0x00);
		return packet;
	}
}
