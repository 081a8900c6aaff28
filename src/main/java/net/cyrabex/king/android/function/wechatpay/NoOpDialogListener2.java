/*
 * Second dialog button handler with an empty body; a click only triggers the dialog's standard
 * dismissal.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;

/**
 * 空的点击事件
 */
final class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    NoOpDialogListener2(WeChatQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    final WeChatQrcodeActivity activity;
}
