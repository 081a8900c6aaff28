package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Keeps the key string given at construction and passes it to inputDigit after vibrate.
 */
final class InputKeyClickListener implements android.view.View.OnClickListener {
    final PreAuthorizationInputMountActivity activity;
    final String key;

    InputKeyClickListener(PreAuthorizationInputMountActivity activity, String s) {
        this.activity = activity;
        key = s;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationInputMountActivity.vibrate(activity);
        PreAuthorizationInputMountActivity.inputDigit(activity, key);
    }
}
