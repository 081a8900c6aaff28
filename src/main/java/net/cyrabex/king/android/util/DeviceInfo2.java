/*
 * Reads device details. getNetworkType reports "wifi", or the lowercased extra info for other
 * connections, and falls back to "Unknown" when the permission, the connectivity service or any
 * step fails. getDeviceId2 returns the telephony device id, or "0" when that id is empty. The
 * singleton starts a background handler thread named Reporter when the class loads.
 */
package net.cyrabex.king.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceInfo2 {
	private static final DeviceInfo2 instance = new DeviceInfo2();
	private static int sequence;
	private final Handler handler;

	static {
		sequence = 1;
	}

	private DeviceInfo2() {
		HandlerThread handlerthread = new HandlerThread("Reporter");
		handlerthread.start();
		handler = new Handler(handlerthread.getLooper());
	}

	public static String getNetworkType(Context context) {
		String s;
		try {
			// Without ACCESS_NETWORK_STATE the active network cannot be queried, so the method
			// returns early.
			if (context.getPackageManager().checkPermission(
					"android.permission.ACCESS_NETWORK_STATE",
					context.getPackageName()) != PackageManager.PERMISSION_GRANTED)
				return "Unknown";
			ConnectivityManager connectivitymanager = (ConnectivityManager) context
					.getSystemService("connectivity");
			if (connectivitymanager == null)
				return "Unknown";
			NetworkInfo networkinfo = connectivitymanager
					.getActiveNetworkInfo();
			// With no active network, or no extra info on a non-wifi one, the null dereference
			// throws and the catch returns Unknown.
			String mtp = networkinfo.getTypeName().toLowerCase();
			// For mobile networks the APN name is reported instead of the type
			if (!mtp.equals("wifi")) {
				mtp = networkinfo.getExtraInfo().toLowerCase();
			}
			s = mtp;
			if (s == null) {
				s = "Unknown";
			}
		} catch (Exception e) {
			Logger.logDebug("getNetworkAccessMode Error");
			s = "Unknown";
		}
		return s;
	}

	public static String getDeviceId2(Context context) {
		String result = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (TextUtils.isEmpty(result)) {
			result = "0";
		}
		return result;
	}
}
