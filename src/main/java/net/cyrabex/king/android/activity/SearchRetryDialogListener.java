/*
 * Dialog button listener that retries the connection through the static
 * SearchActivity.submitConnectTask, ignoring the dialog and button index.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchRetryDialogListener implements DialogInterface.OnClickListener {

    final SearchActivity activity;

    SearchRetryDialogListener(SearchActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        SearchActivity.submitConnectTask(activity);

    }

}
