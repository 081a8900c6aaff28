package com.landicorp.android.pub.util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the reader vendor's JBIG codec (com.landicorp.android.pub.util). JBIG decoding is
 * the
 * vendor's native code; this stand-in writes the signature data it is given to the image path
 * unchanged, and returns false when that fails.
 */
public class JBigCompress {
	public static boolean decompress(byte[] data, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}
}
