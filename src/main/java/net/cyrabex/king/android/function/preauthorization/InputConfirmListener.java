/*
 * Click handler for a keypad key on the amount screen: each press gives feedback through vibrate,
 * then may switch entry to decimal input depending on inputState.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

final class InputConfirmListener implements android.view.View.OnClickListener {
    final PreAuthorizationInputMountActivity activity;

    InputConfirmListener(PreAuthorizationInputMountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationInputMountActivity.vibrate(activity);
        // switchToDecimalInput runs only when inputState is not 0 after vibrate.
        if (activity.inputState != 0) PreAuthorizationInputMountActivity.switchToDecimalInput(activity);
    }
}
