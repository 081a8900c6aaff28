/*
 * Keeps daily log files in the app's internal files/log directory, with each file named by
 * CommonUtils.getCurrentDate(). getInstance must run first, because it sets the static logDir that
 * every other member and both tasks read. writeLog and uploadLogs pass their work to AsyncExecutor
 * through LogWriteTask and LogUploadTask. readRecentLogs runs on the caller's thread: it deletes
 * files older than retentionDays and returns the non-empty lines of the rest.
 */
package net.cyrabex.king.android.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogManager {

	/**
	 * Null until getInstance runs. Every path built by this class and by the tasks starts from it.
	 */
	static String logDir;

	private static LogManager instance = null;

	private static int retentionDays = 30; // by default keep log for 30 days.

	public static String readFile(File file) {
		Reader reader = null;
		StringBuffer buffer = new StringBuffer();
		try {
			int len = 30;
			char chars[] = new char[len];
			reader = new InputStreamReader(new FileInputStream(file));
			int readlen;
			while ((readlen = reader.read(chars)) != -1) {
				// Unlike FileLog.readFile, this keeps '\r' characters, so lines split from CRLF
				// text still end in '\r'.
				if (readlen == len) {
					buffer.append(chars);
				} else {
					for (int i = 0; i < readlen; i++) {
						buffer.append(chars[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			buffer = new StringBuffer();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}

		}
		return buffer.toString();
	}

	@SuppressLint("SimpleDateFormat")
	public static ArrayList<String> readRecentLogs() {
		ArrayList<String> resultLog = new ArrayList<String>();
		try {
			File dir = new File(logDir);
			// listFiles returns null when logDir is not a directory. The exception that follows is
			// caught below, and an empty list is returned.
			File fileArray[] = dir.listFiles();
			int len = fileArray.length;
			if (len > 0) {
				String curDate = CommonUtils.getCurrentDate();
				SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
				// The current date is parsed with the same yyyy-MM-dd pattern as the file names,
				// so both values are local midnight and their difference is whole days.
				Date curParseDate = formatDay.parse(curDate);
				for (int i = 0; i < len; i++) {
					File fileChild = fileArray[i];
					String name = fileChild.getName();
					Logger.logWarn("get name:" + name);
					// log files are named by date, yyyy-MM-dd
					if (name.length() == 10) {
						// Only 10-character names are read here, so the longer "_uploaded" files
						// are neither read nor deleted.
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd");
						// A 10-character name that fails to parse throws and ends the whole loop,
						// and only the lines collected so far are returned.
						Date date = format.parse(name);
						long lenTime = curParseDate.getTime() - date.getTime();
						lenTime = lenTime / (24 * 60 * 60 * 1000);
						Logger.logWarn("name :" + name + " 相差:" + lenTime);
						// For example, a file 31 days old is deleted because 31 > 30, while a file
						// exactly 30 days old is kept and read.
						if (lenTime > retentionDays) {
							// delete this file logs
							fileChild.delete();
						} else {
							ArrayList<String> logStrings = readLines(fileChild);
							if (logStrings.size() > 0) {
								resultLog.addAll(logStrings);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultLog;
	}

	public static LogManager getInstance(Context context) {
		// Only the first call sets logDir and creates the directory. Later calls return the same
		// instance and ignore their context.
		if (instance == null) {
			synchronized (LogManager.class) {
				if (instance == null) {
					logDir = context.getApplicationContext().getFilesDir()
							.getAbsolutePath()
							+ File.separator + "log";
					retentionDays = 30;
					try {
						final File dir_exists = new File(logDir);
						if (!dir_exists.isDirectory()) {
							boolean mkdirs = dir_exists.mkdirs();
							// If the first mkdirs fails, it is tried once more, and the second
							// result is not checked.
							if (!mkdirs) {
								dir_exists.mkdirs();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					instance = new LogManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Reads the non-empty lines of a file.
	 */
	private static ArrayList<String> readLines(File file) {
		ArrayList<String> array = new ArrayList<String>();
		try {
			String fileData = readFile(file);
			// readFile returns an empty string both for an empty file and for a failed read, and
			// both cases give an empty list here.
			if (fileData == null || fileData.equals("")) {

			} else {
				String[] split = fileData.split("\n");
				if (split != null && split.length > 0) {
					for (int i = 0; i < split.length; i++) {
						String string = split[i];
						if (string == null || string.equals("")) {

						} else {
							array.add(string);
						}
					}
				}
			}
		} catch (Exception e) {
		}

		return array;
	}

	static String getLogFilePath() {
		String date = CommonUtils.getCurrentDate();
		return logDir + File.separator + date;
	}

	public final void writeLog(String content) {
		// Content is silently dropped when the directory is missing. No newline is added, so
		// callers must supply their own, or readLines will see the text as a single line.
		File file = new File(logDir);
		if (file.exists()) {
			AsyncExecutor.submit2(new LogWriteTask(this, content));
		}
	}

	public final void uploadLogs() {
		AsyncExecutor.submit2(new LogUploadTask(this));
	}
}
