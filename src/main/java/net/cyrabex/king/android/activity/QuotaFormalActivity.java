/*
 * Shows an account-upgrade web page in a WebView after placing the user's session token in the
 * cookie store. onCreate configures the WebView, hides it, stores the progress bar as its tag and
 * starts SessionCookieTask. The task reads the token and clears old session cookies before
 * running, waits one second in the background, then sets the token cookie, syncs, installs the web
 * client and loads the page. The back key steps through WebView history before leaving the screen.
 */
package net.cyrabex.king.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;

/**
 * 提升限额
 * 
 */
public class QuotaFormalActivity extends BaseActivity {

	WebView webView = null;
	/**
	 * Host the session cookie is set against; it is the same host the page in url is loaded from,
	 * so the cookie goes with that request.
	 */
	private String domain = "payments.example";
	private String url;
	final class SessionCookieTask extends AsyncTask {
		final QuotaFormalActivity activity = QuotaFormalActivity.this;

		CookieManager cookieManager;
		String session;

		@Override
		protected final Object doInBackground(Object[] params) {
			// The one-second pause only delays the page load; onPostExecute ignores the returned
			// value.
			SystemClock.sleep(1000L);
			return false;
		}

		@Override
		protected final void onPostExecute(Object result) {

			if (this.session != null) {
				this.cookieManager.setCookie(domain, this.session);
				CookieSyncManager.getInstance().sync();
			}

			// The client and the load are set here rather than in onCreate, so the page is
			// requested only after the cookie step has run.
			webView.setWebViewClient(new QuotaWebViewClient(this));
			webView.loadUrl(url);
		}

		@Override
		protected final void onPreExecute() {
			CookieSyncManager.createInstance(QuotaFormalActivity.this);
			cookieManager = CookieManager.getInstance();
			session = BaseApplication.instance.userToken;

			// Old session cookies are cleared only when a token will replace them; with no token,
			// existing cookies stay.
			if (session != null) {
				cookieManager.removeSessionCookie();
			}
			super.onPreExecute();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_quota_formal);

		findViewById(R.id.btn_back).setOnClickListener(
				new QuotaFormalCloseListener(this));

		// Assigned before the task starts at the execute call below, so onPostExecute always sees
		// it.
		url = "https://payments.example/mobile/account/upgrade";

		webView = (WebView) this.findViewById(R.id.contact_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		new SessionCookieTask().execute();
		ProgressBar progressbar = (ProgressBar) findViewById(R.id.contact_progress);
		webView.setTag(progressbar);
		webView.setVisibility(WebView.INVISIBLE);

		webView.setDownloadListener(new WebDownloadListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first walks the page history; only when there is none does the default handling
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
