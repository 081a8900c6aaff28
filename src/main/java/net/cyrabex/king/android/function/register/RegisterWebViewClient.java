/*
 * WebViewClient for the https registration page. While a page loads, it hides the activity's web
 * view and shows the ProgressBar kept in the view's tag, and it reverses that when loading
 * finishes or fails. Certificate errors cancel the load. Links are passed to the activity's
 * handleUrl, which decides whether to load them or close the page.
 */
package net.cyrabex.king.android.function.register;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class RegisterWebViewClient extends WebViewClient {

    final RegisterWebPageActivity activity;

    RegisterWebViewClient(RegisterWebPageActivity a) {
        activity = a;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.webView.setVisibility(View.VISIBLE);
        Object o = activity.webView.getTag();
        if (o != null && o.getClass() == ProgressBar.class)
            ((ProgressBar) o).setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.webView.setVisibility(View.INVISIBLE);
        Object o = activity.webView.getTag();
        if (o != null && o.getClass() == ProgressBar.class)
            ((ProgressBar) o).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        activity.webView.setVisibility(View.VISIBLE);
        Object o = activity.webView.getTag();
        if (o != null && o.getClass() == ProgressBar.class)
            ((ProgressBar) o).setVisibility(View.INVISIBLE);
    }

    /* 证书错误时取消加载。 */
    @SuppressLint("NewApi")
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // Cancelling stops the load instead of going past the certificate error.
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.handleUrl(url);
        // Returning true leaves the URL to handleUrl, which may load it, finish the activity or do
        // nothing.
        return true;
    }

}
