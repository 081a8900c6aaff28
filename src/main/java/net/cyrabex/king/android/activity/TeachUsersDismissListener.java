/*
 * Dialog button listener tied to a TeachUsersActivity; onClick is empty, so a click only gets the
 * dialog's own default handling.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class TeachUsersDismissListener implements DialogInterface.OnClickListener {

    final TeachUsersActivity activity;

    TeachUsersDismissListener(TeachUsersActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {

    }

}
