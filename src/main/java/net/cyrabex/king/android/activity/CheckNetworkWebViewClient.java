/*
 * Tracks page loading in the network check screen's WebView, which it receives directly. While a
 * page loads, it hides the view and shows the ProgressBar kept in the view's tag; on finish or
 * error it reverses this. Every link opens in the same view.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class CheckNetworkWebViewClient extends WebViewClient {
	final CheckNetworkActivity activity;
	/**
	 * The view this client updates. The callbacks ignore their own view argument and use this one.
	 */
	final WebView webView;

	CheckNetworkWebViewClient(CheckNetworkActivity activity, WebView webView) {
		super();
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		webView.setVisibility(View.VISIBLE);
		// Find progressBarParent
		Object parentTagObj = webView.getTag();
		// Only an exact ProgressBar in the tag is toggled. An empty tag or any other object is
		// left alone.
		if (parentTagObj != null && parentTagObj.getClass() == ProgressBar.class) {
			ProgressBar progressBar = (ProgressBar) parentTagObj;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {

		webView.setVisibility(View.INVISIBLE);
		// Find progressBarParent
		Object parentTagObj = webView.getTag();
		if (parentTagObj != null && parentTagObj.getClass() == ProgressBar.class) {
			ProgressBar progressBar = (ProgressBar) parentTagObj;
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		webView.setVisibility(View.VISIBLE);
		// Find progressBarParent
		Object parentTagObj = webView.getTag();
		if (parentTagObj != null && parentTagObj.getClass() == ProgressBar.class) {
			ProgressBar progressBar = (ProgressBar) parentTagObj;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loadUrl keeps navigation inside this WebView.
		webView.loadUrl(url);
		return true;
	}
}
