/*
 * Shows a promotion page for the current user in a WebView with back, forward and reload buttons,
 * using the forum screen's layout and view ids. The progress bar is stored as the WebView's tag,
 * and the WebView starts invisible. CPSWebViewClient gets a CPSWebPanel, which holds only a
 * reference to this activity. The back key goes back through the page history before it leaves the
 * screen.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;

/**
 * 推广赚钱
 */
public class CPSActivity extends BaseActivity {

	WebView webView = null;

	/** 页面加载时显示进度条 */
	final class CPSWebPanel {
		final CPSActivity activity = CPSActivity.this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as BBSActivity, so the contact_webview and contact_progress ids come from
		// it.
		setContentView(R.layout.bbs_activity);
		setupBackButton("");
		webView = (WebView) findViewById(R.id.contact_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setTag((ProgressBar) findViewById(R.id.contact_progress));
		webView.setVisibility(WebView.INVISIBLE);
		findViewById(R.id.layout_back).setOnClickListener(new CPSBackListener(this));
		findViewById(R.id.layout_forward).setOnClickListener(new CPSForwardListener(this));
		findViewById(R.id.layout_refresh).setOnClickListener(new CPSReloadListener(this));
		webView.setWebViewClient(new CPSWebViewClient(new CPSWebPanel()));
		// The current user's id goes in the query as uid, next to page_id.
		webView.loadUrl("https://mobile.example/client/?page_id=cps&uid=" + BaseApplication.instance.userInfo.getUserId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
