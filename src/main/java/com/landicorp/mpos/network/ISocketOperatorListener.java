/*
 * Callbacks through which a socket connection reports connecting, disconnecting, data sent or
 * received, and failures.
 */
package com.landicorp.mpos.network;

/**
 * Socket 操作回调, 均在主线程.
 */
public interface ISocketOperatorListener {
	enum SocketOperatorError {
		CONNECTED_FIAILED, SEND_FAILED, RECEIIVE_FAILED
	}

	void onConnected();

	void onDisconnected();

	void onDataSent(byte[] data);

	void onDataReceived(byte[] data);

	void onError(SocketOperatorError error);
}
