package net.cyrabex.king.android.util;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels for the screen of the given context.
 */
public final class DensityUtils {

	/**
	 * Rounds to the nearest pixel, so 10 dp at density 1.5 gives 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	/**
	 * Uses the font scale, so a user's larger text setting gives fewer sp for the same pixels.
	 */
	public static int pxToSp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
}
