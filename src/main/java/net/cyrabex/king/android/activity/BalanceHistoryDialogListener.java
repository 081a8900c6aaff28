/*
 * Dialog choice handler for one BalanceHistoryActivity record. Choice 0 deletes the record at the
 * stored position and reloads the list; any other choice deletes all records. The dialog is
 * dismissed in both cases.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class BalanceHistoryDialogListener
  implements DialogInterface.OnClickListener
{
  final BalanceHistoryActivity activity;
  final int position;

  BalanceHistoryDialogListener(BalanceHistoryActivity paramBalanceHistoryActivity, int paramInt)
  {
    this.activity = paramBalanceHistoryActivity;
    this.position = paramInt;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (paramInt == 0)
    {
      this.activity.deleteAt(this.position);
      this.activity.loadRecords();
    }
    else
    {
      this.activity.deleteAllRecords();
    }
    this.activity.dialog.dismiss();
  }
}
