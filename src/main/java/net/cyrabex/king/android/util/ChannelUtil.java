/*
 * Reads the channel from the name of an entry in the installed APK. It scans the zip entries in
 * order and returns the rest of the name after the prefix. Any failure is logged and gives the
 * empty string.
 */
package net.cyrabex.king.android.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：打包时写在 APK 的 META-INF/<key>_<渠道号> 空文件名里。
 */
public final class ChannelUtil {

	/**
	 * 读取渠道号，没有时返回空字符串
	 */
	public static String readChannel(Context context, String key) {
		// With key "chan", the entry META-INF/chan_a12 gives "a12"; only the first matching entry
		// counts.
		String prefix = "META-INF/" + key + "_";
		try {
			ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if (name.startsWith(prefix)) {
						return name.substring(prefix.length());
					}
				}
			} finally {
				// Runs even when the loop returns early, so the APK file is closed on every path.
				zip.close();
			}
		} catch (Exception e) {
			Logger.logWarn("readChannel: " + e);
		}
		return "";
	}
}
