package net.cyrabex.king.android.activity;

final class SearchEnableTask implements Runnable
{
	final SearchActivity activity;

	SearchEnableTask(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		this.activity.bluetoothAdapter.isEnabled();
		// Loops until the adapter reports enabled, then posts code 17. The screen closing ends the
		// loop without posting.
		while (!this.activity.bluetoothAdapter.isEnabled())
		{
			if (this.activity.isFinishing())
			{
				return;
			}
			this.activity.bluetoothAdapter.enable();
		}
		this.activity.handler.sendEmptyMessage(17);
	}
}
