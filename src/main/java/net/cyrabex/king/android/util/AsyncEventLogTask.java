/*
 * A Runnable that carries a context and an event id to a background thread and passes both to
 * FileLog.writeLog when it runs; onEventWithMapAsync queues it.
 */
package net.cyrabex.king.android.util;

import android.content.Context;

final class AsyncEventLogTask implements Runnable {
	
	final Context context;
	final String eventId;

	AsyncEventLogTask(Context context, String eventId) {
		this.context = context;
		this.eventId = eventId;
	}

	@Override
	public final void run() {
		FileLog.writeLog(context, eventId);
	}
}
