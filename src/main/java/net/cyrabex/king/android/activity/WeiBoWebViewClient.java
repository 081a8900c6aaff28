/*
 * Keeps every navigation inside the activity's web view and toggles visibility around page loads.
 * The page is hidden and a progress bar shown while loading, and the reverse happens once the page
 * finishes or fails.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class WeiBoWebViewClient extends WebViewClient {
    final WeiBoActivity activity;

    WeiBoWebViewClient(WeiBoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.activity.webView.setVisibility(View.VISIBLE);
        Object tag = this.activity.webView.getTag();
        // The progress bar is taken from the web view's tag and used only when the tag's class is
        // exactly ProgressBar, so a subclass or any other tag is skipped.
        if ((tag != null) && (tag.getClass() == ProgressBar.class)) {
            ((ProgressBar) tag).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.activity.webView.setVisibility(View.INVISIBLE);
        Object tag = this.activity.webView.getTag();
        if ((tag != null) && (tag.getClass() == ProgressBar.class)) {
            ((ProgressBar) tag).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Showing the page on error as well keeps the view from staying hidden after a failed
        // load.
        this.activity.webView.setVisibility(View.VISIBLE);
        Object tag = this.activity.webView.getTag();
        if ((tag != null) && (tag.getClass() == ProgressBar.class)) {
            ((ProgressBar) tag).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Loading into the activity's web view and returning true keeps each link in this view
        // instead of passing it to another app.
        this.activity.webView.loadUrl(url);
        return true;
    }
}
