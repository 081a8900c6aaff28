/*
 * Shows a partner link in a WebView. The URL comes from the intent with "/#userid=" and the
 * current user id appended, and it loads after a one-second task that sets the user token as a
 * cookie for the domain. The cache mode depends on network availability. The back, forward and
 * refresh controls and the back key drive the WebView's history.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;

/**
 * 运营合作链接
 */
public class AppRelationActivity extends BaseActivity {

	private String visitUrl;

	WebView webView = null;
	
	private String domain;
	@SuppressLint("NewApi")
	final class CookieLoadTask extends AsyncTask {
		final AppRelationActivity activity = AppRelationActivity.this;
		
		CookieManager cookieManager;

		String cookie;

		private CookieLoadTask() {
		}

		@Override
		protected final Object doInBackground(Object[] aobj) {
			SystemClock.sleep(1000L);
			return Boolean.valueOf(false);
		}

		@Override
		protected final void onPostExecute(Object obj) {
			if (cookie != null) {
				// The cookie is set only for domain, not also for the page URL as in
				// AppMainWebActivity.
				cookieManager.setCookie(domain, cookie);
				CookieSyncManager.getInstance().sync();
			}
			// The same client type is used for every URL, with no https check.
			webView.setWebViewClient(new AppRelationWebViewClient(this));
			webView.loadUrl(visitUrl);
		}

		@Override
		protected final void onPreExecute() {
			CookieSyncManager.createInstance(AppRelationActivity.this);
			cookieManager = CookieManager.getInstance();
			cookie = BaseApplication.instance.userToken;
			if (cookie != null) {
				cookieManager.removeSessionCookie();
			}
			super.onPreExecute();
		}

	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_relation_activity);
		setupBackButton(getString(R.string.bussiness_news));
		domain="cyrabex.com";
		Intent intent = getIntent();
		visitUrl = intent.getStringExtra("visit_url");
		// The fragment is appended unconditionally, so a missing extra becomes "null/#userid=...".
		// userInfo must already be set.
		visitUrl = visitUrl + "/#userid=" + BaseApplication.instance.userInfo.getUserId();
		webView = (WebView)findViewById(R.id.help_webview);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		// Online, the normal cache policy applies; offline, cached copies are preferred, with the
		// network as a fallback.
		if (CommonUtils.isNetworkAvailable((Context) this)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// The page loads only in onPostExecute, which runs on the UI thread after the sleep, so
		// the setup below finishes before any load.
		new CookieLoadTask().execute(new Void[0]);

		ProgressBar helpProgress = (ProgressBar) findViewById(R.id.help_progress);
		webView.setTag(helpProgress);
		webView.setVisibility(View.INVISIBLE);

		webView.setDownloadListener(new WebDownloadListener(this));
		findViewById(R.id.layout_back).setOnClickListener(new AppRelationBackListener(this));

		findViewById(R.id.layout_forward).setOnClickListener(new AppRelationForwardListener(this));

		findViewById(R.id.layout_refresh).setOnClickListener(new AppRelationReloadListener(this));
	}

	/**
	 * Back steps through history only while it can; otherwise the superclass handles the key, and
	 * this class does not call finish itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK  && webView.canGoBack()) {
				webView.goBack();
				return true;
		} else {
			return super.onKeyDown(keyCode, keyEvent);
		}
	}
}
