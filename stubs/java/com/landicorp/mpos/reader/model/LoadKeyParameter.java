package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's LoadKeyParameter (com.landicorp.mpos.reader.model): a working
 * key to load, encrypted under the master key of the given index
 */
public class LoadKeyParameter {
	private Byte masterKeyIndex;
	private byte[] key;
	private byte keyID;

	public Byte getMasterKeyIndex() {
		return masterKeyIndex;
	}

	public void setMasterKeyIndex(Byte masterKeyIndex) {
		this.masterKeyIndex = masterKeyIndex;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte getKeyID() {
		return keyID;
	}

	public void setKeyID(byte keyID) {
		this.keyID = keyID;
	}
}
