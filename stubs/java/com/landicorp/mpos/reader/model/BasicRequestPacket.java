package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.AbstractPacket;

/**
 * Stand-in for the reader vendor's command packet (com.landicorp.mpos.reader.model): CLA INS P1 P2,
 * the data length in two bytes (high first), the data, then Le.
 */
public class BasicRequestPacket extends AbstractPacket {
	private byte cla;
	private byte ins;
	private byte p1;
	private byte p2;
	private byte[] data;
	private byte le;

	public void setCla(byte cla) {
		this.cla = cla;
	}

	public void setIns(byte ins) {
		this.ins = ins;
	}

	public void setP1(byte p1) {
		this.p1 = p1;
	}

	public void setP2(byte p2) {
		this.p2 = p2;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setLe(byte le) {
		this.le = le;
	}

	/** Data longer than 0xFFFF bytes cannot be sent and throws IllegalStateException. */
	@Override
	public byte[] toBytes() {
		int len = data == null ? 0 : data.length;
		if (len > 0xFFFF) {
			throw new IllegalStateException("command data too long: " + len);
		}
		byte[] out = new byte[7 + len];
		out[0] = cla;
		out[1] = ins;
		out[2] = p1;
		out[3] = p2;
		out[4] = (byte) (len >> 8);
		out[5] = (byte) len;
		if (len > 0) {
			System.arraycopy(data, 0, out, 6, len);
		}
		out[6 + len] = le;
		return out;
	}
}
