/*
 * Button handler for the recharge activity's no-bonded-device dialog. Its onClick does nothing, so
 * a press only closes the dialog as AlertDialog buttons do.
 */
package net.cyrabex.king.android.function.recharge;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{

    final RechargeDefaultActivity activity;

    DismissDialogListener(RechargeDefaultActivity rechargedefaultactivity)
    {
        activity = rechargedefaultactivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }
}
