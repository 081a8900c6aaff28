/*
 * WebViewClient for AppMainWebActivity that hides the web view during a page load and shows the
 * ProgressBar kept in the view's tag, then reverses both when the page finishes or an error is
 * reported. A tag that is null or not exactly a ProgressBar is ignored. Each link the page follows
 * is loaded into the same web view instead of leaving the app.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class AppMainWebViewClient extends WebViewClient
{
  final AppMainWebActivity activity;

  AppMainWebViewClient(AppMainWebActivity paramAppMainWebActivity)
  {
    this.activity = paramAppMainWebActivity;
  }

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    this.activity.webView.setVisibility(View.VISIBLE);
    Object localObject = this.activity.webView.getTag();
    if ((localObject != null) && (localObject.getClass() == ProgressBar.class))
      ((ProgressBar)localObject).setVisibility(View.INVISIBLE);
  }

  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    this.activity.webView.setVisibility(View.INVISIBLE);
    Object localObject = this.activity.webView.getTag();
    if ((localObject != null) && (localObject.getClass() == ProgressBar.class))
      ((ProgressBar)localObject).setVisibility(View.VISIBLE);
  }

  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    this.activity.webView.setVisibility(View.VISIBLE);
    Object localObject = this.activity.webView.getTag();
    if ((localObject != null) && (localObject.getClass() == ProgressBar.class))
      ((ProgressBar)localObject).setVisibility(View.INVISIBLE);
  }

  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    this.activity.webView.loadUrl(paramString);
    // Returning true marks the URL as handled, because loadUrl above has already started loading
    // it in this view.
    return true;
  }
}
