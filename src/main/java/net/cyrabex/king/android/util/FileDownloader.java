/*
 * Runs the download on its own thread, so every listener callback arrives on that thread and not
 * on the main one. A download that succeeds reports 0 after all streams are closed. Any exception
 * logs, deletes the file and reports 1. No external storage reports 3 before anything is written.
 */
package net.cyrabex.king.android.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into dir/fileName on its own thread and reports to the listener.
 */
public final class FileDownloader extends Thread {
	private final DownloadListener listener;
	private final String url;
	private final String dir;
	private final String fileName;

	public FileDownloader(DownloadListener listener, String url, String dir, String fileName) {
		this.listener = listener;
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		// Checked first, so with storage missing no directory or file is created and nothing is
		// fetched.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			listener.onDownloadResult(3);
			return;
		}
		File file = new File(dir, fileName);
		try {
			// The result is ignored; if the directory cannot be made, opening the output stream
			// fails and the download reports 1.
			new File(dir).mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// -1 when the server sends no length; it is passed to onProgress as is.
				int total = connection.getContentLength();
				InputStream in = connection.getInputStream();
				try {
					FileOutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int done = 0;
						int count;
						while ((count = in.read(buffer)) > 0) {
							out.write(buffer, 0, count);
							done += count;
							// Reports the running byte count after each read of up to 8192 bytes,
							// so a 20000-byte body ends with done equal to 20000.
							listener.onProgress(total, done);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			listener.onDownloadResult(0);
		} catch (Exception e) {
			Logger.logException(e);
			// Removes the partly written file, so a failed download leaves no truncated copy
			// behind.
			file.delete();
			listener.onDownloadResult(1);
		}
	}
}
