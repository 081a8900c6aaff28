/*
 * Dialog button handler that abandons the current trade and clears BaseApplication.tradeInfo. When
 * a reader exists, it marks the wait cancelled, disconnects Bluetooth in a background task, and
 * finishes the non-main activities. When a trade-cloud callback is registered, it also reports
 * failure through CallbackResultSender.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.Logger;

final class PaintResetPosListener implements DialogInterface.OnClickListener
{
  final PaintActivity activity;

  PaintResetPosListener(PaintActivity paramPaintActivity)
  {
    this.activity = paramPaintActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    BaseApplication.tradeInfo = null;
    if (ReaderHolder.reader != null)
    {
      Logger.logWarn("resetQPOS");
      ReaderHolder.waitCancelled = true;
      // The disconnect runs asynchronously, so the activities may be finished before it completes.
      AsyncExecutor.submit2(new ResetPosDisconnectTask(this));
      BaseApplication.instance.finishNonMainActivities();
    }
    // This check is independent of the reader, so the failure result is sent even when there is no
    // reader.
    if (ReaderHolder.tradeCloudCallback != null)
    {
      CallbackResultSender.sendResult(this.activity.getApplicationContext(), false);
    }
  }
}
