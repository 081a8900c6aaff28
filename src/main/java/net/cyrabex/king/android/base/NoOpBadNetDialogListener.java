/*
 * Negative-button handler for the bad-network dialog. Its click does nothing, so the AlertDialog's
 * own dismissal is all that happens.
 */
package net.cyrabex.king.android.base;

import android.content.DialogInterface;

/**
 * Ok按钮什么都不做,关闭对话框.
 */

final class NoOpBadNetDialogListener implements DialogInterface.OnClickListener {
    private final BaseActivity activity;

    NoOpBadNetDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
    
}
