/*
 * Wraps android.util.Log under one tag and prints only while the shared enabled flag is true,
 * which starts false. The Tag variants take a tag from the caller instead. logException also
 * writes the exception text to a file under the member pictures path.
 */
package net.cyrabex.king.android.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.cyrabex.king.android.base.ServerEndpoints;

public final class Logger {
	static String tag;
	public static Boolean enabled;

	static {
		tag = "QF";
		enabled = Boolean.valueOf(false);
	}

	/**
	 * The file write runs even while logging is off. writeStringToFile replaces earlier content,
	 * so the file keeps only the latest exception, and write failures are ignored.
	 */
	public static void logException(Exception exception) {
		if (enabled)
			Log.e(tag, exception.toString());
		File file = new File((new StringBuilder(
				ServerEndpoints.getMemberPicturesPath())).append("error.text")
				.toString());

		try {
			org.apache.commons.io.FileUtils.writeStringToFile(file, exception.toString(), "utf-8");
		} catch (IOException ioexception) {
			;
		}
	}

	public static void logInfo(String s) {
		if (enabled)
			Log.i(tag, s);
	}

	public static void logInfoTag(String tag, String s) {
		if (enabled)
			Log.i(tag, s);
	}

	public static void logWarn(String s) {
		if (enabled)
			Log.w(tag, s);
	}

	public static void logWarnTag(String tag, String s) {
		if (enabled)
			Log.w(tag, s);
	}

	public static void logDebug(String s) {
		if (enabled)
			Log.d(tag, s);
	}

	public static void logErrorTag(String tag, String s) {
		if (enabled)
			Log.e(tag, s);
	}

	public static void logDebugTag(String tag, String s) {
		if (enabled)
			Log.d(tag, s);
	}

}
