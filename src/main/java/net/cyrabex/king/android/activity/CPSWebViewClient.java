/*
 * Tracks page loading in the CPS WebView. When a page starts, the view is hidden and the
 * ProgressBar kept in its tag is shown; when the page finishes or fails, the view is shown and the
 * bar hidden. Every link loads in the same view, and certificate errors cancel the load. The
 * WebView is reached through the panel's activity, not through the callback argument.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class CPSWebViewClient extends WebViewClient {
	final CPSActivity.CPSWebPanel webPanel;

	CPSWebViewClient(CPSActivity.CPSWebPanel webPanel) {
		super();
		this.webPanel = webPanel;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		webPanel.activity.webView.setVisibility(View.VISIBLE);
		// Find progressBarParent
		Object parentTagObj = webPanel.activity.webView.getTag();
		// Only an exact ProgressBar in the tag is toggled. An empty tag, some other object or a
		// ProgressBar subclass is left alone.
		if (parentTagObj != null && parentTagObj.getClass() == ProgressBar.class) {
			ProgressBar progressBar = (ProgressBar) parentTagObj;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {

		webPanel.activity.webView.setVisibility(View.INVISIBLE);
		// Find progressBarParent
		Object parentTagObj = webPanel.activity.webView.getTag();
		if (parentTagObj != null && parentTagObj.getClass() == ProgressBar.class) {
			ProgressBar progressBar = (ProgressBar) parentTagObj;
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loadUrl keeps every navigation inside this WebView instead of
		// passing it elsewhere.
		webPanel.activity.webView.loadUrl(url);
		return true;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		webPanel.activity.webView.setVisibility(View.VISIBLE);
		// Find progressBarParent
		Object parentTagObj = webPanel.activity.webView.getTag();
		if (parentTagObj != null && parentTagObj.getClass() == ProgressBar.class) {
			ProgressBar progressBar = (ProgressBar) parentTagObj;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("NewApi")
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
          // refuse pages whose certificate fails validation
          handler.cancel();
    }
}
