/*
 * Turns image bytes or a bitmap into Base64 text with no line breaks; bitmaps are first compressed
 * to JPEG.
 */
package net.cyrabex.king.android.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片编码：签名图片转为 Base64 文本上传
 */
public final class ImageUtils {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String encodeToString(byte[] data) {
		return encode(data);
	}

	// JPEG 压缩后编码，图片本身不回收
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Quality 80 of 100; the caller keeps ownership of the bitmap.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
		return encode(os.toByteArray());
	}
}
