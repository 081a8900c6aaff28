/*
 * Runs on its own thread to report error -14 to the download's dlCallback, skipping when none is
 * set.
 */
package com.landicorp.landi_tms_send;

final class ErrorNotifierNeg14C extends Thread {

	final L_landiDownload download;

	ErrorNotifierNeg14C(L_landiDownload download) {
		this.download = download;
	}

	@Override
	public final void run() {
		if (download.dlCallback != null) {
			download.dlCallback.onDownloadError(-14);
		}
	}
}
