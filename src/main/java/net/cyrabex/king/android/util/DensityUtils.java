package net.cyrabex.king.android.util;

import android.content.Context;

/**
 * Converts between dp, sp and pixels with the screen's density, rounded to the nearest pixel.
 */
public final class DensityUtils {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int pxToSp(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
