/*
 * Dialog button listener that ends its SearchActivity through finish, ignoring both the dialog and
 * the button index.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchFinishDialogListener implements DialogInterface.OnClickListener {

    final SearchActivity activity;

    SearchFinishDialogListener(SearchActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.finish();

    }

}
