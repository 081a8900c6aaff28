/*
 * Shows one fixed web page in a WebView with JavaScript enabled and UTF-8 as the default text
 * encoding. The view starts hidden, its ProgressBar is stored as the view's tag, and loading is
 * handled by a WeiBoWebViewClient. Back steps through the page history first and closes the screen
 * only when there is no earlier page.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

public class WeiBoActivity extends BaseActivity
{
  WebView webView = null;

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    switch (paramInt)
    {
    default:
      return super.onKeyDown(paramInt, paramKeyEvent);
    case KeyEvent.KEYCODE_BACK:
    }
    // webView is assigned in onCreate, which runs before key events reach this activity.
    if (this.webView.canGoBack())
      this.webView.goBack();
    else
      finish();
    return true;
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.weibo_activity);
    setupBackButton("");
    this.webView = ((WebView)findViewById(R.id.contact_webview));
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setDefaultTextEncodingName("utf-8");
    ProgressBar localProgressBar = (ProgressBar)findViewById(R.id.contact_progress);
    // The ProgressBar itself is the tag, so a client can find it through the web view alone.
    this.webView.setTag(localProgressBar);
    this.webView.setVisibility(View.INVISIBLE);
    this.webView.setWebViewClient(new WeiBoWebViewClient(this));
    this.webView.loadUrl("http://weibo.example/u/1000000000");
  }
}
