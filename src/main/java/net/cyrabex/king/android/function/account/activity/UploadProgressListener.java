/*
 * Turns a byte count from ProgressMultipartEntity into a whole percentage of task.contentLength
 * and publishes it through the upload task.
 */
package net.cyrabex.king.android.function.account.activity;

import net.cyrabex.king.android.network.ProgressMultipartEntity;

final class UploadProgressListener implements ProgressMultipartEntity.ProgressListener {
	final UploadHeadBackImageActivity.UploadTask task;
	
	UploadProgressListener(UploadHeadBackImageActivity.UploadTask task) {
		this.task = task;
	}
	
	@Override
	public final void reportProgress(long num) {
		// Float division is followed by truncation, so 512 of 2048 gives 25, and 2047 of 2048
		// gives 99 rather than 100.
		task.publish(new Integer[] { Integer.valueOf((int) ((float) num / task.contentLength * 100.0F)) });
	}
}
