/*
 * WebViewClient for the recharge page that swaps between the web view and a loading spinner. While
 * a page loads, it hides the view and shows the ProgressBar kept in the view's tag, and on finish
 * or error it does the reverse. Certificate errors cancel the load, and links the page navigates
 * to are handed to RechargeDefaultActivity.handleUrl.
 */
package net.cyrabex.king.android.function.recharge;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class RechargeWebViewClient extends WebViewClient {

    final RechargeDefaultActivity.CookieSyncTask host;

    RechargeWebViewClient(RechargeDefaultActivity.CookieSyncTask h) {
        host = h;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // It acts on host.activity.webView, not on the view argument.
        host.activity.webView.setVisibility(View.VISIBLE);
        Object o = host.activity.webView.getTag();
        // The tag is used only when its class is exactly ProgressBar; a null tag or a subclass is
        // skipped.
        if (o != null && o.getClass() == ProgressBar.class)
            ((ProgressBar) o).setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        host.activity.webView.setVisibility(View.INVISIBLE);
        Object o = host.activity.webView.getTag();
        if (o != null && o.getClass() == ProgressBar.class)
            ((ProgressBar) o).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // A load error also shows the view again, so the spinner is not left running over a hidden
        // page.
        host.activity.webView.setVisibility(View.VISIBLE);
        Object o = host.activity.webView.getTag();
        if (o != null && o.getClass() == ProgressBar.class)
            ((ProgressBar) o).setVisibility(View.INVISIBLE);
    }

    /* 证书错误时取消加载。 */
    @SuppressLint("NewApi")
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        RechargeDefaultActivity.handleUrl(host.activity, url);
        // Returning true tells the WebView the URL was handled, so it does not load it by itself.
        return true;
    }

}
