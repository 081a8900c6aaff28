/*
 * Opens the dialer with the number from the qf_phone string resource, then finishes the non-main
 * activities through BaseApplication.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class TrsResultCallPhoneListener implements View.OnClickListener {
    final TrsResultActivity activity;

    TrsResultCallPhoneListener(final TrsResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Uri uri = Uri.parse("tel:"
                + activity.getString(net.cyrabex.king.android.R.string.qf_phone));
        // ACTION_DIAL only fills in the number; the user still places the call.
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        activity.startActivity(it);
        BaseApplication.instance.finishNonMainActivities();
    }
}
