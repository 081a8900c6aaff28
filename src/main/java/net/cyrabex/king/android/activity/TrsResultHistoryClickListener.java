/*
 * Leaves the result screen for TrsPayHistoryActivity: non-main activities are finished through
 * BaseApplication first, and then the history screen is started with this activity as the Intent's
 * context.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class TrsResultHistoryClickListener implements View.OnClickListener {
    final TrsResultActivity activity;

    TrsResultHistoryClickListener(final TrsResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        BaseApplication.instance.finishNonMainActivities();
        Intent intent = new Intent(activity,
                TrsPayHistoryActivity.class);
        activity.startActivity(intent);
    }
}
