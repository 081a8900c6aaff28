/*
 * Reports progress to dlCallback as tempValue1 plus one out of tempValue2, both read when the
 * thread runs. For example, 4 and 10 give 5 of 10.
 */
package com.landicorp.landi_tms_send;

final class ProgressNotifier extends Thread {

	final L_landiDownload download;
	
	ProgressNotifier(L_landiDownload download)
	{
		this.download = download;
	}

	@Override
	public final void run() {
		if (download.dlCallback != null) {
			int tmpValue1 = download.tempValue1;
			int tmpValue2 = download.tempValue2;
			download.dlCallback.onDownloadProgress(tmpValue1 + 1, tmpValue2);
		}
	}
}
