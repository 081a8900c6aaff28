/*
 * Hosts a loan web page in a WebView with back, forward and reload buttons. The page is opened for
 * the current user by appending the user id from the application's user info. The WebView starts
 * hidden and carries its progress bar as a tag. The hardware back key steps through the WebView
 * history before closing the activity.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;

public class LoanActivity extends BaseActivity {
	WebView webView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_activity);
		setupBackButton("");
		webView = (WebView) findViewById(R.id.contact_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.contact_progress);
		webView.setTag(progressBar);
		webView.setVisibility(WebView.INVISIBLE);

		findViewById(R.id.layout_back).setOnClickListener(
				new LoanBackClickListener(this));
		findViewById(R.id.layout_forward).setOnClickListener(
				new LoanForwardClickListener(this));
		findViewById(R.id.layout_refresh).setOnClickListener(
				new LoanReloadClickListener(this));

		webView.setWebViewClient(new LoanWebViewClient(this));

		// BaseApplication.instance.userInfo must already be set, or this line throws. The id is
		// concatenated as is, with no URL encoding.
		webView.loadUrl("https://mobile.example/client/?page_id=579&uid="
				+ BaseApplication.instance.userInfo.getUserId());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops the WebView history and finishes only when no history is left. The event
		// is consumed in both cases by returning true.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
