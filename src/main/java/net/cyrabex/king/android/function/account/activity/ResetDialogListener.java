/*
 * Dialog button handler for AccountActivityV2 that posts message 10 to mainHandler, the same
 * message MerchantInfoCallback posts after a refresh, so both paths share one handler branch.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;

final class ResetDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final AccountActivityV2 activity;

    ResetDialogListener(AccountActivityV2 accountactivityv2)
    {
        activity = accountactivityv2;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.mainHandler.sendEmptyMessage(10);
    }
}
