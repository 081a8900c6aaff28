/*
 * A Runnable that echoes its content to Logger and then appends it, with no newline added, to
 * today's file in LogManager.logDir. Errors from opening or writing are printed and dropped.
 */
package net.cyrabex.king.android.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

final class LogWriteTask implements Runnable {
	
	final String content;
	final LogManager manager;

	LogWriteTask(LogManager manager, String content) {
		this.manager = manager;
		this.content = content;
	}
	
	@Override
	public final void run() {
		BufferedWriter buffWriter = null;
		try {
			Logger.logWarn(content);
			try {
				buffWriter = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(LogManager.getLogFilePath(), true)));
				buffWriter.write(content);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					buffWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
