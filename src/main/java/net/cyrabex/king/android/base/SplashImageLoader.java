/*
 * Ensures the splash image named by imageUrl is on external storage and recorded in the session
 * store. The file name is the md5 of the URL from its last "//" onward. An existing file is
 * recorded at once; otherwise the directory is emptied and a cropped copy is downloaded, which
 * SplashDownloadCallback records on success.
 */
package net.cyrabex.king.android.base;

import android.os.Environment;

import java.io.File;

import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.FileDownloader;
import net.cyrabex.king.android.util.Logger;

final class SplashImageLoader implements Runnable {
	final BaseApplication application;
	final String imageUrl;
	final String linkUrl;
	final String height;
	final String width;
	final int duration;
	final String tag;

	SplashImageLoader(BaseApplication application, String imageUrl,
			String linkUrl, String height, String width, int duration,
			String tag) {
		this.application = application;
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;
		this.height = height;
		this.width = width;
		this.duration = duration;
		this.tag = tag;
	}

	@Override
	public final void run() {
		Logger.logInfo("处理下载新splash 图片");
		String dirPath = Environment.getExternalStorageDirectory().toString()
				+ File.separator + StoragePaths.splashDirName;
		String imagePath;
		String md5Image;

		// A URL without "//" makes lastIndexOf return -1, so substring throws and the task returns
		// without touching the stored settings.
		try {
			md5Image = this.imageUrl.substring(
					this.imageUrl.lastIndexOf("//"), this.imageUrl.length());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		String fileName = CommonUtils.md5(md5Image);
		imagePath = dirPath + File.separator + fileName;

		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		if (new File(imagePath).exists()) {
			// 图片已经存在，无需下载
			Logger.logInfo("图片已存在 返回");
			BaseApplication.sessionStore.setSplashImage(this.imageUrl);
			BaseApplication.sessionStore.setSplashImageUrl(this.linkUrl);
			BaseApplication.sessionStore.setSplashHeight(this.height);
			BaseApplication.sessionStore.setSplashWidth(this.width);
			BaseApplication.sessionStore.setSplashTime(this.duration);
			BaseApplication.sessionStore.setSplashTitle(this.tag);
			BaseApplication.sessionStore.setSplashPath(imagePath);
		} else {
			// 删除之前的图片
			Logger.logInfo("删除之前的图片");
			// Every file in the directory is deleted before the download, leaving only the image
			// about to be fetched.
			if (dirFile.listFiles() != null
					&& dirFile.listFiles().length > 0) {
				for (File file : dirFile.listFiles()) {
					file.delete();
				}
			}
			String imgUrl;

			Logger.logInfo("图片不存在 开始下载");
			// A non-numeric width or height throws NumberFormatException, which is not caught
			// here.
			int news_width = Integer.parseInt(this.width);
			int news_height = Integer.parseInt(this.height);
			int old_width = BaseApplication.sessionStore.preferences.getInt("FrameWidth",
					1080);
			int old_height = BaseApplication.sessionStore.preferences.getInt(
					"FrameHeight", 720);

			Logger.logInfo("本机 width：" + old_width);
			Logger.logInfo("本机 height：" + old_height);

			// 比较图片与本机的宽高比
			if ((long) news_width * old_height > (long) old_width * news_height) {
				imgUrl = new StringBuilder(this.imageUrl)
						.append("?imageMogr2/gravity/Center/crop/")
						.append(old_width * news_height / old_height)
						.append("x").append(news_height).toString();
			} else {
				imgUrl = new StringBuilder(this.imageUrl)
						.append("?imageMogr2/gravity/Center/crop/")
						.append(news_width).append("x")
						.append(news_width * old_height / old_width)
						.toString();
			}
			Logger.logInfo("splash url: -------------------> " + imgUrl);

			// 开始下载文件
			FileDownloader downloader = new FileDownloader(
					new SplashDownloadCallback(this, imagePath), imgUrl,
					dirPath, fileName);
			downloader.start();
		}
	}
}
