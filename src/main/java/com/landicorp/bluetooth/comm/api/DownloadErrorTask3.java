/*
 * A thread that, when run, reports download error -16 to the manager's dlCallback and does nothing
 * if no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 内部实现-向客户传下载错误任务
 * */
final class DownloadErrorTask3 extends Thread
{
	final BluetoothManager manager;

	DownloadErrorTask3(BluetoothManager instancia)
	{
		this.manager = instancia;
	}

	@Override
	public final void run()
	{
		if (this.manager.dlCallback != null)
		{
			this.manager.dlCallback.onDownloadError(-16);
		}
	}
}
