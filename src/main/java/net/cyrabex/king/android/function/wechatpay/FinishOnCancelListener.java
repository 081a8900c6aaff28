/*
 * Cancel handler that finishes the QR code activity when its dialog is cancelled rather than
 * closed through a button, for example with the back key.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;

/**
 * 对话框取消时结束当前界面
 */
final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    FinishOnCancelListener(WeChatQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    final WeChatQrcodeActivity activity;
}
