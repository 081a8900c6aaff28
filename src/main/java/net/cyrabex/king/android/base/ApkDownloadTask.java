/*
 * Runnable that builds the APK's target path under external storage and stores it on the
 * application. It then starts a FileDownloader that reports back through the application's network
 * callback.
 */
package net.cyrabex.king.android.base;

import android.os.Environment;

import java.io.File;

import net.cyrabex.king.android.util.FileDownloader;

/**
 * 下载APK任务.
 *
 */
final class ApkDownloadTask implements Runnable {
	final BaseApplication application;
	final String apkUrl;
	
	ApkDownloadTask(BaseApplication application, String apkUrl) {
		this.application = application;
		this.apkUrl = apkUrl;
	}

	@Override
	public final void run() {		
		String fileDir = Environment.getExternalStorageDirectory().toString() + File.separator + "examplepay";
		String fileName = "examplepay.apk";
		
		// The full path is stored before the download starts, joining directory and file name with
		// the platform separator.
		application.apkFilePath = fileDir + File.separator + fileName;	
		
		new FileDownloader(application.networkCallback, apkUrl, fileDir, fileName).start();
	}
	
}
