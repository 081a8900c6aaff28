/*
 * Forwards byte counts from a ProgressMultipartEntity upload to the owning SubmitTask as a
 * whole-number percentage through publish.
 */
package net.cyrabex.king.android.function.clientmanager;

import net.cyrabex.king.android.network.ProgressMultipartEntity;

final class UploadProgressListener2
    implements ProgressMultipartEntity.ProgressListener
{
    final ClientAddActivity.SubmitTask task;

    UploadProgressListener2(ClientAddActivity.SubmitTask submittask)
    {
        task = submittask;
    }

    // Reports the uploaded share as a percentage of the content length
    @Override
    public final void reportProgress(long l)
    {
        // Casting l to float keeps the fraction before scaling; for example, 512 of 2048 bytes
        // gives 0.25, times 100 is 25, then cast to int 25.
        task.publish(new Integer[] {
            (int)(((float)l / task.contentLength) * 100F)
        });
    }
}
