/*
 * Forwards a click on the bound view to UnkonwResultActivity.access$8200 for the held activity,
 * whichever view was clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class UnknownResultClickListener implements View.OnClickListener {
    final UnkonwResultActivity activity;

    UnknownResultClickListener(UnkonwResultActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        UnkonwResultActivity.access$8200(this.activity);
    }
}
