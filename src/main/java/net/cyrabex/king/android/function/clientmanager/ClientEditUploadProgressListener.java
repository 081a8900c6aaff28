package net.cyrabex.king.android.function.clientmanager;

import net.cyrabex.king.android.network.ProgressMultipartEntity;

/**
 * <dl>
 * <dd>描述：上传管理</dd>
 * </dl>
 */
final class ClientEditUploadProgressListener implements ProgressMultipartEntity.ProgressListener {

	final ClientEditActivity.UploadTask task;

	/**
	 * Instantiates a new client edit upload progress listener.
	 *
	 * @param uploadtask
	 *            the uploadtask
	 */
	ClientEditUploadProgressListener(ClientEditActivity.UploadTask uploadtask) {
		this.task = uploadtask;
	}

	/* (non-Javadoc)
	 * @see net.cyrabex.king.android.network.ProgressMultipartEntity.ProgressListener#reportProgress(long)
	 */
	@Override
	public final void reportProgress(long l) {
        // Turns bytes sent into a whole percentage of contentLength. For example, 5000 of 20000
        // gives 25, because the float result is truncated toward zero.
        task.publish(new Integer[] { (int) ((float) l
                / (float) task.contentLength * 100F) });
	}
}
