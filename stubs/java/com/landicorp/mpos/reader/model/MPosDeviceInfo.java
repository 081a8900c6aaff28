package com.landicorp.mpos.reader.model;

/**
 * Stand-in for the reader vendor's device information (com.landicorp.mpos.reader.model): the
 * reader's serial (PSAM) number and the terminal number it was issued with.
 */
public class MPosDeviceInfo {
	public String deviceSN;
	public String clientSN;
}
