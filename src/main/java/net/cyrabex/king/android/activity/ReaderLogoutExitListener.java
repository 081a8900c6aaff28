/*
 * Dialog button that exits ReaderActivity. When a trade-cloud callback is registered, it sends a
 * false result and blanks the stored "pwd" session value before finishing.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;

final class ReaderLogoutExitListener implements DialogInterface.OnClickListener {

    private final ReaderActivity activity;

    ReaderLogoutExitListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (ReaderHolder.tradeCloudCallback != null) {
            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
            // The password is cleared only inside this branch, so without a callback the stored
            // value is kept.
            BaseApplication.sessionStore.putValue("pwd", "");
        }
        activity.finish();
    }
}
