package net.cyrabex.king.android.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of AsyncExecutor's pool; they are daemons, so they never keep the process alive.
 */
final class AsyncThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public final Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "AsyncExecutor #" + count.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}
