/*
 * Runs on its own thread to report error -7 through the download's dlCallback_temp, not
 * dlCallback, skipping when it is null.
 */
package com.landicorp.landi_tms_send;

final class TempErrorNotifierNeg7 extends Thread {

	final L_landiDownload download;

	TempErrorNotifierNeg7(L_landiDownload download)
	{
		this.download = download;
	}

	@Override
	public final void run() {
		if (download.dlCallback_temp != null) {
			download.dlCallback_temp.onDownloadError(-7);
		}
	}
}
