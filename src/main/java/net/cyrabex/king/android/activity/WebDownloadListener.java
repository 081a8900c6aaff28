/*
 * Download handler for web views. It ignores the user agent, disposition, MIME type and length,
 * and opens the URL with ACTION_VIEW in whichever app handles that link.
 */
package net.cyrabex.king.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 场景：网页中的下载链接交给系统浏览器下载
 * 使用位置：各个网页界面
 */
public final class WebDownloadListener implements DownloadListener {

	final Activity activity;

	public WebDownloadListener(Activity paramActivity) {
		this.activity = paramActivity;
	}

	@Override
	public final void onDownloadStart(String paramUrl, String paramUserAgent, String paramContentDisposition,
			String paramMimetype, long paramContentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramUrl)));
	}
}
