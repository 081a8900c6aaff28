package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's M1CardAuthModel (com.landicorp.mpos.reader.model): the key and
 * block for authenticating a Mifare sector
 */
public class M1CardAuthModel {
	private byte keyType;
	private int blockNo;
	private byte[] key;
	private byte[] serialNo;

	public byte getKeyType() {
		return keyType;
	}

	public int getBlockNo() {
		return blockNo;
	}

	public byte[] getKey() {
		return key;
	}

	public byte[] getSerialNo() {
		return serialNo;
	}
}
