/*
 * Runs each posted runnable once on the main thread 100 ms later; the shared Handler is bound to
 * the main looper, so any thread may call it.
 */
package net.cyrabex.king.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程上延时执行（长按删除键时的重复删除）
 */
public final class DelayedExecutor {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void execute(Runnable runnable) {
		handler.postDelayed(runnable, 100L);
	}
}
