/*
 * Runs tasks on background threads from one shared pool: submit2 hands a runnable to submitTask,
 * which logs the pool's task and active counts and then submits it. The SynchronousQueue holds
 * nothing, so each task goes straight to an idle thread or to a new one.
 */
package net.cyrabex.king.android.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncExecutor {
	private static final ThreadFactory threadFactory = new AsyncThreadFactory();
	private static final TaskExecutor executor = new TaskExecutor(
			TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

	public static Future<?> submit2(Runnable runnable) {		
		return executor.submitTask(runnable);
	}

	private static final class TaskExecutor extends ThreadPoolExecutor {
		public static int count=0;
		
		public TaskExecutor(TimeUnit unit,
				BlockingQueue<Runnable> workQueue) {
			// A core size of 0 with a one-second keep-alive lets idle threads end after a second.
			super(0, Integer.MAX_VALUE, 1L, unit, workQueue, threadFactory);
		}

		public synchronized final Future<?> submitTask(Runnable runnable) {
			Logger.logWarn("=====================AsyncTaskExecutors add: "
					+ true + "  runTaskCount: = " + this.getTaskCount()
					+ " getActiveCount: = " + this.getActiveCount());

			return submit(runnable);
		}
	}
}
