/*
 * WebViewClient for ClientProtocolActivity, reached through the ProtocolLoadTask holder. It hides
 * the web view while a page loads and shows it when loading finishes or fails. A progress bar
 * stored in the view's tag is toggled the opposite way.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

final class ClientProtocolWebViewClient extends WebViewClient {
	final ClientProtocolActivity.ProtocolLoadTask holder;
	
	ClientProtocolWebViewClient(ClientProtocolActivity.ProtocolLoadTask holder) {
		this.holder = holder;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		holder.activity.webView.setVisibility(View.VISIBLE);

		Object ref = holder.activity.webView.getTag();
		// The tag is used only when its class is exactly ProgressBar; a subclass or any other tag
		// is left alone.
		if(ref != null && ref.getClass() == ProgressBar.class)
			((ProgressBar)ref).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		holder.activity.webView.setVisibility(View.INVISIBLE);

		Object ref = holder.activity.webView.getTag();
		if(ref != null && ref.getClass() == ProgressBar.class)
			((ProgressBar)ref).setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// On an error the view is made visible again, so it does not stay hidden.
		holder.activity.webView.setVisibility(View.VISIBLE);
		
		Object ref = holder.activity.webView.getTag();
		if(ref != null && ref.getClass() == ProgressBar.class)
			((ProgressBar)ref).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 必须添加本行代码，页面中的所有可点击链接才能继续有效
		holder.activity.webView.loadUrl(url);

		// Returning true marks the navigation as handled here, after loadUrl has opened the link
		// in the same view.
		return true;
	}

}
