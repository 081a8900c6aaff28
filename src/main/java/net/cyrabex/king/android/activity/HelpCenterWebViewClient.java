/*
 * Keeps links inside the help center's own WebView and swaps that view with a progress bar while
 * pages load. On page start the web view is hidden and the bar shown; on finish or error the web
 * view is shown and the bar hidden. The bar is found through the web view's tag, and only an exact
 * ProgressBar instance is touched.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 场景：帮助中心网页
 * 使用位置：HelpCenterActivity
 */
final class HelpCenterWebViewClient extends WebViewClient {
	
	final HelpCenterActivity activity;
	 
	HelpCenterWebViewClient(HelpCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.webView.setVisibility(View.VISIBLE);
		Object obj = activity.webView.getTag();
		// The getClass equality check excludes ProgressBar subclasses, so a tag holding a subclass
		// leaves the bar unchanged.
		if (obj != null && obj.getClass() == ProgressBar.class) {
			ProgressBar progress = (ProgressBar) obj;
			progress.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		activity.webView.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		activity.webView.setVisibility(View.INVISIBLE);
		Object obj = activity.webView.getTag();
		if (obj != null && obj.getClass() == ProgressBar.class) {
			ProgressBar progress = (ProgressBar) obj;
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onReceivedError(final WebView view, int errorCode,
			String description, String failingUrl) {
		// Handle the error
		activity.webView.setVisibility(View.VISIBLE);
		Object obj = activity.webView.getTag();
		if (obj != null && obj.getClass() == ProgressBar.class) {
			ProgressBar progress = (ProgressBar) obj;
			progress.setVisibility(View.INVISIBLE);
		}

	}
}
