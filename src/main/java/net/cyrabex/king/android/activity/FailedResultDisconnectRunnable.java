/*
 * When run, calls disconnectBT on the static ReaderHolder.reader, so it acts on whichever reader
 * is held there at that moment.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.ReaderHolder;

/**
 * 场景：断开连接读卡器
 * 使用位置：FailedResultActivity
 */
final class FailedResultDisconnectRunnable implements Runnable {
	
	final FailedResultActivity activity;
	 
	FailedResultDisconnectRunnable(FailedResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		ReaderHolder.reader.disconnectBT();
	}
}
