/*
 * Connects an update download to the UI. Progress goes to uiHandler as message 3 with the total
 * and downloaded counts, result 0 opens the downloaded APK for installation, and results 1 and 3
 * post messages 1 and 2 after 500 ms.
 */
package net.cyrabex.king.android.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import java.io.File;

import net.cyrabex.king.android.util.DownloadListener;

final class UpdateDownloadCallback implements DownloadListener {
	final BaseApplication application;

	UpdateDownloadCallback(BaseApplication application) {
		this.application = application;
	}

	@Override
	public final void onProgress(int total, int alreadyDownload) {
		Message msg = this.application.uiHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = total;
		msg.arg2 = alreadyDownload;
		this.application.uiHandler.sendMessage(msg);
	}

	@Override
	public final void onDownloadResult(int result) {
		switch (result) {
			case 0:
				if (this.application.progressDialog != null) {
					this.application.progressDialog.cancel();
				}
				// 下载完成
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(
						Uri.fromFile(new File(this.application.apkFilePath)),
						"application/vnd.android.package-archive");
				this.application.startActivity(intent);
				break;
			case 1:
				this.application.uiHandler.sendEmptyMessageDelayed(1, 500L);
				break;
			case 3:
				this.application.uiHandler.sendEmptyMessageDelayed(2, 500L);
				break;
		}
		// When updateType is 2, every activity is finished after any result, including failures
		// and the success path that just launched the installer.
		if (this.application.updateType == 2) {
			BaseApplication.instance.finishAllActivities();
		}
	}
}
