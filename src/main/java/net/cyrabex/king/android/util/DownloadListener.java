package net.cyrabex.king.android.util;

/**
 * Progress and result of a FileDownloader: result 0 is success, 1 a failed download, 3 no SD card.
 */
public interface DownloadListener {
	public void onProgress(int total, int alreadyDownload);
	public void onDownloadResult(int result);
}
