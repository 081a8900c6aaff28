/*
 * Positive-button handler for the bad-network dialog in BaseActivity. It opens
 * CheckNetworkActivity from the owning activity; the dialog and button index are ignored.
 */
package net.cyrabex.king.android.base;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.activity.CheckNetworkActivity;

/**
 * 提供检查网络Activity最短路径.
 */

final class CheckNetworkBadNetDialogListener
        implements DialogInterface.OnClickListener {
    
    private final BaseActivity activity;

    CheckNetworkBadNetDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity,
                CheckNetworkActivity.class);
        activity.startActivity(intent);
    }
}
