/*
 * Shows the current user's business records as a web page in a WebView, with back, forward and
 * reload buttons. The progress bar is stored as the WebView's tag, and the WebView starts
 * invisible. BusinessRecordWebViewClient gets a BusinessRecordWebPanel, which holds only a
 * reference to this activity. The back key goes back through the page history first and leaves the
 * screen only when there is none.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;

/**
 * 经营记录
 */
public class BusinessRecordActivity extends BaseActivity {

	WebView webView = null;

	/** 页面加载时显示进度条 */
	final class BusinessRecordWebPanel {
		final BusinessRecordActivity activity = BusinessRecordActivity.this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_record_activity);
		setupBackButton("");
		webView = (WebView) findViewById(R.id.help_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setTag((ProgressBar) findViewById(R.id.help_progress));
		webView.setVisibility(WebView.INVISIBLE);
		// Unlike the forum and promotion screens, this one explicitly makes actionbar_web visible.
		findViewById(R.id.actionbar_web).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_back).setOnClickListener(new BusinessRecordBackListener(this));
		findViewById(R.id.layout_forward).setOnClickListener(new BusinessRecordForwardListener(this));
		findViewById(R.id.layout_refresh).setOnClickListener(new BusinessRecordReloadListener(this));
		webView.setWebViewClient(new BusinessRecordWebViewClient(new BusinessRecordWebPanel()));
		// The current user's id goes in the query as uid.
		webView.loadUrl("https://merchant.example/mobile/account/business_record?uid=" + BaseApplication.instance.userInfo.getUserId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When there is no history to go back through, the key falls through to the activity's
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
