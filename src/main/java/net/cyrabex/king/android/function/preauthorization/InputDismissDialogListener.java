/*
 * Dialog button handler bound to PreAuthorizationInputMountActivity whose onClick body is empty,
 * so a press runs no code of its own here.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.content.DialogInterface;

final class InputDismissDialogListener implements android.content.DialogInterface.OnClickListener {
    final PreAuthorizationInputMountActivity activity;

    InputDismissDialogListener(PreAuthorizationInputMountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
