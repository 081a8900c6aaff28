package com.landicorp.bluetooth.comm.api;

import java.util.List;

/**
 * 一帧的内容: the frame type ('A' ACK, 'C' cancel, 'D' data, 'M' message, 'N' NAK, 'P' parameter,
 * 'S' shutdown), its data (null for a bare control frame) and, for a received frame, its number.
 */
public class CommData {
	private final byte type;
	private final List<Byte> data;
	private int frameNum;

	public CommData(byte paramType, List<Byte> paramData) {
		this.type = paramType;
		this.data = paramData;
	}

	public byte getType() {
		return type;
	}

	public List<Byte> getData() {
		return data;
	}

	public int getFrameNum() {
		return frameNum;
	}

	public void setFrameNum(int paramFrameNum) {
		this.frameNum = paramFrameNum;
	}
}
