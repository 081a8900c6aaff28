/*
 * Receives the result of a splash download started by SplashImageLoader and, on success, stores
 * that loader's image, link, size, duration and title, along with the saved file path, in the
 * session store.
 */
package net.cyrabex.king.android.base;

import net.cyrabex.king.android.util.DownloadListener;

final class SplashDownloadCallback implements DownloadListener {
	final SplashImageLoader outer;
	final String imagePath;

	SplashDownloadCallback(SplashImageLoader outer, String imagePath) {
		this.outer = outer;
		this.imagePath = imagePath;
	}

	@Override
	public final void onProgress(int total, int alreadyDownload) {

	}

	@Override
	public final void onDownloadResult(int result) {
		// Only result 0 commits anything; other results leave the stored splash settings as they
		// were, and progress is ignored.
		switch (result) {
		case 0:
			// 更新splash图片成功
			BaseApplication.sessionStore.setSplashImage(this.outer.imageUrl);
			BaseApplication.sessionStore.setSplashImageUrl(outer.linkUrl);
			BaseApplication.sessionStore.setSplashHeight(outer.height);
			BaseApplication.sessionStore.setSplashWidth(outer.width);
			BaseApplication.sessionStore.setSplashTime(outer.duration);
			BaseApplication.sessionStore.setSplashTitle(outer.tag);
			BaseApplication.sessionStore.setSplashPath(this.imagePath);
			break;
		default:
			break;
		}
	}
}
