/*
 * Quick-text button that hides the light effect and the soft keyboard, then inserts its fixed text
 * into the receipt input.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class ReceiptTextClickListener implements View.OnClickListener {

    private final ReceiptActivity activity;
    private final String text;

    ReceiptTextClickListener(ReceiptActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        activity.hideLightEffect();
        activity.hideSoftKeyboard();
        ReceiptActivity.insertText(activity, text);
    }
}
