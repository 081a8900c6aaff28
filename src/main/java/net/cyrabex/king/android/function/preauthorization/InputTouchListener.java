package net.cyrabex.king.android.function.preauthorization;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {
    final PreAuthorizationInputMountActivity activity;

    InputTouchListener(PreAuthorizationInputMountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // callbackEnabled is true only
        // while the key is held, which keeps InputRepeatTask running. Returning false lets the view
        // still handle the event.
        switch (event.getAction()) {
            default:
                return false;
            case MotionEvent.ACTION_DOWN:
                activity.callbackEnabled = true;
                PreAuthorizationInputMountActivity.vibrate(activity);
                PreAuthorizationInputMountActivity.runCallback(activity);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.callbackEnabled = false;
                return false;
        }
    }
}
