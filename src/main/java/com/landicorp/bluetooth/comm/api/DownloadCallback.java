package com.landicorp.bluetooth.comm.api;

/**
 * 固件下载回调. Progress counts 4 KB sectors: block is one-based, blockCount the total. Error codes
 * are the negative DOWNLOAD_ERROR_* codes of the download library.
 */
public interface DownloadCallback {
	void onDownloadProgress(int block, int blockCount);

	void onDownloadComplete();

	void onDownloadError(int errorCode);
}
