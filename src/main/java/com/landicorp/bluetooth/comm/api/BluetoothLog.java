/*
 * Each wrapper forwards the tag and message to the android.util.Log call of the same level, but
 * only while the static flag is on.
 */
package com.landicorp.bluetooth.comm.api;

import android.util.Log;

/**
 * 蓝牙通讯库的日志开关: nothing is written until setBluetoothLog(true). The download library's
 * L_BluetoothLog shares the same switch.
 */
public class BluetoothLog {
	/**
	 * One static flag shared by every caller in the process; it starts false.
	 */
	private static boolean isShowLog = false;

	public static void setBluetoothLog(boolean paramShowLog) {
		isShowLog = paramShowLog;
	}

	public static void d(String paramTag, String paramMsg) {
		if (isShowLog) {
			Log.d(paramTag, paramMsg);
		}
	}

	public static void i(String paramTag, String paramMsg) {
		if (isShowLog) {
			Log.i(paramTag, paramMsg);
		}
	}

	public static void w(String paramTag, String paramMsg) {
		if (isShowLog) {
			Log.w(paramTag, paramMsg);
		}
	}

	public static void e(String paramTag, String paramMsg) {
		if (isShowLog) {
			Log.e(paramTag, paramMsg);
		}
	}

	/**
	 * This overload also logs the throwable's stack trace.
	 */
	public static void e(String paramTag, String paramMsg, Throwable paramThrowable) {
		if (isShowLog) {
			Log.e(paramTag, paramMsg, paramThrowable);
		}
	}
}
