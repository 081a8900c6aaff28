/*
 * Dialog button handler that finishes the QR code activity, whichever button of the dialog it is
 * attached to.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;

/**
 * 结束当前界面
 */
final class FinishDialogListener implements DialogInterface.OnClickListener {
    FinishDialogListener(WeChatQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    final WeChatQrcodeActivity activity;
}
