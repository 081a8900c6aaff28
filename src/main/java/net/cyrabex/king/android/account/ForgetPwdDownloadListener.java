package net.cyrabex.king.android.account;

import android.content.Intent;
import android.net.Uri;

/**
 * 忘记密码页中的下载链接交给浏览器打开.
 */
final class ForgetPwdDownloadListener implements android.webkit.DownloadListener {
    final ForgetPwdActivity activity;

    ForgetPwdDownloadListener(ForgetPwdActivity paramForgetPwdActivity) {
        activity = paramForgetPwdActivity;
    }

    @Override
    public final void onDownloadStart(String paramUrl, String paramUserAgent, String paramContentDisposition,
            String paramMimeType, long paramContentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramUrl)));
    }
}
