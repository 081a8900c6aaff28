package com.landicorp.bluetooth.comm.api;

/**
 * 解包错误, carrying one of the FRAME_*_ERROR codes of the unpacker.
 */
public class FrameParseException extends RuntimeException {
	private int errorType;

	public FrameParseException(String paramMessage) {
		super(paramMessage);
	}

	public void setErrorType(int paramErrorType) {
		this.errorType = paramErrorType;
	}

	@Override
	public String toString() {
		return "FrameParseException(" + errorType + "): " + getMessage();
	}
}
