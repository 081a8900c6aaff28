package net.cyrabex.king.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Set;

/**
 * Finds the system SMS conversation that holds exactly the given recipients, creating it when
 * there is none, so sent messages written to the SMS store appear in one thread.
 */
public final class ThreadIdHelper {

	private static final Uri THREAD_ID_URI = Uri.parse("content://mms-sms/threadID");

	/**
	 * Returns 0 when the phone has no SMS provider to ask.
	 */
	public static long getThreadId(Context context, Set<String> recipients) {
		Uri.Builder builder = THREAD_ID_URI.buildUpon();
		for (String recipient : recipients) {
			builder.appendQueryParameter("recipient", recipient);
		}
		long threadId = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(builder.build(), new String[] {"_id"}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				threadId = cursor.getLong(0);
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return threadId;
	}
}
