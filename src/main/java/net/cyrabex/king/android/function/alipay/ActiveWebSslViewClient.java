/*
 * Shows a ProgressBar while a page loads in the activity's WebView, and hides the WebView until
 * loading ends. The ProgressBar is stored as the WebView's tag. When a page starts, the WebView is
 * hidden and the bar shown. When it finishes or fails, both are reversed. Links followed inside
 * the page load into the same WebView, and certificate errors are passed to the default
 * WebViewClient handling.
 */
package net.cyrabex.king.android.function.alipay;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class ActiveWebSslViewClient extends WebViewClient
{
    final AlipayActiveWebActivity activity;
    
    ActiveWebSslViewClient(AlipayActiveWebActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        this.activity.webView.setVisibility(View.VISIBLE);
        Object tag = this.activity.webView.getTag();
        // The exact-class test ignores a missing tag and also any ProgressBar subclass stored as
        // the tag. The WebView is made visible either way.
        if (tag != null && tag.getClass() == ProgressBar.class)
        {
            ProgressBar progressBar = (ProgressBar) tag;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap)
    {
        // The page stays hidden while it loads, so only the progress bar shows until
        // onPageFinished or onReceivedError makes the WebView visible again.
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
        this.activity.webView.setVisibility(View.VISIBLE);
        Object tag = this.activity.webView.getTag();
        if (tag != null && tag.getClass() == ProgressBar.class)
        {
            ProgressBar progressBar = (ProgressBar) tag;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    @SuppressLint("NewApi")
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError errorMsg)
    {
        // 证书错误时不继续加载
        super.onReceivedSslError(view, handler, errorMsg);
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // loadUrl is called and true is returned, so the navigation is handled here and the new
        // load fires onPageStarted again.
        this.activity.webView.loadUrl(url);
        return true;
    }
}
