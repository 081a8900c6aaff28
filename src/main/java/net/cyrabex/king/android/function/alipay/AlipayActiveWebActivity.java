package net.cyrabex.king.android.function.alipay;

import net.cyrabex.king.android.activity.WebDownloadListener;
import android.net.Uri;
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

import java.util.Locale;

/**
 * Shows the page named by the "webURL" extra. When that URL's host is in the cookie domain, the user
 * token is first set as a cookie so the page opens signed in.
 */
public class AlipayActiveWebActivity extends BaseActivity {
	/**
	 * Assigned in onCreate, where the progress bar is stored on it as its view tag.
	 */
	WebView webView = null;
	/**
	 * Lower-case host suffix matched by isCookieHost; onCreate sets it before the first check.
	 */
	private String cookieDomain;
	String webUrl;

	private void useZoomWebClient() {
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new ActiveWebViewClient(this));
	}

	private void useSecureWebClient() {
		webView.setWebViewClient(new ActiveWebSslViewClient(this));
	}

	/**
	 * Matches exactly or on a dot boundary, so "vendor.example" and "pay.vendor.example" match but
	 * "othervendor.example" does not. Lower-casing with Locale.US keeps the compare independent of
	 * the device locale. A string without a host, such as a bare path, yields false.
	 */
	private boolean isCookieHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null)
			return false;
		host = host.toLowerCase(Locale.US);
		return host.equals(cookieDomain) || host.endsWith("." + cookieDomain);
	}

	// Waits briefly, copies the session cookie into the WebView and then loads the page.
	private final class SessionCookieTask extends AsyncTask<Object, Integer, Object> {
		CookieManager cookieManager;
		String sessionCookie;

		private SessionCookieTask() {
		}

		@Override
		protected final Object doInBackground(Object... args) {
			// Runs off the main thread, so the one-second pause delays the page load without
			// blocking the UI; onPostExecute never reads the returned value.
			SystemClock.sleep(1000);
			return false;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Runs on the main thread after the pause. The token is set for the domain and for the
			// exact page URL, and sync flushes the store before loadUrl so the first request
			// carries it.
			if (sessionCookie != null) {
				cookieManager.setCookie(".vendor.example", sessionCookie);
				cookieManager.setCookie(webUrl, sessionCookie);
				CookieSyncManager.getInstance().sync();
			}
			if (webUrl.contains("https://"))
				useSecureWebClient();
			else
				useZoomWebClient();
			webView.loadUrl(webUrl);
		}

		@Override
		protected final void onPreExecute() {
			// CookieSyncManager must exist before sync() is called in onPostExecute. Old session
			// cookies are cleared only when there is a token to replace them.
			CookieSyncManager.createInstance(AlipayActiveWebActivity.this);
			cookieManager = CookieManager.getInstance();
			sessionCookie = BaseApplication.instance.userToken;
			if (sessionCookie != null)
				cookieManager.removeSessionCookie();
			super.onPreExecute();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_active_web_activity);
		String title = getIntent().getStringExtra("titleName");
		setupBackButton(getString(R.string.alipay_active_web_title));
		String message = buildLogMessage(title);
		sendLog(message);
		cookieDomain = "vendor.example";
		webUrl = getIntent().getStringExtra("webURL");
		webView = (WebView) findViewById(R.id.contact_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.contact_progress);
		webView.setTag(progressBar);
		webView.setVisibility(View.INVISIBLE);
		webView.setDownloadListener(new WebDownloadListener(this));
		// The "webURL" extra must be present, because a null here throws. The URL's host must
		// be the cookie domain or one of its subdomains.
		if (isCookieHost(webUrl)) {
			new SessionCookieTask().execute();
		} else {
			if (webUrl.contains("https://"))
				useSecureWebClient();
			else
				useZoomWebClient();
			webView.loadUrl(webUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// History is walked back first, and the activity closes only when there is nothing to go
		// back to; the key is consumed either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
