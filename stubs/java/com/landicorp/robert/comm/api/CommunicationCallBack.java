package com.landicorp.robert.comm.api;

/**
 * Stand-in for the reader vendor's comm-library callback (com.landicorp.robert.comm.api), holding
 * only the events the app's reader layer and Bluetooth managers raise.
 */
public interface CommunicationCallBack {
	void onError(int errorCode, String description);

	void onReceive(byte[] data);

	void onSendOK();

	void onTimeout();

	void onProgress(byte[] progress);
}
