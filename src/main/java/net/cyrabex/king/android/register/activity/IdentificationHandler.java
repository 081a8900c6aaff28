/*
 * Drives dialogs and the upload progress bar on the identification screen from message codes.
 * Error codes each map to one dialog id. Code 27 creates the progress dialog, code 30 feeds it
 * values from the message bundle, and code 29 closes it.
 */
package net.cyrabex.king.android.register.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.R;

/**
 * 开户认证handler
 */
final class IdentificationHandler extends Handler {
    final IdentificationSettingActivity activity;

    IdentificationHandler(
            IdentificationSettingActivity identificationSettingActivity) {
        this.activity = identificationSettingActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
        case 21:// 网络异常
            activity.showDialog(2);
            break;

        case 23:
            activity.showDialog(3);
            break;

        case 24:// 服务器内部错误
            activity.showDialog(10);
            break;

        case 26:// 连接服务器失败
            activity.showDialog(5);
            break;

        case 30:// 更新进度
            Bundle bundle = paramMessage.getData();
            // Updates the dialog that code 27 created.
            activity.progressDialog.setProgress(bundle.getInt("progress"));
            break;

        case 27:// 显示进度条
            activity.progressDialog = new ProgressDialog(activity);
            // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar that setProgress fills against the
            // default maximum of 100.
            activity.progressDialog.setProgressStyle(1);
            activity.progressDialog.setMessage(activity.getResources()
                    .getString(R.string.saving));
            // Not cancelable, so the back key won't dismiss it; this handler closes it on code 29.
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();
            break;
        case 29:// 关闭进度条
            activity.progressDialog.dismiss();
            break;

        // Unlisted codes are ignored.
        default:
            break;
        }
    }
}
