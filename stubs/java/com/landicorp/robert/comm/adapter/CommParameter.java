package com.landicorp.robert.comm.adapter;

/**
 * Stand-in for the reader vendor's channel parameter: the parameter a channel calibration ends
 * with, tagged by channel type.
 */
public class CommParameter {
	public enum CommParamType {
		TYPE_BLUETOOTH
	}

	private final String param;
	private final CommParamType type;

	public CommParameter(String param, CommParamType type) {
		this.param = param;
		this.type = type;
	}
}
