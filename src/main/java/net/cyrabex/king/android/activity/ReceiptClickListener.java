/*
 * Button click that leaves the receipt screen, but only while the sending flag is off.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class ReceiptClickListener implements View.OnClickListener {

    private final ReceiptActivity activity;

    ReceiptClickListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.sending) {
            activity.exitReceipt();
        }
    }
}
