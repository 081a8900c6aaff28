/*
 * Click listener for a dialog on the pre-authorization detail screen: it opens the phone dialer
 * with the service number from resources filled in.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;

/**
 * Past the cancel date: dials the service number.
 */
final class ContactQfListener implements android.content.DialogInterface.OnClickListener {
    final PreAuthorizationDetailActivity activity;
    ContactQfListener(PreAuthorizationDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call. The
        // button index is ignored, so any button this listener is attached to dials.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.qf_phone))));
    }
}
