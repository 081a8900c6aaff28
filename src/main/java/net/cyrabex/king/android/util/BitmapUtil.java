/*
 * Scales a bitmap to a square of side 2 * halfSize with filtering, ignoring its aspect ratio;
 * halfSize 40 gives an 80 by 80 bitmap.
 */
package net.cyrabex.king.android.util;

import android.graphics.Bitmap;

/**
 * 二维码中间的 logo：缩放成边长 2*halfSize 的正方形
 */
public final class BitmapUtil {

	public static Bitmap scaleBitmap(Bitmap bitmap, int halfSize) {
		return Bitmap.createScaledBitmap(bitmap, 2 * halfSize, 2 * halfSize, true);
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int halfSize) {
		return scaleBitmap(bitmap, halfSize);
	}
}
