/*
 * Runs on its own thread to report error -5 to the download's dlCallback, skipping when none is
 * set.
 */
package com.landicorp.landi_tms_send;

final class ErrorNotifierNeg5A extends Thread {

	final L_landiDownload download;

	ErrorNotifierNeg5A(L_landiDownload download) {
		this.download = download;
	}

	@Override
	public final void run() {
		if (download.dlCallback!= null) {
			download.dlCallback.onDownloadError(-5);
		}
	}
}
