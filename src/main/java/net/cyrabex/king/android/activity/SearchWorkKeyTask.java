/*
 * Runnable that SearchHandler submits on code 10. It passes the digital_envelope value from
 * serverResult to the reader's udpateWorkKey.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.Logger;

final class SearchWorkKeyTask implements Runnable
{
	final SearchActivity activity;

	SearchWorkKeyTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Exceptions, such as a failed cast when the value is not a String, are printed and
		// dropped, so SearchHandler gets no message about them.
		try
		{
			String digitalEnvelope = (String) this.activity.serverResult
					.get("digital_envelope");
			Logger.logWarn("GlobalVar.pos.udpateWorkKey");
			ReaderHolder.reader.udpateWorkKey(digitalEnvelope);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
