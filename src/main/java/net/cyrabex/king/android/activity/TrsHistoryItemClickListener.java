/*
 * Opens TrsAccountsTrsShowCardActivity for a tapped history row, passing that row's record as a
 * Serializable "data" extra.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

final class TrsHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final TrsAccountsHistoryActivity_NOUSE activity;

    TrsHistoryItemClickListener(final TrsAccountsHistoryActivity_NOUSE activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v,
                                  int position, long id) {
        Intent intent = new Intent(activity,
                TrsAccountsTrsShowCardActivity.class);
        // Position maps straight to a records index with no offset, unlike
        // TrsPayHistoryItemClickListener, and each record must be Serializable for the cast to
        // hold.
        intent.putExtra("data", (Serializable) activity.records.get(position));
        activity.startActivity(intent);
    }
}
