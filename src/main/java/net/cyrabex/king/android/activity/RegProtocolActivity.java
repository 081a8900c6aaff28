/*
 * Shows one of three bundled HTML pages, chosen by the protocol extra: 0 or a missing extra loads
 * the agreement, 1 loads privacy and 2 loads unionpay.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

/**
 * 用户协议
 * 
 * 
 */
public class RegProtocolActivity extends BaseActivity {

	WebView webView = null;
	private int protocolType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center_activity_reg);
		// A missing extra defaults to 0, which selects the agreement page.
		protocolType = this.getIntent().getIntExtra("protocol", 0);
		Button back = (Button) this.findViewById(R.id.btn_reg_back);
		back.setOnClickListener(new RegProtocolCloseListener(this));
		back.setText(this.getString(R.string.user_pro));
		webView = (WebView) this.findViewById(R.id.help_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		ProgressBar progressbar = (ProgressBar) findViewById(R.id.help_progress);
		// The progress bar is stored as the WebView tag, where the web client can reach it.
		webView.setTag(progressbar);
		webView.setVisibility(WebView.INVISIBLE);
		// The client is installed before loadUrl, so it sees this first load.
		webView.setWebViewClient(new RegProtocolWebViewClient(this));

		// A value other than 0, 1 or 2 loads nothing, and the WebView stays invisible.
		switch (protocolType) {
		case 0:
			webView.loadUrl("file:///android_asset/agreement.html");
			break;
		case 1:
			webView.loadUrl("file:///android_asset/privacy.html");
			break;
		case 2:
			webView.loadUrl("file:///android_asset/unionpay.html");
			break;
		}
	}

}
