/*
 * Reports progress as tempValue1 + 1 + tempValue2 out of AllFileTotalFrame, all read when the
 * thread runs. For example, 4, 20 and 100 give 25 of 100; nothing is reported without a callback.
 */
package com.landicorp.landi_tms_send;

final class ProgressNotifierWithOffset extends Thread {

	final L_landiDownload download;

	ProgressNotifierWithOffset(L_landiDownload download)
	{
		this.download = download;
	}

	@Override
	public final void run() {
		if (download.dlCallback != null) {
			int tmpValue1 = download.tempValue1;
			int tmpValue2 = download.tempValue2;
			int totalFrame = download.AllFileTotalFrame;
			download.dlCallback.onDownloadProgress(tmpValue1 + 1 + tmpValue2, totalFrame);
		}
	}
}
