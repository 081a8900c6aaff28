/*
 * Cancel listener for a QingsuanDetailActivity dialog with an empty body, so cancelling the dialog
 * sets off no further action.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class QingsuanDetailDismissDialogListener implements DialogInterface.OnCancelListener
{
  final QingsuanDetailActivity activity;

  QingsuanDetailDismissDialogListener(final QingsuanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel(final DialogInterface dialog)
  {
  }
}
