/*
 * WebViewClient for the registration page when its home URL is not https. While a page loads, it
 * hides the web view and shows the ProgressBar kept in the view's tag, and it reverses that when
 * loading finishes or fails. Links are loaded in the same view.
 */
package net.cyrabex.king.android.function.register;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class PlainWebViewClient extends WebViewClient {

    final RegisterWebPageActivity activity;

    PlainWebViewClient(RegisterWebPageActivity a) {
        activity = a;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.webView.setVisibility(View.VISIBLE);
        Object o = activity.webView.getTag();
        // The spinner is the tag set in onCreate, and it is toggled only when the tag's class is
        // exactly ProgressBar.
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

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.webView.loadUrl(url);
        // The load is started here by hand, and returning true stops the WebView from handling the
        // URL a second time.
        return true;
    }

}
