/*
 * WebView client for QuotaFormalActivity's page. It keeps the page hidden and a progress bar shown
 * while a page loads, and swaps them back when loading finishes or fails. The progress bar is
 * found through the WebView's tag, reached through the SessionCookieTask's activity.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class QuotaWebViewClient extends WebViewClient {
    final QuotaFormalActivity.SessionCookieTask task;

    QuotaWebViewClient(QuotaFormalActivity.SessionCookieTask task) {
        this.task = task;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        this.task.activity.webView.setVisibility(View.VISIBLE);
        Object o = this.task.activity.webView.getTag();

        // The class is compared exactly, so a missing tag, another view or a ProgressBar subclass
        // leaves the page without a progress indicator.
        if (o != null && o.getClass() == ProgressBar.class) {
            ((ProgressBar) o).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        // The page stays hidden until it finishes or fails.
        this.task.activity.webView.setVisibility(View.INVISIBLE);
        Object o = this.task.activity.webView.getTag();

        if (o != null && o.getClass() == ProgressBar.class) {
            ((ProgressBar) o).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        // A failed load shows the WebView again and hides the bar, just as a finished one does.
        this.task.activity.webView.setVisibility(View.VISIBLE);
        Object o = this.task.activity.webView.getTag();

        if (o != null && o.getClass() == ProgressBar.class) {
            ((ProgressBar) o).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
        // The default handling cancels the load on certificate errors.
        super.onReceivedSslError(webview, sslerrorhandler, sslerror);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // Every link is loaded in this same WebView; returning true tells WebView the host has
        // handled the URL itself.
        this.task.activity.webView.loadUrl(s);
        return true;
    }
}
