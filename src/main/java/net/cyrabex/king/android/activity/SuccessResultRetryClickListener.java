/*
 * Click listener for the retry view set up by SuccessResultImageErrorListener; it walks from that
 * listener to its SuccessResultImageLoadCallback and then to the activity to call loadQrCode.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class SuccessResultRetryClickListener implements View.OnClickListener {

    final SuccessResultImageErrorListener parent;

    SuccessResultRetryClickListener(SuccessResultImageErrorListener parent) {

        this.parent = parent;

    }

    @Override
    public final void onClick(View v) {

        parent.parent.activity.loadQrCode();

    }

}
