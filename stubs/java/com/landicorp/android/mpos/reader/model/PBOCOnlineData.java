package com.landicorp.android.mpos.reader.model;

/**
 * Stand-in for the reader vendor's PBOCOnlineData (com.landicorp.android.mpos.reader.model): the
 * issuer's answer of the wrapper API
 */
public class PBOCOnlineData {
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
