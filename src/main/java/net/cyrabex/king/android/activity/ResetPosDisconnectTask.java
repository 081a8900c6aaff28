/*
 * Runnable that disconnects the shared reader's Bluetooth link. It reads ReaderHolder.reader when
 * it runs, not when it is created, so the reader must still be set at that point.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.ReaderHolder;

final class ResetPosDisconnectTask implements Runnable
{
  final PaintResetPosListener listener;

  ResetPosDisconnectTask(PaintResetPosListener paramPaintResetPosListener)
  {
    this.listener = paramPaintResetPosListener;
  }

  @Override
  public final void run()
  {
    ReaderHolder.reader.disconnectBT();
  }
}
