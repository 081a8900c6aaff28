/*
 * Click handler for the settings result screen. On success it either clears every activity and
 * opens QfMainActivity, when isFirst is set, or calls finishAoActivities; on failure it tells the
 * retry and contact buttons apart by view id.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

final class SettingsResultClickListener implements View.OnClickListener {

    final SettingsResultActivity activity;

    SettingsResultClickListener(SettingsResultActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        if (activity.success) {

            if (activity.isFirst) {

                BaseApplication.instance.finishAllActivities();

                Intent i = new Intent(activity, QfMainActivity.class);

                activity.startActivity(i);

            } else {

                BaseApplication.instance.finishAoActivities();

            }

        } else {

            // Retry just finishes this screen; contact opens the dialer prefilled with the
            // qf_phone number, since ACTION_DIAL does not place the call, and then finishes. A
            // view matching neither id does nothing.
            if (v.getId() == activity.retryButton.getId()) {

                activity.finish();

            } else if (v.getId() == activity.contactButton.getId()) {

                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + activity.getString(R.string.qf_phone)));

                activity.startActivity(intent);

                activity.finish();

            }

        }

    }

}
