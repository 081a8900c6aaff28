/*
 * WebViewClient bound to a BBSActivity BbsCookieTask, reaching the web view through the task's
 * activity field. The view is hidden and the ProgressBar stored in its tag is shown while a page
 * loads; both are reversed when the page finishes or an error is reported. A null tag, or one not
 * exactly a ProgressBar, is ignored. Each link the page follows is loaded into the same web view.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class BBSWebViewClient extends WebViewClient
{
  final BBSActivity.BbsCookieTask task;

  BBSWebViewClient(BBSActivity.BbsCookieTask paramBbsCookieTask)
  {
    this.task = paramBbsCookieTask;
  }

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    this.task.activity.webView.setVisibility(View.VISIBLE);
    Object localObject = this.task.activity.webView.getTag();
    if ((localObject != null) && (localObject.getClass() == ProgressBar.class))
      ((ProgressBar)localObject).setVisibility(View.INVISIBLE);
  }

  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    this.task.activity.webView.setVisibility(View.INVISIBLE);
    Object localObject = this.task.activity.webView.getTag();
    if ((localObject != null) && (localObject.getClass() == ProgressBar.class))
      ((ProgressBar)localObject).setVisibility(View.VISIBLE);
  }

  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    this.task.activity.webView.setVisibility(View.VISIBLE);
    Object localObject = this.task.activity.webView.getTag();
    if ((localObject != null) && (localObject.getClass() == ProgressBar.class))
      ((ProgressBar)localObject).setVisibility(View.INVISIBLE);
  }

  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    this.task.activity.webView.loadUrl(paramString);
    // Returning true marks the URL as handled, since loadUrl above has already begun loading it.
    return true;
  }
}
