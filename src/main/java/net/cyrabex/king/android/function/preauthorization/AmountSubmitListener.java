/*
 * Click handler for the amount entry screen. It reads the typed amount from the activity's
 * amountInput, then either submits it or refuses it and sends the user back to the field.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

import net.cyrabex.king.android.base.ShakeAnimations;

final class AmountSubmitListener implements android.view.View.OnClickListener {
    final PreAuthorizationInputMountActivity activity;

    AmountSubmitListener(PreAuthorizationInputMountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The text is taken fresh on every click, so it reflects whatever the keypad has built up
        // in amountInput.
        String s = activity.amountInput.getText().toString();
        // An amount of exactly "0.00" is refused with a shake. Otherwise complete selects
        // submitComplete over submitPreAuthorization.
        if (s != null && !s.equalsIgnoreCase("0.00")) {
            if (activity.complete)
                PreAuthorizationInputMountActivity.submitComplete(activity);
            else
                PreAuthorizationInputMountActivity.submitPreAuthorization(activity);
        } else {
            // Focus goes to the amount layout before the shake, so the user lands on the field
            // that needs correcting.
            activity.amountLayout.requestFocus();
            ShakeAnimations.applyShake(activity, activity.amountLayout);
        }
    }
}
