package net.cyrabex.king.android.function.alipay;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link of the activation page to the system browser.
 */
final class DownloadHandler implements DownloadListener
{
    final AlipayActiveWebActivity activity;
    
    DownloadHandler(AlipayActiveWebActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onDownloadStart(String paramUrl, String paramUserAgent, String paramContentDisposition,
            String paramMimetype, long paramContentLength)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramUrl)));
    }
}
