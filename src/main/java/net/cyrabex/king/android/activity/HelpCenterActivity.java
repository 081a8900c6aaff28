/*
 * Shows a help page in a JavaScript-enabled WebView that starts invisible. The page's progress bar
 * is stored on the view as its tag, and the page is loaded only after a WebViewClient bound to
 * this activity is in place.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

public class HelpCenterActivity extends BaseActivity {
	WebView webView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center_activity);
		setupBackButton("");
		findViewById(R.id.btn_back).setOnClickListener(new HelpCenterCloseListener(this));
		webView = (WebView) findViewById(R.id.help_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.help_progress);
		// The progress bar is kept on the view rather than in a field, so anything holding only
		// the WebView can fetch it with getTag.
		webView.setTag(progressBar);
		webView.setVisibility(WebView.INVISIBLE);
		// The client is set before loadUrl so that the very first load already goes through it.
		webView.setWebViewClient(new HelpCenterWebViewClient(this));
		webView.loadUrl("https://forum.example/forum.php?mod=viewthread&tid=164&extra=page%3D4");
	}
}
