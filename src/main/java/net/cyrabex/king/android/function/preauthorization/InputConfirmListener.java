package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

final class InputConfirmListener implements android.view.View.OnClickListener {
    final PreAuthorizationInputMountActivity activity;

    InputConfirmListener(PreAuthorizationInputMountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PreAuthorizationInputMountActivity.access$4300(activity);
        // access$6600 runs only when inputState is not 0 after access$4300.
        if (activity.inputState != 0) PreAuthorizationInputMountActivity.access$6600(activity);
    }
}
