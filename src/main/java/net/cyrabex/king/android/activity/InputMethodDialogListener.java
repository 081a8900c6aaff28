/*
 * Dialog button listener bound to TrsAccountSelectInputMethodActivity whose onClick is empty, so a
 * press starts nothing and changes no state.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class InputMethodDialogListener implements DialogInterface.OnClickListener {
    final TrsAccountSelectInputMethodActivity activity;

    InputMethodDialogListener(final TrsAccountSelectInputMethodActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
