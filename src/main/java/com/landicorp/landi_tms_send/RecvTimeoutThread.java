/*
 * Reports error -12 to the session download's dlCallback and logs that call. With no callback set,
 * it only logs that dlCallback is null, so the event still appears in the log.
 */
package com.landicorp.landi_tms_send;

final class RecvTimeoutThread extends Thread {

	final ControlHandler wrapper;

	RecvTimeoutThread(ControlHandler wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public final void run() {
		if (wrapper.session.download.dlCallback != null) {
			L_BluetoothLog.d("landiDownload", "call download callback--DOWNLOAD_ERROR_HANDSHARK_TIMEOUT");
			wrapper.session.download.dlCallback.onDownloadError(-12);
		}
		else{
			L_BluetoothLog.d("landiDownload", "dlCallback==null");
		}
	}
}
