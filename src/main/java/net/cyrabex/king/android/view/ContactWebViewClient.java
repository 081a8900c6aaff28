/*
 * Keeps every link inside the activity's WebView and swaps the page and its progress bar as
 * loading starts, finishes or fails.
 */
package net.cyrabex.king.android.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 场景：WebViewActivity 及其子类的网页
 * 加载时隐藏网页、显示 tag 中的进度条，加载完成或出错后反过来
 */
final class ContactWebViewClient extends WebViewClient {

	final WebViewActivity activity;

	ContactWebViewClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		showPage(true);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Loads into the activity's WebView rather than the view argument, and returning true
		// stops the WebView from handling the link itself.
		activity.mWebView.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		showPage(false);
	}

	@Override
	public final void onReceivedError(final WebView view, int errorCode,
			String description, String failingUrl) {
		showPage(true);
	}

	private void showPage(boolean loaded) {
		activity.mWebView.setVisibility(loaded ? View.VISIBLE : View.INVISIBLE);
		Object obj = activity.mWebView.getTag();
		// Exact class check, so a ProgressBar subclass stored as the tag is not toggled.
		if (obj != null && obj.getClass() == ProgressBar.class) {
			((ProgressBar) obj).setVisibility(loaded ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
