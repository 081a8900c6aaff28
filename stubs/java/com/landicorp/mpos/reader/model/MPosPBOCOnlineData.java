package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's MPosPBOCOnlineData (com.landicorp.mpos.reader.model): the
 * issuer's answer handed to the card: response code and issuer data
 */
public class MPosPBOCOnlineData {
	private byte[] authRespCode;
	private byte[] onlineData;

	public byte[] getAuthRespCode() {
		return authRespCode;
	}

	public void setAuthRespCode(byte[] authRespCode) {
		this.authRespCode = authRespCode;
	}

	public byte[] getOnlineData() {
		return onlineData;
	}

	public void setOnlineData(byte[] onlineData) {
		this.onlineData = onlineData;
	}
}
