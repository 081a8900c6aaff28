/*
 * Runs on its own thread to tell the download's dlCallback the download completed, skipping when
 * none is set.
 */
package com.landicorp.landi_tms_send;

final class DownloadCompleteNotifier extends Thread {

	final L_landiDownload download;
	
	DownloadCompleteNotifier(L_landiDownload download) {
		this.download = download;
	}

	@Override
	public final void run() {
		if (download.dlCallback!= null) {
			download.dlCallback.onDownloadComplete();
		}
	}
}
