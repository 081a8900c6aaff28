/*
 * Dialog button listener that starts another connection attempt through the static
 * SearchActivity.submitConnectTask, whichever button was pressed.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class SearchReconnectDialogListener implements DialogInterface.OnClickListener {

    final SearchActivity activity;

    SearchReconnectDialogListener(SearchActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        SearchActivity.submitConnectTask(activity);

    }

}
