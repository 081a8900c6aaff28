/*
 * Dialog button listener that ends its SearchActivity through finish, whichever dialog or button
 * index is passed in.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchCloseDialogListener implements DialogInterface.OnClickListener {

    final SearchActivity activity;

    SearchCloseDialogListener(SearchActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.finish();

    }

}
