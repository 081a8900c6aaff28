package net.cyrabex.king.android.function.clientmanager;

import net.cyrabex.king.android.network.ProgressMultipartEntity;

/**
 * <dl>
 * <dd>描述：上传进度监听</dd>
 * </dl>
 */
final class UploadProgressListener implements ProgressMultipartEntity.ProgressListener
{

	final ClientAddFromSuccessResultActivity.AddMemberTask task;

	/**
	 * Instantiates a new upload progress listener.
	 *
	 * @param addmembertask
	 *            the addmembertask
	 */
	UploadProgressListener(ClientAddFromSuccessResultActivity.AddMemberTask addmembertask)
	{
		this.task = addmembertask;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * net.cyrabex.king.android.network.ProgressMultipartEntity.ProgressListener#
	 * reportProgress(long)
	 */
	@Override
	public final void reportProgress(long l)
	{
		// Turns bytes sent into a whole percentage of contentLength. For example, 2560 of 10240
		// gives 25, because the float result is truncated toward zero.
		task.publish(new Integer[] { (int) ((float) l / (float) task.totalSize * 100F) });
	}
}
