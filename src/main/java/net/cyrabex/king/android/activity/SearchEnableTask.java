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
		// Loops until the adapter reports enabled, with no timeout, then posts code 17.
		while (!this.activity.bluetoothAdapter.isEnabled())
		{
			this.activity.bluetoothAdapter.enable();
		}
		this.activity.handler.sendEmptyMessage(17);
	}
}
