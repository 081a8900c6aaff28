/*
 * Turns byte counts from a multipart upload into whole percentages and publishes them through the
 * upload task it wraps.
 */
package net.cyrabex.king.android.register.activity;

import net.cyrabex.king.android.network.ProgressMultipartEntity;

final class IdentificationProgressListener
  implements ProgressMultipartEntity.ProgressListener
{
  final IdentificationSettingActivity.UploadTask task;

  IdentificationProgressListener(IdentificationSettingActivity.UploadTask uploadTask)
  {
    this.task = uploadTask;
  }

  @Override
  public final void reportProgress(long transferred)
  {
    Integer[] progress = new Integer[1];
    // Float percentage truncated to int: 512 of 2048 bytes gives 25.
    progress[0] = Integer.valueOf((int)(100.0F * ((float)transferred / (float)this.task.contentLength)));
    this.task.publish(progress);
  }
}
