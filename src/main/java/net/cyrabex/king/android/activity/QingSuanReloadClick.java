/*
 * Reload button handler that logs ACCOUNT_RECORD_RELOAD synchronously and then sends code 3 to the
 * activity's handler. Code 3 shows the empty view and reloads the records.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class QingSuanReloadClick implements View.OnClickListener {
    final QingSuanListActivity activity;

    QingSuanReloadClick(QingSuanListActivity paramQingSuanListActivity)
    {
        this.activity = paramQingSuanListActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        AnalyticsHelper.onEvent(this.activity, "ACCOUNT_RECORD_RELOAD");
        this.activity.handler.sendEmptyMessage(3);
    }
}
