package com.landicorp.mpos.reader;

/**
 * 发往读卡器的指令包
 */
public abstract class AbstractPacket {
	/**
	 * @return 指令包的字节: CLA INS P1 P2, 两字节数据长度, 数据, Le
	 */
	public abstract byte[] toBytes();
}
