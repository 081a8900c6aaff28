/*
 * Click listener for the retry view set up by SuccessResultErrorCallback; it reaches the activity
 * through that callback and reloads the QR code.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class SuccessResultErrorRetryClickListener implements View.OnClickListener {

    final SuccessResultErrorCallback parent;

    SuccessResultErrorRetryClickListener(SuccessResultErrorCallback parent) {

        this.parent = parent;

    }

    @Override
    public final void onClick(View v) {

        parent.activity.loadQrCode();

    }

}
