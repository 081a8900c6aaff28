/*
 * Computes a 16-bit CRC over a byte array by feeding each byte into the high byte and shifting
 * eight times; an empty array returns 0xFFFF, which reads as -1.
 */
package com.landicorp.bluetooth.comm.api;

public class CRC16 {
	private int gPloy = 4129;

	// CRC-16 with polynomial 0x1021, initial value 0xFFFF, no reflection
	public short getCrc(byte[] data) {
		short crc = (short) 0xffff;
		int temp = 0XFF;
		for (int i = 0; i < data.length; i++) {
			crc ^= ((short) (temp & data[i])) << 8;
			int j = 0;
			while (j < 8) {
				if ((0x8000 & (int) crc) != 0) {
					crc = (short) ((crc << 1) ^ gPloy);
				} else {
					crc = (short) (crc << 1);
				}
				j += 1;
			}
		}
		return crc;
	}

}
