/*
 * Click listener for the contact dialog on the pre-authorization screen: it opens the phone dialer
 * with the service number from resources filled in.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;

/**
 * Dials the service number from the contact dialog of the introduction.
 */
final class DialogCallListener implements android.content.DialogInterface.OnClickListener {
    final PreAuthorizationActivity activity;
    DialogCallListener(PreAuthorizationActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // ACTION_DIAL opens the dialer without calling, and the user must confirm the call. The
        // button index is not used.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.qf_phone))));
    }
}
