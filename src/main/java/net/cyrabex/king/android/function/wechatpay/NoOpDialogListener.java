/*
 * Dialog button handler with an empty body, so the click does nothing beyond the dialog's own
 * dismissal.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;

/**
 * 空的点击事件处理
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {
    NoOpDialogListener(WeChatQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    final WeChatQrcodeActivity activity;
}
