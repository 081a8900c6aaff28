/*
 * When this dialog button is pressed, whatever its index, the edit screen's save bar is made
 * visible again.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.DialogInterface;
import android.view.View;

final class AccountEditCancelListener implements DialogInterface.OnClickListener {
    final AccountEditActivity activity;

    AccountEditCancelListener(AccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.saveLayout.setVisibility(View.VISIBLE);
    }
}
