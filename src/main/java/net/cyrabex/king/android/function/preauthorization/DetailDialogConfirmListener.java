/*
 * Dialog button handler for the detail screen: pressing the button calls startTradeReader on the
 * activity, whatever button index arrives in which.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.content.DialogInterface;

final class DetailDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
    final PreAuthorizationDetailActivity activity;

    DetailDialogConfirmListener(PreAuthorizationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startTradeReader();
    }
}
