/*
 * WebViewClient for AppMainWebActivity that hides the activity's web view while a page loads and
 * shows a ProgressBar in its place, then shows the view and hides the bar again when the page
 * finishes or an error is reported. The bar is found through the web view's tag, so it must be
 * stored there beforehand; a null tag, or a tag of any other class, leaves only the web view's
 * visibility changing. Link navigation is not loaded here but handed to the activity's dealUrl.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class AppMainSslWebViewClient extends WebViewClient
{
  final AppMainWebActivity activity;

  AppMainSslWebViewClient(AppMainWebActivity paramAppMainWebActivity)
  {
    this.activity = paramAppMainWebActivity;
  }

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    this.activity.webView.setVisibility(View.VISIBLE);
    Object localObject = this.activity.webView.getTag();
    // The class must be exactly ProgressBar; a subclass stored in the tag fails this check and is
    // left alone.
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

  @SuppressLint({"NewApi"})
  public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    // The activity's url is logged before the certificate error is passed on.
    Log.i("", this.activity.url);
    // The default handling cancels the load on certificate errors
    super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
  }

  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    this.activity.dealUrl(paramString);
    // Returning true tells WebView the URL was handled, so nothing loads unless dealUrl itself
    // starts a load.
    return true;
  }
}
