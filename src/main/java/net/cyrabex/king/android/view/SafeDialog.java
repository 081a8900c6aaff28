/*
 * Dialog base with a fixed theme whose show and dismiss do nothing when it was built from a
 * finishing Activity, and which drop any exception the underlying framework call throws.
 * PasswordDialog inherits this behavior.
 */
package net.cyrabex.king.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import net.cyrabex.king.android.R;

public class SafeDialog extends Dialog {

    private Context mContext;

    public SafeDialog(Context context) {
        super(context, R.style.ListDialog);
        mContext = context;
    }

    /**
     * A null context or one that is not an Activity counts as alive, since there is no finishing
     * state to check.
     */
    private boolean isActivityAlive() {
        if ((mContext == null) || !(mContext instanceof Activity)) {
            return true;
        }
        final Activity activity = (Activity) mContext;
        return !activity.isFinishing();
    }

    @Override
    public void dismiss() {
        if (isActivityAlive()) {
            try {
                // Exceptions from the framework call are dropped, so a failed dismiss leaves no
                // trace.
                super.dismiss();
            } catch (final Exception e) {
                // ignored
            }
        }
    }

    @Override
    public void show() {
        if (isActivityAlive()) {
            try {
                super.show();
            } catch (final Exception e) {
                // ignored
            }
        }
    }
}
