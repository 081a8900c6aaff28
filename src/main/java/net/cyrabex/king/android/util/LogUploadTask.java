/*
 * Marks each dated log file in LogManager.logDir as uploaded. A file with no "_uploaded" partner
 * is renamed to that name. A file whose partner already exists has its text appended to the
 * partner and is then deleted. Only 10-character names are handled, so the partner files are never
 * processed again.
 */
package net.cyrabex.king.android.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

final class LogUploadTask implements Runnable {

	final LogManager manager;

	LogUploadTask(LogManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			File dir = new File(LogManager.logDir);
			File[] fileArray = dir.listFiles();
			// A null listing from a missing directory throws here, and the outer catch ends the
			// run.
			int len = fileArray.length;
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					File fileChild = fileArray[i];
					String name = fileChild.getName();
					if (name.length() == 10) {
						// get a log file
						// check this file is existed
						String modifyName = name + "_uploaded";
						Logger.logWarn("modify name:" + modifyName);
						String newPath = LogManager.logDir + File.separator
								+ modifyName;
						Logger.logWarn("newPath:" + newPath);
						File newFile = new File(newPath);
						if (newFile.exists()) {
							// consume this file
							BufferedWriter buffWriter = null;
							try {
								String readFile = LogManager.readFile(fileChild);
								// An empty result from a non-empty file means the read failed.
								// Throwing skips the delete, so that data survives for a later
								// run. A truly empty file passes this check and is simply deleted.
								if (readFile.length() == 0 && fileChild.length() > 0) {
									throw new IOException("could not read " + name);
								}
								buffWriter = new BufferedWriter(
										new OutputStreamWriter(
												new FileOutputStream(newPath,
														true)));
								buffWriter.write(readFile);
								buffWriter.flush();
								// Runs only after the content was written and flushed, so a failed
								// write leaves the original for the next run.
								fileChild.delete();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								try {
									if (buffWriter != null) {
										buffWriter.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} else {
							// The result of renameTo is not checked, so a file that fails to
							// rename keeps its name and is picked up on the next run.
							fileChild.renameTo(new File(newPath));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
