/*
 * Keeps RegProtocolActivity's webView and an optional progress bar in step with page loading.
 * While a page loads, the web view is hidden and the bar is shown. Once the page finishes or
 * fails, the web view is shown and the bar is hidden. The bar is found through the web view's tag,
 * and followed links load in the same web view.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class RegProtocolWebViewClient extends WebViewClient
{
	final RegProtocolActivity activity;

	RegProtocolWebViewClient(RegProtocolActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		this.activity.webView.setVisibility(View.VISIBLE);
		Object o = this.activity.webView.getTag();
		// The exact class check skips a missing tag or any other object, including ProgressBar
		// subclasses.
		if ((o != null) && (o.getClass() == ProgressBar.class))
			((ProgressBar) o).setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		this.activity.webView.setVisibility(View.INVISIBLE);
		Object o = this.activity.webView.getTag();
		if ((o != null) && (o.getClass() == ProgressBar.class))
			((ProgressBar) o).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{
		this.activity.webView.setVisibility(View.VISIBLE);
		Object o = this.activity.webView.getTag();
		if ((o != null) && (o.getClass() == ProgressBar.class))
			((ProgressBar) o).setVisibility(View.INVISIBLE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning true tells WebView that this code handled the load, so the URL is not passed
		// on to another app.
		this.activity.webView.loadUrl(url);
		return true;
	}
}
