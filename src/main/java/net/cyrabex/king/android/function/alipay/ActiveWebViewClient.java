/*
 * While a page loads, the activity's WebView is kept hidden and a ProgressBar, stored as the
 * WebView's tag, is shown; both are reversed when the page finishes or fails. Followed links stay
 * in the same WebView. The callbacks match those of ActiveWebSslViewClient, except that
 * onReceivedSslError is not overridden.
 */
package net.cyrabex.king.android.function.alipay;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class ActiveWebViewClient extends WebViewClient
{
    final AlipayActiveWebActivity activity;
    
    ActiveWebViewClient(AlipayActiveWebActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        this.activity.webView.setVisibility(View.VISIBLE);
        Object tag = this.activity.webView.getTag();
        if (tag != null && tag.getClass() == ProgressBar.class)
        {
            ProgressBar progressBar = (ProgressBar) tag;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap)
    {
        this.activity.webView.setVisibility(View.INVISIBLE);
        Object tag = this.activity.webView.getTag();
        if (tag != null && tag.getClass() == ProgressBar.class)
        {
            ProgressBar progressBar = (ProgressBar) tag;
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl)
    {
        // A failed load still makes the WebView visible, so it is not left hidden with the
        // progress bar showing.
        this.activity.webView.setVisibility(View.VISIBLE);
        Object tag = this.activity.webView.getTag();
        if (tag != null && tag.getClass() == ProgressBar.class)
        {
            ProgressBar progressBar = (ProgressBar) tag;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Each followed link is loaded through activity.webView and true is returned, which keeps
        // navigation inside this WebView and starts the onPageStarted cycle again.
        this.activity.webView.loadUrl(url);
        return true;
    }
}
