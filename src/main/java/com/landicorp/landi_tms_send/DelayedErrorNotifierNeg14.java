/*
 * Sleeps 200 ms, opens the download's mSendFrameBlockConditione, then reports error -14 to
 * dlCallback if set. An interrupted sleep is only logged, and the remaining steps still run.
 */
package com.landicorp.landi_tms_send;

final class DelayedErrorNotifierNeg14 extends Thread {

	final L_landiDownload download;

	DelayedErrorNotifierNeg14(L_landiDownload download) {
		this.download = download;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		download.mSendFrameBlockConditione.open();
		if (download.dlCallback != null) {
			download.dlCallback.onDownloadError(-14);
		}
	}
}
