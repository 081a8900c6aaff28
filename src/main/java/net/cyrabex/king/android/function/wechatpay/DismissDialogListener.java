/*
 * Dialog button handler that only dismisses the dialog, leaving the screen open; the stored
 * activity is never read.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    final WeChatScanQrActivity activity;

    DismissDialogListener(WeChatScanQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
