/*
 * Handles the buttons of an update result screen. On success any click just finishes the activity.
 * Otherwise the retry button finishes it, and the contact button opens the dialer with the support
 * number and then finishes.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.cyrabex.king.android.R;

final class UpdateResultClickListener implements View.OnClickListener {
    final UpdateResultActivity activity;

    UpdateResultClickListener(UpdateResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.isSuccess) {
            this.activity.finish();
            return;
        } else {
            if (view.getId() == this.activity.retryButton.getId()) {
                this.activity.finish();
                return;
            }
            // After a failed update, clicks from any view other than the two buttons are ignored.
            if (view.getId() == this.activity.contactButton.getId()) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.activity.getString(R.string.qf_phone)));
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        }
    }
}
