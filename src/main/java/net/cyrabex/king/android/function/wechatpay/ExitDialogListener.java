/*
 * Dialog button handler that ends the QR payment flow. It sets isPayFinished, which stops the
 * polling loop and the status handler, then switches the main activity, if present, to tab 1 and
 * finishes the rest.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.BaseApplication;

/**
 * 退出处理
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
    ExitDialogListener(WeChatQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.isPayFinished = true;

        if (BaseApplication.instance.qfMainActivity != null) {
            BaseApplication.instance.qfMainActivity.switchTab(1);
            BaseApplication.instance.finishNonMainActivities();
        }
    }

    final WeChatQrcodeActivity activity;
}
