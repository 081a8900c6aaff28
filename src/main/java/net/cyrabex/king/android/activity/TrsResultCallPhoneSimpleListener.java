/*
 * Opens the dialer with a "tel:" URI built from the qf_phone string resource, like
 * TrsResultCallPhoneListener but without finishing any activities.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class TrsResultCallPhoneSimpleListener implements View.OnClickListener {
    final TrsResultActivity activity;

    TrsResultCallPhoneSimpleListener(final TrsResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Uri uri = Uri.parse("tel:"
                + activity
                .getString(net.cyrabex.king.android.R.string.qf_phone));
        // ACTION_DIAL fills in the number without calling it.
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        activity.startActivity(it);
    }
}
