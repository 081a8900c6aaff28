/*
 * Tracks page loading in the business record WebView. While a page loads, the view is hidden and
 * the ProgressBar stored in its tag is shown; when the page finishes or fails, both are swapped
 * back. Every link opens in the same WebView, and SSL errors cancel the load. The client reaches
 * the WebView through the panel's activity, not through the view each callback receives.
 */
package net.cyrabex.king.android.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class BusinessRecordWebViewClient extends
		WebViewClient {
	final BusinessRecordActivity.BusinessRecordWebPanel webPanel;

	BusinessRecordWebViewClient(
			BusinessRecordActivity.BusinessRecordWebPanel webPanel) {
		super();
		this.webPanel = webPanel;
	}

	@Override
	public final void onPageFinished(WebView view,
			String url) {
		webPanel.activity.webView
				.setVisibility(View.VISIBLE);
		// Find progressBarParent
		Object parentTagObj = webPanel.activity.webView
				.getTag();
		// The exact-class test skips the bar when the tag is empty, holds some other object, or
		// holds a ProgressBar subclass.
		if (parentTagObj != null
				&& parentTagObj.getClass() == ProgressBar.class) {
			ProgressBar progressBar = (ProgressBar) parentTagObj;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onPageStarted(WebView view,
			String url, Bitmap favicon) {

		webPanel.activity.webView
				.setVisibility(View.INVISIBLE);
		// Find progressBarParent
		Object parentTagObj = webPanel.activity.webView
				.getTag();
		if (parentTagObj != null
				&& parentTagObj.getClass() == ProgressBar.class) {
			ProgressBar progressBar = (ProgressBar) parentTagObj;
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps navigation inside this WebView instead of
		// handing it to another app.
		webPanel.activity.webView.loadUrl(url);
		return true;
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		webPanel.activity.webView.setVisibility(View.VISIBLE);
		// Find progressBarParent
		Object parentTagObj = webPanel.activity.webView
				.getTag();
		if (parentTagObj != null
				&& parentTagObj.getClass() == ProgressBar.class) {
			ProgressBar progressBar = (ProgressBar) parentTagObj;
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
    
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
          // refuse pages whose certificate fails validation
          handler.cancel();
     }       
}
