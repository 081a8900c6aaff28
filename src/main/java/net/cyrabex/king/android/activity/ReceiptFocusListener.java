/*
 * On gaining focus, shows the light effect only when neither fade animation is running, which the
 * two flags track.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class ReceiptFocusListener implements View.OnFocusChangeListener {

    private final ReceiptActivity activity;

    ReceiptFocusListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && !activity.editable && !activity.keypadEnabled) {
            activity.showLightEffect();
        }
    }
}
