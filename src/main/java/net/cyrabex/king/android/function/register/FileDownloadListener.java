package net.cyrabex.king.android.function.register;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link of the sign-up page to the system browser.
 */
final class FileDownloadListener implements DownloadListener {

    final RegisterWebPageActivity activity;

    FileDownloadListener(RegisterWebPageActivity a) {
        activity = a;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
