/*
 * Button listener for a QuotaDetailActivity dialog whose body is empty, so pressing that button
 * runs no code of its own.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class QuotaDetailDialogExtraListener implements DialogInterface.OnClickListener
{
  final QuotaDetailActivity activity;

  QuotaDetailDialogExtraListener(final QuotaDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
  }
}
