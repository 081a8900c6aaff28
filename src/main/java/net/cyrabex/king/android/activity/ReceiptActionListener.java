/*
 * Button click that sends the receipt through ReceiptActivity.sendReceipt.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class ReceiptActionListener implements View.OnClickListener {

    private final ReceiptActivity activity;

    ReceiptActionListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ReceiptActivity.sendReceipt(activity);
    }
}
