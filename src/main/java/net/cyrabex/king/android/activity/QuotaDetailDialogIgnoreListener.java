/*
 * Button listener for a QuotaDetailActivity dialog with an empty body, so that button press
 * triggers no code of its own.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class QuotaDetailDialogIgnoreListener implements DialogInterface.OnClickListener
{
  final QuotaDetailActivity activity;

  QuotaDetailDialogIgnoreListener(final QuotaDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
  }
}
