/*
 * Moves from input-method selection to TrsAccountsTrsActivity, forwarding the selecting activity's
 * bankName field as the "bank" extra; a null bankName is passed on as null.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

final class InputMethodNextClickListener implements View.OnClickListener {
    final TrsAccountSelectInputMethodActivity activity;

    InputMethodNextClickListener(final TrsAccountSelectInputMethodActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity,
                TrsAccountsTrsActivity.class);
        intent.putExtra("bank", activity.bankName);
        activity.startActivity(intent);
    }
}
