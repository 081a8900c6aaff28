/*
 * WebView client for ThinkMoneyActivity that keeps every link inside the activity's web view and
 * drives a progress bar kept in that view's tag: shown when a page starts, hidden when it finishes
 * or fails.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class ThinkMoneyWebViewClient extends WebViewClient{

    final ThinkMoneyActivity activity;

    ThinkMoneyWebViewClient(ThinkMoneyActivity activity) {

        this.activity = activity;

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view,

                                                  String url) {

        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // handing it to an external browser.
        activity.webView.loadUrl(url);

        return true;

    }

    @Override
    public final void onReceivedError(WebView view,

                                      int errorCode, String description,

                                      String failingUrl) {

        Object tag = activity.webView.getTag();

        // The exact class comparison means a ProgressBar subclass stored as the tag is left
        // untouched; INVISIBLE keeps the bar's layout space.
        if (tag != null

                && tag.getClass() == ProgressBar.class) {

            ProgressBar bar = (ProgressBar) tag;

            bar.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public final void onPageStarted(WebView view, String url,

                                    Bitmap favicon) {

        Object tag = activity.webView.getTag();

        if (tag != null

                && tag.getClass() == ProgressBar.class) {

            ProgressBar bar = (ProgressBar) tag;

            bar.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        Object tag = activity.webView.getTag();

        if (tag != null

                && tag.getClass() == ProgressBar.class) {

            ProgressBar bar = (ProgressBar) tag;

            bar.setVisibility(View.INVISIBLE);

        }

    }

}
